package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * One code table of the ticket screen (取号): its type ("ck" halls, "ywlx" business types) and
 * its entries.
 */
public class CodeDetailBean {
    private String type;
    private List<ItemBean> info;

    public String getType() {
        return type;
    }

    public List<ItemBean> getInfo() {
        return info;
    }

    /**
     * One entry: the name shown, its code and, for a business type, its specific businesses.
     */
    public static class ItemBean {
        private String name;
        private String code;
        private List<ItemBean> item;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
        public List<ItemBean> getItem() {
            return item;
        }
    }
}
