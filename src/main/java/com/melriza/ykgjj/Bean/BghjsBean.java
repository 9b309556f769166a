package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the loan change calculation (变更后还款计算): recode, msg and the calculated
 * rows (monthrepayamt, shttermenddate, ...) as name/title/info.
 */
public class BghjsBean extends CommenBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One calculated value: name is its key, title its label, info its value.
     */
    public static class ResultBean extends CommonBean {
    }
}
