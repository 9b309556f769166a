/*
 * Holds one row of a reply as four strings that stay null until set; several ResultBean types in
 * this package extend it without fields of their own, so their rows share these accessors.
 */
package com.melriza.ykgjj.Bean;

import java.io.Serializable;

/**
 * A name/title/info/format row, the common item of many replies; lists of it travel in Intents.
 */
public class CommonBean implements Serializable {
    private String name;
    private String title;
    private String info;
    /**
     * Tqhkfx1Bean rows use this to choose which rows are listed.
     */
    private String format;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getFormat() {
        return format;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
