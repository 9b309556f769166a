package com.melriza.ykgjj.Bean;

/**
 * One entry of a function menu: icon, name, category, the intent action it starts, whether it
 * needs a login, and freeuse0, the state of a material ("gone" locked, "no" open).
 */
public class FunctionBean {
    private int imgRes;
    private String fucName;
    private String category;
    private boolean needLogin;
    private String action;
    private String freeuse0;

    public int getImgRes() {
        return imgRes;
    }

    public String getFucName() {
        return fucName;
    }

    public String getCategory() {
        return category;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    public String getAction() {
        return action;
    }

    public String getFreeuse0() {
        return freeuse0;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setFucName(String fucName) {
        this.fucName = fucName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setFreeuse0(String freeuse0) {
        this.freeuse0 = freeuse0;
    }
}
