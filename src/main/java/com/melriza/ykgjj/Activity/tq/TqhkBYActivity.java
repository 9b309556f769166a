package com.melriza.ykgjj.Activity.tq;

/**
 * 提前部分还款，银行卡还款 (TqhkActivity: tqhktype "3", zjly "3");
 * the form and the requests are TqhkBaseActivity's.
 */
public class TqhkBYActivity extends TqhkBaseActivity {

    @Override
    protected boolean isPartial() {
        return true;
    }

    @Override
    protected boolean usesFund() {
        return false;
    }

    @Override
    protected boolean usesCard() {
        return true;
    }
}
