package com.melriza.ykgjj.Bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;

/**
 * One message of the message center (消息中心): ids, creation time ("yyyy-MM-dd HH:mm:ss"),
 * title, type ("00" public) and text.
 */
public class CenterMsgBean {
    private String msgid;
    private String commsgid;
    private String datecreated;
    private String title;
    private String pusMessageType;
    private String detail;

    public String getMsgid() {
        return msgid;
    }

    public String getCommsgid() {
        return commsgid;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public String getTitle() {
        return title;
    }

    public String getPusMessageType() {
        return pusMessageType;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Reads the result of the message list, a JSON array of messages.
     */
    public static List<CenterMsgBean> arrayCenterMsgBeanFromData(String data) {
        return new Gson().fromJson(data, new TypeToken<List<CenterMsgBean>>() {
        }.getType());
    }
}
