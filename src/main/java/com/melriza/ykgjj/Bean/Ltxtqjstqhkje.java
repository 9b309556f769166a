package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the retirement withdrawal amount calculation (离休、退休提取计算提取金额): rows
 * (drawamt, intamt, ...) as name/title/info.
 */
public class Ltxtqjstqhkje {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One amount: name is its key, title its label, info its value.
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
