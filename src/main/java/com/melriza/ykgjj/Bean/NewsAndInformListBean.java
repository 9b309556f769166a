package com.melriza.ykgjj.Bean;

/**
 * One item of a news or notice list: its id, title, image URL, release date
 * ("yyyy-MM-dd ...") and introduction.
 */
public class NewsAndInformListBean {
    private String titleId;
    private String title;
    private String imgUrl;
    private String releaseDate;
    private String introduction;

    public String getTitleId() {
        return titleId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getIntroduction() {
        return introduction;
    }
}
