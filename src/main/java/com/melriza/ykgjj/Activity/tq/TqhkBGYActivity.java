package com.melriza.ykgjj.Activity.tq;

/**
 * 提前部分还款，住房公积金+银行卡还款 (TqhkActivity: tqhktype "3", zjly "5");
 * the form and the requests are TqhkBaseActivity's.
 */
public class TqhkBGYActivity extends TqhkBaseActivity {

    @Override
    protected boolean isPartial() {
        return true;
    }

    @Override
    protected boolean usesFund() {
        return true;
    }

    @Override
    protected boolean usesCard() {
        return true;
    }
}
