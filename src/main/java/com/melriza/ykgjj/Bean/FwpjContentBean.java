package com.melriza.ykgjj.Bean;

/**
 * One choice of a service evaluation: its text (itemval) and id (itemid).
 */
public class FwpjContentBean {
    private String itemval;
    private String itemid;

    public String getItemval() {
        return itemval;
    }

    public String getItemid() {
        return itemid;
    }
}
