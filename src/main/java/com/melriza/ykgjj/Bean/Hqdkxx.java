package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the loan information query (获取贷款信息) read by the loan change screens:
 * recode, msg and the loan rows. format, format1, format2 and format3 each mark the screens a
 * row is shown on.
 */
public class Hqdkxx {
    private String recode;
    private String msg;
    private List<ResultBean> result;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One loan value: name is its key, title its label, info its value; the screens also build
     * header and divider rows of their own.
     */
    public static class ResultBean {
        private String name;
        private String title;
        private String info;
        private String format;
        private String format1;
        private String format2;
        private String format3;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getFormat() {
            return format;
        }

        public String getFormat1() {
            return format1;
        }

        public String getFormat2() {
            return format2;
        }

        public String getFormat3() {
            return format3;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
