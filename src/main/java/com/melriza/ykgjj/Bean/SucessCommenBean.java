package com.melriza.ykgjj.Bean;

/**
 * A reply that carries only recode and msg: the answer of the business submissions.
 */
public class SucessCommenBean {
    private String recode;
    private String msg;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }
}
