package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the loan progress query (贷款进度): recode, msg, authnum (the current state) and
 * result, one list of rows per stage whose info values are shown in order.
 */
public class DkjdBean {
    private String recode;
    private String msg;
    private String authnum;
    private List<List<ResultBean>> result;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }

    public String getAuthnum() {
        return authnum;
    }

    public List<List<ResultBean>> getResult() {
        return result;
    }

    /**
     * One value of a stage.
     */
    public static class ResultBean {
        private String info;

        public String getInfo() {
            return info;
        }
    }
}
