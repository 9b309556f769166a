package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The details of a service hall: its rows (info "type://value") and its coordinates.
 */
public class WdxqBean {
    private List<CommonBean> content;
    private MapBean map;

    public List<CommonBean> getContent() {
        return content;
    }

    public MapBean getMap() {
        return map;
    }

    /**
     * The coordinates of a hall.
     */
    public static class MapBean {
        private String x;
        private String y;

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }
    }
}
