/*
 * Carries the login reply as strings that have only getters, so the values must come from whatever
 * builds the object from the reply. Any field the reply lacks stays null, and nothing here checks
 * or converts a value.
 */
package com.melriza.ykgjj.Bean;

/**
 * The reply of the login: recode, msg and the user's data, which the login copies into BaseApp;
 * speflag "0" means no notice must be accepted first.
 */
public class LoginBean {
    /**
     * recode and msg have the same names as in CommenBean, but this class does not extend it, so a
     * LoginBean cannot be passed where a CommenBean is expected.
     */
    private String recode;
    private String msg;
    private String speflag;
    private String tel;
    private String accnum;
    private String username;
    private String userIds;
    private String userlevel;
    private String sex;
    private String loancontrnum;
    private String certinumtype;
    private String certinum;
    /**
     * The leading double underscore is part of the field name, and the getter keeps it.
     */
    private String __token;
    private String ctlflag;
    private String unitaccname;
    private String unitaccnum;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }

    public String getSpeflag() {
        return speflag;
    }

    public String getTel() {
        return tel;
    }

    public String getAccnum() {
        return accnum;
    }

    public String getUsername() {
        return username;
    }

    public String getUserIds() {
        return userIds;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public String getSex() {
        return sex;
    }

    public String getLoancontrnum() {
        return loancontrnum;
    }

    public String getCertinumtype() {
        return certinumtype;
    }

    public String getCertinum() {
        return certinum;
    }

    public String get__token() {
        return __token;
    }

    public String getCtlflag() {
        return ctlflag;
    }

    public String getUnitaccname() {
        return unitaccname;
    }

    public String getUnitaccnum() {
        return unitaccnum;
    }
}
