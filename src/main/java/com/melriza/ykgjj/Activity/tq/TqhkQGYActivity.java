package com.melriza.ykgjj.Activity.tq;

/**
 * 提前全部还款，住房公积金+银行卡还款 (TqhkActivity: tqhktype "2", zjly "5");
 * the form and the requests are TqhkBaseActivity's.
 */
public class TqhkQGYActivity extends TqhkBaseActivity {

    @Override
    protected boolean isPartial() {
        return false;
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
