package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the personal details query (个人基本资料变更) and of the phone number change:
 * recode, msg and the detail rows as name/title/info.
 */
public class ZgxxbgzsBean {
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
     * One personal detail: name is its key, title its label, info its value.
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
    }
}
