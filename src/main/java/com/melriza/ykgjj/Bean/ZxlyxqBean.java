package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the my-messages query (我的留言): one entry per message in datas.
 */
public class ZxlyxqBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * One message: its description as sent (info_desc_json), the text (information), the reply
     * (return_info) and whether it is answered.
     */
    public static class DatasBean {
        private InfoDescJsonBean info_desc_json;
        private String information;
        private String return_info;
        private boolean isreturn;

        public InfoDescJsonBean getInfo_desc_json() {
            return info_desc_json;
        }

        public String getInformation() {
            return information;
        }

        public String getReturn_info() {
            return return_info;
        }

        public boolean isIsreturn() {
            return isreturn;
        }
    }

    /**
     * The description of a message as the online message screen sends it: type_key, type_name
     * and title.
     */
    public static class InfoDescJsonBean {
        private String type_key;
        private String type_name;
        private String title;

        public String getType_name() {
            return type_name;
        }

        public String getTitle() {
            return title;
        }
    }
}
