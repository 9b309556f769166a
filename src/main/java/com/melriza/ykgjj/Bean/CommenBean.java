package com.melriza.ykgjj.Bean;

/**
 * A reply's recode and msg: alone (找回密码), or under the replies that add their rows.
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
