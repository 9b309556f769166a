package com.melriza.ykgjj.Bean;

/**
 * The reply of the joint card check (联名卡校验): recode, msg and the deduction bank account
 * (dedbankaccnum) and bank code (dedbankcode).
 */
public class JaoyanBean {
    private String recode;
    private String msg;
    private String dedbankaccnum;
    private String dedbankcode;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }

    public String getDedbankaccnum() {
        return dedbankaccnum;
    }

    public String getDedbankcode() {
        return dedbankcode;
    }
}
