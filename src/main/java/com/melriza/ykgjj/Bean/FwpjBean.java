package com.melriza.ykgjj.Bean;

/**
 * One chat of the service evaluation list (服务评价): channel (app_plat_name), creation time,
 * whether it is scored ("true"), the score text and the chat id.
 */
public class FwpjBean {
    private String app_plat_name;
    private String createtime;
    private String is_score;
    private String chat_score_info;
    private String chat_id;

    public String getApp_plat_name() {
        return app_plat_name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getIs_score() {
        return is_score;
    }

    public String getChat_score_info() {
        return chat_score_info;
    }

    public String getChat_id() {
        return chat_id;
    }
}
