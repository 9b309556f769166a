package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the fund password query (公积金密码查询): recode, msg and rows as name/title/info;
 * the row named "pwd" holds the Base64 password, which the screen decodes in place.
 */
public class CxmmBean extends CommenBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One row: name is its key, title its label, info its value.
     */
    public static class ResultBean extends CommonBean {
    }
}
