package com.melriza.ykgjj.Bean;

/**
 * A reply that carries only recode and msg (找回密码).
 */
public class CommenBean {
    private String recode;
    private String msg;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }
}
