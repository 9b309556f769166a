package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * One page of the loan repayment detail query (还款明细): recode, msg and result, one list of
 * title/info rows per repayment.
 */
public class HkmxBean {
    private String recode;
    private String msg;
    private List<List<ResultBean>> result;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }

    public List<List<ResultBean>> getResult() {
        return result;
    }

    /**
     * One value of a repayment: title is its label, info its value.
     */
    public static class ResultBean {
        private String title;
        private String info;

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }
    }
}
