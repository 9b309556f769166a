package com.melriza.ykgjj.Activity.tq;

/**
 * 提前全部还款，住房公积金还款 (TqhkActivity: tqhktype "2", zjly "1");
 * the form and the requests are TqhkBaseActivity's.
 */
public class TqhkQGActivity extends TqhkBaseActivity {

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
        return false;
    }
}
