package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the personal account query (个人账户信息) read by the bank card binding and
 * withdrawal screens: recode, msg and rows as name/title/info/format (format "1" basic, "9"
 * settlement).
 */
public class YhkbdcxBean {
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
     * One account value: name is its key, title its label, info its value, format its display group.
     * The withdrawal screens also build rows of their own from title and info.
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

        public void setTitle(String title) {
            this.title = title;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
