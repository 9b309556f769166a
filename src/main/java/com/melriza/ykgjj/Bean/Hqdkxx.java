package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the loan information query (获取贷款信息) read by the loan change screens:
 * recode, msg and the loan rows. format, format1, format2 and format3 each mark the screens a
 * row is shown on.
 */
public class Hqdkxx extends CommenBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One loan value: name is its key, title its label, info its value; the screens also build
     * header and divider rows of their own.
     */
    public static class ResultBean extends CommonBean {
        private String format1;
        private String format2;
        private String format3;

        public String getFormat1() {
            return format1;
        }

        public String getFormat2() {
            return format2;
        }

        public String getFormat3() {
            return format3;
        }
    }
}
