package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the loan change calculation (变更后还款计算): recode, msg and the calculated
 * rows (monthrepayamt, shttermenddate, ...) as name/title/info.
 */
public class BghjsBean {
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
     * One calculated value: name is its key, title its label, info its value.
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
