package com.melriza.ykgjj.Bean;

/**
 * The cooperating building query (公积金贷款合作楼盘查询): each building is a list of rows
 * (JGMC, LPMC, FKSMC, LPZL, QDRQ, DH) as name/title/info.
 */
public class LpcxBean {
    /**
     * One value of a building: name is its key, title its label, info its value.
     */
    public static class ResultBean {
        private String name;
        private String title;
        private String info;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }
    }
}
