package com.melriza.ykgjj.Activity.tq;

/**
 * 提前全部还款，银行卡还款 (TqhkActivity: tqhktype "2", zjly "3");
 * the form and the requests are TqhkBaseActivity's.
 */
public class TqhkQYActivity extends TqhkBaseActivity {

    @Override
    protected boolean isPartial() {
        return false;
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
