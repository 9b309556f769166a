package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * One hall of the appointment hall list: its rows (the first holds the name in info) and its map
 * data with the distance.
 */
public class ResultBean {
    private List<ListBean> list;
    private MapBean map;

    public List<ListBean> getList() {
        return list;
    }

    public MapBean getMap() {
        return map;
    }

    /**
     * The map data of a hall.
     */
    public static class MapBean {
        private String distance;

        public String getDistance() {
            return distance;
        }
    }
}
