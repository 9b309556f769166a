package com.melriza.ykgjj.Bean;

/**
 * A title/info pair shown as one row of a detail screen.
 */
public class ListBean {
    private String title;
    private String info;

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
