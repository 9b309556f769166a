package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the withdrawal amount calculation (提取金额计算): recode, msg and the amounts (bal,
 * retainedamt, drawamt, ...) as name/info.
 */
public class TqjejsBean {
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
     * One amount: name is its key, info its value.
     */
    public static class ResultBean {
        private String name;
        private String info;

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }
    }
}
