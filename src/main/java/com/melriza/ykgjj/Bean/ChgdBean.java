package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the loan contract query used by the 偿还公积金贷款提取 screens: recode, msg and the
 * loan rows (loancontrnum, drawamt, ahdrepaydate, ...) as name/title/info.
 */
public class ChgdBean extends CommenBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One loan value: name is its key, title its label, info its value.
     */
    public static class ResultBean extends CommonBean {
    }
}
