package com.melriza.ykgjj.Bean;

/**
 * One choice of the chat rating dialog: its score, text (detail), the chat id and the
 * login flag sent with it.
 */
public class ScoreBean {
    private String chatID;
    private String detail;
    private String score;
    private String isLogin;

    public String getChatID() {
        return chatID;
    }

    public String getDetail() {
        return detail;
    }

    public String getScore() {
        return score;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }
}
