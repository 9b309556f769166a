package com.melriza.ykgjj.Bean;

/**
 * The recode and msg of the account detail query (账户明细); its rows are read elsewhere.
 */
public class ZhmxBean {
    private String recode;
    private String msg;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }
}
