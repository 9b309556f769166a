package com.melriza.ykgjj.Bean;

/**
 * One appointment of the user (我的预约): number, business, hall, date, time, state ("待办理"
 * can be cancelled) and image URL.
 */
public class WdyyBean {
    private String yybh;
    private String yyyw;
    private String yywd;
    private String yyrq;
    private String yysj;
    private String state;
    private String imgurl;

    public String getYybh() {
        return yybh;
    }

    public String getYyyw() {
        return yyyw;
    }

    public String getYywd() {
        return yywd;
    }

    public String getYyrq() {
        return yyrq;
    }

    public String getYysj() {
        return yysj;
    }

    public String getState() {
        return state;
    }

    public String getImgurl() {
        return imgurl;
    }
}
