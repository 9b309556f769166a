package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the fund password query (公积金密码查询): recode, msg and rows as name/title/info;
 * the row named "pwd" holds the Base64 password, which the screen decodes in place.
 */
public class CxmmBean {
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
     * One row: name is its key, title its label, info its value.
     */
    public static class ResultBean {
        private String name;
        private String title;
        private String info;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
