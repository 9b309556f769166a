package com.melriza.ykgjj.Bean;

/**
 * One ticket of the user (我的排队): status, ticket number, hall, time taken, business and the
 * number of people before it.
 */
public class QueueDetailBean {
    private String status;
    private String ticketNo;
    private String websitename;
    private String gettickettime;
    private String jobname;
    private String waitno;

    public String getStatus() {
        return status;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getWebsitename() {
        return websitename;
    }

    public String getGettickettime() {
        return gettickettime;
    }

    public String getJobname() {
        return jobname;
    }

    public String getWaitno() {
        return waitno;
    }
}
