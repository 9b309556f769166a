package com.melriza.ykgjj.Bean;

/**
 * One bank of a YinhangBean list: its name (bankname) and code (bakcode).
 */
public class SingleYinhangBean {
    private String bankname;
    private String bakcode;

    public String getBankname() {
        return bankname;
    }

    public String getBakcode() {
        return bakcode;
    }
}
