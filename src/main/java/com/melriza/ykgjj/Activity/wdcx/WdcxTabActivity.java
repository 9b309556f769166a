/*
 * Hosts a ViewPager whose adapter serves pages from fragment_list, which holds a single
 * WdcxFragment. initParams reads the positionX and positionY extras into public fields, builds the
 * list, attaches the adapter and looks up the radio group and its two buttons. The views are found
 * in initParams because findView is left empty. When a result comes back with code 2, the second
 * radio button is checked and the pager is asked to show item 1.
 */
package com.melriza.ykgjj.Activity.wdcx;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.LocationClient;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Fragment.WdcxFragment;
import com.melriza.ykgjj.R;

import java.util.ArrayList;
import java.util.List;

public class WdcxTabActivity extends BaseActivity {
    public static final String TAG = "WdcxTabActivity";

    /**
     * Tab index constants; the result code 2 tested in onActivityResult has the same value as
     * LOGIN_CANCEL.
     */
    public static final int TAB_ZJWD = 0;
    public static final int TAB_WDCX = 1;
    public static final int LOGIN_OK = 1;
    public static final int LOGIN_CANCEL = 2;
    private ViewPager mPager;                 //页卡内容
    private List<Fragment> fragment_list;             //Tab页面列表
    private RadioGroup radioGroup;
    private MyPagerAdapter mPagerAdapter;
    private RadioButton rb_zjwd;
    private RadioButton rb_wdcx;
    public boolean isStart = false;

    /**
     * Public so code holding this activity can read the coordinates passed in the starting intent.
     */
    public String positionX;
    public String positionY;

    public LocationClient mLocationClient = null;
    @Override
    protected int getLayout() {
        return R.layout.activity_wdcx_tab;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.wdcx);

        Intent intent = getIntent();
        // getStringExtra returns null when the intent has no such extra, so both fields can be
        // null.
        positionX = intent.getStringExtra("positionX");
        positionY = intent.getStringExtra("positionY");

        WdcxFragment wdcxFragment = new WdcxFragment();
        // Page indices follow list order, so WdcxFragment is page 0.
        fragment_list = new ArrayList<Fragment>();
        fragment_list.add(wdcxFragment);

        mPager = findViewById(R.id.main_vp);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // The adapter reads fragment_list when it is queried, so the list is filled before
        // setAdapter.
        mPager.setAdapter(mPagerAdapter);
        radioGroup = findViewById(R.id.radiogroup);
        rb_zjwd = findViewById(R.id.radio_zjwd);
        rb_wdcx = findViewById(R.id.radio_wdcx);



    }

    @Override
    protected void findView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any returning activity with result code 2 triggers the
        // switch.
        if (resultCode == 2) { //返回登录取消码
            rb_wdcx.setChecked(true);
            mPager.setCurrentItem(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Serves pages straight from the activity's fragment_list; the page count is the list size.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragment_list.get(position);
        }

        @Override
        public int getCount() {
            return fragment_list.size();
        }
    }
}
