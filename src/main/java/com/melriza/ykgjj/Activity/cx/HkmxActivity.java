/*
 * Lets the user pick a start and end date for the repayment details of one contract, then opens
 * the result screen with that range. The contract number arrives as the "hth" intent extra.
 * getDefaultTime seeds the range from January 1 of the current year to today. Both picker rows and
 * the query button share one click listener. A picked date is formatted to yyyy-MM-dd and checked
 * against the other bound by judgeParams, and it is stored in starttime or endtime only when the
 * check passes.
 */
package com.melriza.ykgjj.Activity.cx;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.DateTimeUtil;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 还款明细
 */

public class HkmxActivity extends BaseActivity {

    private static String TAG = HkmxActivity.class.getSimpleName();

    private HorizontalTitleValue kssj, jssj;
    private Button querry;
    private int mStartYear, mStartMonth, mStartDay;//开始时间年月日
    private int mEndYear, mEndMonth, mEndDay;//结束时间年月日
    /**
     * Holds the last date chosen in the picker; judgeParams copies this field, not its own
     * arguments, into starttime or endtime.
     */
    private String selectDate;//选择的时间
    private String default_startday;
    private String curday;

    /**
     * The current query range as yyyy-MM-dd strings plus the contract number; these three are what
     * the query button forwards.
     */
    private String starttime, endtime, hth;

    @Override
    protected int getLayout() {
        return R.layout.activity_hkmx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        hth = getIntent().getStringExtra("hth");
        setTitle(R.string.hkmx);
        // Must run before the two setValue calls so that default_startday and curday are filled;
        // it also seeds starttime and endtime, so a query without any pick uses the default range.
        getDefaultTime();
        // kssj and jssj are dereferenced here, so findView must already have assigned them.
        kssj.setValue(default_startday);
        jssj.setValue(curday);
    }

    @Override
    protected void findView() {
        kssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_kssj);
        jssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_jssj);
        kssj.setInfoImage(R.mipmap.account_bt_arrow_down);
        jssj.setInfoImage(R.mipmap.account_bt_arrow_down);
        querry = (Button) findViewById(R.id.gjjmx_bt_cx);
        // The start row, end row and query button all share timeListner, which branches on the
        // view id.
        kssj.setOnClickListener(timeListner);
        jssj.setOnClickListener(timeListner);
        querry.setOnClickListener(timeListner);
    }

    private View.OnClickListener timeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gjjmx_kssj:
                    showDatePicker(R.id.gjjmx_kssj);
                    break;
                case R.id.gjjmx_jssj:
                    showDatePicker(R.id.gjjmx_jssj);
                    break;
                case R.id.gjjmx_bt_cx:
                    // Sends whatever range is stored, which stays the default range until a pick
                    // passes judgeParams.
                    Intent intent = new Intent(HkmxActivity.this, Hkmx2Activity.class);
                    intent.putExtra("hth", hth);
                    intent.putExtra("starttime", starttime);
                    intent.putExtra("endtime", endtime);
                    startActivity(intent);
                    break;
            }
        }
    };

    public void showDatePicker(final int id) {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The new date is paired with the stored opposite bound: a new start is checked
                // against endtime, and a new end against starttime.
                selectDate = getTime(date);
                if (id == R.id.gjjmx_kssj)
                    judgeParams(selectDate, endtime, id);
                else if (id == R.id.gjjmx_jssj)
                    judgeParams(starttime, selectDate, id);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .isCenterLabel(false) //是否只显示中间的label
                .build();
        // The picker opens at today's date every time, not at the date the row currently shows.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    //格式化时间为yyyy-MM-dd格式
    public String getTime(Date date) {
        // This pattern matches the string getDefaultTime builds by hand, so picked and default
        // bounds share one format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    //判断所选的起始时间小于结束时间
    public void judgeParams(String start, String end, int id) {
        // A flag of -1 rejects the pick with a toast naming the bound that was wrong, and 0 or 1
        // accepts it; any other value leaves both the field and the row unchanged.
        int flag = DateTimeUtil.isDateStartSmaller(start, end);
        if (flag == -1) {
            if (id == R.id.gjjmx_kssj) {
                ToastUtils.showShort(this, "开始时间不能大于结束时间！");
            } else if (id == R.id.gjjmx_jssj) {
                ToastUtils.showShort(this, "结束时间不能小于开始时间！");
            }
        } else if (flag == 0 || flag == 1) {
            if (id == R.id.gjjmx_kssj) {
                // On acceptance the stored bound and the row text are updated together, which
                // keeps what is shown equal to what the query sends.
                starttime = selectDate;
                kssj.setValue(starttime);
            } else if (id == R.id.gjjmx_jssj) {
                endtime = selectDate;
                jssj.setValue(endtime);
            }
        }
    }

    public void getDefaultTime() {
        Calendar cal = Calendar.getInstance();
        mStartYear = cal.get(Calendar.YEAR);
        // The default start is always January 1 of the current year.
        mStartMonth = Calendar.JANUARY;
        mStartDay = 1;
        mEndYear = cal.get(cal.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 when building curday.
        mEndMonth = cal.get(cal.MONTH);
        mEndDay = cal.get(cal.DAY_OF_MONTH);

        default_startday = mStartYear + "-01-01";
        // Month and day are zero-padded to two digits: month index 2 becomes "03" and day 5
        // becomes "05", which gives the same yyyy-MM-dd shape as getTime.
        curday = mEndYear + "-" + (mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1)) + "-" + (mEndDay < 10 ? "0" + mEndDay : mEndDay);
        starttime = default_startday;
        endtime = curday;
    }
}
