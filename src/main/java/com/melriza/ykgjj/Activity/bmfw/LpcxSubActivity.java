/*
 * Shows only the activity_lpcx_sub layout: initParams and findView are empty, and the fields
 * buzType "7010", pagenum 0, pagerows 10 and empty projectname are not read here.
 */
package com.melriza.ykgjj.Activity.bmfw;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

/**
 *楼盘查询
 */
public class LpcxSubActivity extends BaseActivity {
    public static final String TAG = LpcxSubActivity.class.getSimpleName();
    private String buzType = "7010";
    private int pagenum = 0;
    private int pagerows = 10;
    private String projectname = "";

    @Override
    protected void initParams() {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_lpcx_sub;
    }
}
