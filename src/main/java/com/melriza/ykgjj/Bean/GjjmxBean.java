package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * One page of the fund account detail query (公积金明细): recode and result, one list of
 * name/title/info rows per transaction.
 */
public class GjjmxBean {
    private String recode;
    private List<List<ResultBean>> result;

    public String getRecode() {
        return recode;
    }

    public List<List<ResultBean>> getResult() {
        return result;
    }

    /**
     * One value of a transaction: name is its key, title its label, info its value.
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
