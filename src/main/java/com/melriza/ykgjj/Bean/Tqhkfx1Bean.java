package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the early repayment query (提前还款): recode, msg and the loan rows as
 * name/title/info/format; rows of format "1" are listed.
 */
public class Tqhkfx1Bean extends CommenBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One loan value: name is its key, title its label, info its value, format its display group.
     */
    public static class ResultBean extends CommonBean {
    }
}
