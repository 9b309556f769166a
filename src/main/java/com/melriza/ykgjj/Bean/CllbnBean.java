package com.melriza.ykgjj.Bean;

import java.io.Serializable;

/**
 * The material list of a business (A2022): its seqno, and fpdata_pat, a string that holds the
 * JSON array of FpdataPatBean.
 */
public class CllbnBean {
    private String seqno;
    private String fpdata_pat;

    public String getSeqno() {
        return seqno;
    }

    public String getFpdata_pat() {
        return fpdata_pat;
    }

    /**
     * One material: type "1" is required; full tells whether its images are uploaded.
     */
    public static class FpdataPatBean implements Serializable {
        private String id;
        private String type;
        private String full;
        private String name;
        private String counts;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getFull() {
            return full;
        }

        public void setFull(String full) {
            this.full = full;
        }

        public String getName() {
            return name;
        }

        public String getCounts() {
            return counts;
        }
    }
}
