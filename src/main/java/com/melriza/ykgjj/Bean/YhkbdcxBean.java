package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the personal account query (个人账户信息) read by the bank card binding and
 * withdrawal screens: recode, msg and rows as name/title/info/format (format "1" basic, "9"
 * settlement).
 */
public class YhkbdcxBean extends CommenBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One account value: name is its key, title its label, info its value, format its display group.
     * The withdrawal screens also build rows of their own from title and info.
     */
    public static class ResultBean extends CommonBean {
    }
}
