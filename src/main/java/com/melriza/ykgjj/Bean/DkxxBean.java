package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the loan information query (贷款信息): recode, msg and five row lists; the first
 * row of result1 holds the loan balance, result2 to result5 are listed in order.
 */
public class DkxxBean {
    private String recode;
    private String msg;
    private List<Result1Bean> result1;
    private List<Result2Bean> result2;
    private List<Result3Bean> result3;
    private List<Result4Bean> result4;
    private List<Result5Bean> result5;

    public String getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg;
    }

    public List<Result1Bean> getResult1() {
        return result1;
    }

    public List<Result2Bean> getResult2() {
        return result2;
    }

    public List<Result3Bean> getResult3() {
        return result3;
    }

    public List<Result4Bean> getResult4() {
        return result4;
    }

    public List<Result5Bean> getResult5() {
        return result5;
    }

    /**
     * A row of result1; the screen also copies the rows of the other lists into this type.
     */
    public static class Result1Bean extends CommonBean {
    }

    /**
     * A row of result2: name is its key, title its label, info its value.
     */
    public static class Result2Bean extends CommonBean {
    }

    /**
     * A row of result3.
     */
    public static class Result3Bean extends Result2Bean {
    }

    /**
     * A row of result4.
     */
    public static class Result4Bean extends Result2Bean {
    }

    /**
     * A row of result5.
     */
    public static class Result5Bean extends Result2Bean {
    }
}
