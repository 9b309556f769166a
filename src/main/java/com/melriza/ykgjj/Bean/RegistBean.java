package com.melriza.ykgjj.Bean;

/**
 * The reply of user registration: the gateway's __errcode/__errmsg and the business recode/msg.
 */
public class RegistBean {
    private String __errcode;
    private String __errmsg;
    private String recode;
    private String msg;

    public String get__errcode() {
        return __errcode;
    }

    public String get__errmsg() {
        return __errmsg;
    }

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }
}
