package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the repayment mode dictionary (还款方式): each result entry is one mode, whose
 * first row holds its name.
 */
public class DjzdBean {
    private List<List<ResultBean>> result;

    public List<List<ResultBean>> getResult() {
        return result;
    }

    /**
     * One row of a mode; name is the text shown in the spinner.
     */
    public static class ResultBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
