/*
 * Screen with empty view setup, a layout id of 0 and no parameter handling.
 */
package com.melriza.ykgjj.Activity.wdcx;

import com.melriza.ykgjj.Common.Base.BaseActivity;

public class MapActivity extends BaseActivity {
    public static final String TAG = "MapActivity";

    @Override
    protected void findView() {
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void initParams() {
    }
}
