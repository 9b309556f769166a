package com.melriza.ykgjj.Activity.tq;

/**
 * 提前部分还款，住房公积金还款 (TqhkActivity: tqhktype "3", zjly "1");
 * the form and the requests are TqhkBaseActivity's.
 */
public class TqhkBGActivity extends TqhkBaseActivity {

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
        return false;
    }
}
