package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the service hall query (网点查询): one entry per hall.
 */
public class Wdcx1Bean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One hall: list holds its name (first row), content its business types, phone, hours and
     * address in that order (info "type://value"), map its position and distance.
     */
    public static class ResultBean {
        private List<ListBean> list;
        private List<CommonBean> content;
        private MapBean map;

        public List<ListBean> getList() {
            return list;
        }

        public List<CommonBean> getContent() {
            return content;
        }

        public MapBean getMap() {
            return map;
        }

        /**
         * The map data of a hall: picture, coordinates and distance.
         */
        public static class MapBean {
            private String img;
            private String x;
            private String y;
            private String distance;

            public String getImg() {
                return img;
            }

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
