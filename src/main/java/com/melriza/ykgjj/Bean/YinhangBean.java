package com.melriza.ykgjj.Bean;

/**
 * The reply of the bank list query (银行列表): recode, msg and two bank lists, each a JSON array
 * of SingleYinhangBean held as a string (actmp1, actmp2).
 */
public class YinhangBean {
    private String recode;
    private String msg;
    private String actmp1;
    private String actmp2;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }

    public String getActmp1() {
        return actmp1;
    }

    public String getActmp2() {
        return actmp2;
    }
}
