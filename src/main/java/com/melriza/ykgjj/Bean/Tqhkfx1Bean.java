package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the early repayment query (提前还款): recode, msg and the loan rows as
 * name/title/info/format; rows of format "1" are listed.
 */
public class Tqhkfx1Bean {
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
     * One loan value: name is its key, title its label, info its value, format its display group.
     */
    public static class ResultBean {
        private String name;
        private String title;
        private String info;
        private String format;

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
    }
}
