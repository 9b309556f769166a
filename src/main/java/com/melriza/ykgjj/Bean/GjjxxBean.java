package com.melriza.ykgjj.Bean;

import java.util.List;

/**
 * The reply of the fund account query (公积金信息): four row lists; the first row of result1
 * holds the balance, result2 to result4 are listed in order.
 */
public class GjjxxBean {
    private List<Result1Bean> result1;
    private List<Result2Bean> result2;
    private List<Result3Bean> result3;
    private List<Result4Bean> result4;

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

    /**
     * A row of result1.
     */
    public static class Result1Bean {
        private String info;

        public String getInfo() {
            return info;
        }
    }

    /**
     * A row of result2: name is its key, title its label, info its value; the screens also copy
     * the rows of result3 and result4 into this type.
     */
    public static class Result2Bean extends CommonBean {
    }

    /**
     * A row of result3.
     */
    public static class Result3Bean extends CommonBean {
    }

    /**
     * A row of result4.
     */
    public static class Result4Bean extends Result3Bean {
    }
}
