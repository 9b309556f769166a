package com.melriza.ykgjj.Bean;

/**
 * One message of the online chat (在线咨询), stored by FinalDb (table per class, a column per
 * field, id the integer key it assigns): the user, the text, the time, its direction (msgfrom
 * "IN"/"OUT"), the chat and record ids, the kind (cmd) and the history page it came from
 * (current, "-1" for live messages).
 */
public class ZxzxBean {
    private int id;
    private String userid;
    private String username;
    private String msg;
    private String date;
    private String msgfrom;
    private String chatid;
    private String recordid;
    private String cmd;
    private String current;

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public String getMsgfrom() {
        return msgfrom;
    }

    public String getRecordid() {
        return recordid;
    }

    public String getCmd() {
        return cmd;
    }

    public String getCurrent() {
        return current;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMsgfrom(String msgfrom) {
        this.msgfrom = msgfrom;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCurrent(String current) {
        this.current = current;
    }
}
