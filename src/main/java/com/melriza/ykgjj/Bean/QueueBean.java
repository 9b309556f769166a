package com.melriza.ykgjj.Bean;

/**
 * One business of the queue overview (排队情况): its type ("1" appointment), name and the number
 * of people waiting.
 */
public class QueueBean {
    private String type;
    private String jobname;
    private String waitcount;

    public String getType() {
        return type;
    }

    public String getJobname() {
        return jobname;
    }

    public String getWaitcount() {
        return waitcount;
    }
}
