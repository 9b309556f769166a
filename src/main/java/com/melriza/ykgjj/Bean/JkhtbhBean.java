package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the loan contract number query (借款合同号): recode, msg and result, one list per
 * contract whose first row holds the contract number in info.
 */
public class JkhtbhBean {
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
     * One value of a contract.
     */
    public static class ResultBean {
        private String info;

        public String getInfo() {
            return info;
        }
    }
}
