package com.melriza.ykgjj.Bean;

/**
 * One notification channel of the user: its id, name (pidname) and whether messages are sent
 * on it (sendmessage "1" or "0").
 */
public class ChannelOpenInfoBean {
    private String id;
    private String pidname;
    private String sendmessage;

    public String getId() {
        return id;
    }

    public String getPidname() {
        return pidname;
    }

    public String getSendmessage() {
        return sendmessage;
    }

    public void setSendmessage(String sendmessage) {
        this.sendmessage = sendmessage;
    }
}
