/*
 * Shows the account-detail query screen, where the user picks a date range and sends it to the
 * server. findView binds the two date fields and the query button to one click listener, and
 * initParams then fills both fields with January 1 of the current year and today. Each picked date
 * goes through judgeParams, which updates starttime or endtime only when the range stays ordered.
 * The query sends those two fields, and a successful reply opens Zhmx2Activity with the raw JSON
 * and the range.
 */
package com.melriza.ykgjj.Activity.cx;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.DicBean;
import com.melriza.ykgjj.Bean.ZhmxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.DateTimeUtil;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;
import com.melriza.ykgjj.View.ProgressHUD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类的功能描述：账户明细
 */

public class ZhmxActivity extends BaseActivity {
    private static String TAG = "ZhmxActivity";
    /**
     * Raw JSON of the last successful response; it is forwarded unchanged to the next screen.
     */
    private String json;
    /**
     * Date parts read from the system calendar in getDefaultTime; the month follows Calendar and
     * counts from 0, so January is 0.
     */
    private int mStartYear, mStartMonth, mStartDay;
    private int mEndYear, mEndMonth, mEndDay;
    private HorizontalTitleValue kssj, jssj;
    private Button querry;
    /**
     * Preformatted yyyy-MM-dd strings for today and January 1 of the current year, used to seed
     * the fields and the initial range.
     */
    private String curday;
    private String default_startday;
    /**
     * Most recent date picked in the dialog; judgeParams copies it into starttime or endtime only
     * when the range check passes.
     */
    private String selectDate;
    private ZhmxBean zhmxBean;
    /**
     * Current query range in yyyy-MM-dd form, sent with the request and passed to the next screen;
     * both start as the defaults and change only through judgeParams.
     */
    private String starttime;
    private String endtime;
    private int selectedItem = 0;
    private DicBean dicBean;

    /**
     * getDefaultTime must run before the fields are set, because it is what fills default_startday
     * and curday.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.grmxz);

        //获取本年1月1日和当前日期
        getDefaultTime();

        //给控件赋值
        kssj.setValue(default_startday);
        jssj.setValue(curday);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zhmx;
    }

    @Override
    protected void findView() {
        kssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_kssj);
        jssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_jssj);
        kssj.setInfoImage(R.mipmap.account_bt_arrow_down);
        jssj.setInfoImage(R.mipmap.account_bt_arrow_down);
        querry = (Button) findViewById(R.id.gjjmx_bt_cx);

        //设置点击事件
        kssj.setOnClickListener(timeListner);
        jssj.setOnClickListener(timeListner);
        querry.setOnClickListener(timeListner);
    }

    /**
     * One listener serves both date fields and the query button, dispatching on the clicked view's
     * id.
     */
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
                    httpRequest();
                    break;
            }
        }
    };

    /*时间日历选择控件*/
    public void showDatePicker(final int viewid) {
        // The callback formats the chosen day and checks it against the other end of the current
        // range: a new start is compared with endtime, a new end with starttime.
        TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            selectDate = getTime(date);
            if (viewid == R.id.gjjmx_kssj) {
                judgeParams(selectDate, endtime, viewid);
            } else if (viewid == R.id.gjjmx_jssj) {
                judgeParams(starttime, selectDate, viewid);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(20)
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        // The dialog always opens on today's date, not on the value already shown in the field.
        pvTime.setDate(Calendar.getInstance());//设置选中当前时间
        pvTime.show();
    }

    public String getTime(Date date) {//可根据需要自行截取数据显示
        // Same yyyy-MM-dd pattern as the default strings, so picked and default dates reach
        // DateTimeUtil in one format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    /**
     * The starttime and endtime parameters shadow the fields, so this. is needed to update the
     * fields. A result of 0 or 1 accepts selectDate for the field named by viewid, -1 shows a
     * toast and keeps the old value, and any other result changes nothing.
     */
    public void judgeParams(String starttime, String endtime, int viewid) {
        int j = DateTimeUtil.isDateStartSmaller(starttime, endtime);
        switch (j) {
            case 0:
            case 1:
                if (viewid == R.id.gjjmx_kssj) {
                    this.starttime = selectDate;
                    kssj.setValue(this.starttime);
                } else if (viewid == R.id.gjjmx_jssj) {
                    this.endtime = selectDate;
                    jssj.setValue(this.endtime);
                }
                break;
            case -1:
                if (viewid == R.id.gjjmx_kssj) {
                    ToastUtils.showShort(this, "开始时间不能大于结束时间！");
                } else if (viewid == R.id.gjjmx_jssj) {
                    ToastUtils.showShort(this, "结束时间不能小于开始时间！");
                }
                break;
        }
    }

    /*获取时间控件初始值（默认为本年1月1日，当前日期）*/
    public void getDefaultTime() {
        // 获取手机系统时间
        final Calendar ca = Calendar.getInstance();
        mStartYear = ca.get(Calendar.YEAR);
        mStartMonth = 0;
        mStartDay = 1;

        mEndYear = ca.get(Calendar.YEAR);
        mEndMonth = ca.get(Calendar.MONTH);
        mEndDay = ca.get(Calendar.DAY_OF_MONTH);

        default_startday = mStartYear + "-" + "01"
                + "-" + "01";
        // The month is 0-based, so it is incremented before padding; month index 2 and day 5 give
        // "03" and "05", while values of 10 and up are used as they are.
        curday = mEndYear + "-" + (mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1) : mEndMonth + 1) + "-"
                + (mEndDay < 10 ? "0" + mEndDay : mEndDay);
        starttime = default_startday;
        endtime = curday;
    }

    private void httpRequest() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // The account number is encrypted with the app's AES helper before sending; the fixed
        // strings "1" and "10" and the current range go with it.
        netapi.GJJZHMXXX(BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()),
                "1", "10", starttime, endtime, new NetCommonCallBack<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Other error types only close the progress dialog, with no message.
                        mprogressHUD.dismiss();
                        if(ex.toString().contains("ConnectException")){
                            ToastUtils.showShort(ZhmxActivity.this, "请检查网络设置!");
                        }
                        else if(ex.toString().contains("SocketTimeoutException")){
                            ToastUtils.showShort(ZhmxActivity.this, "请求服务器超时!");
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // The dialog is also dismissed in onError and onSuccess, so it closes
                        // however the request ends.
                        mprogressHUD.dismiss();
                    }

                    @Override
                    public void onSuccess(String result) {
                        ZhmxActivity.this.json = result;
                        mprogressHUD.dismiss();
                        zhmxBean = gson.fromJson(result, new TypeToken<ZhmxBean>(){}.getType());
                        // Only the return code "000000" counts as success; the raw JSON, not the
                        // parsed bean, is handed to Zhmx2Activity with the range used for the
                        // query.
                        if (zhmxBean.getRecode().equals("000000")) {
                            Intent intent = new Intent(ZhmxActivity.this, Zhmx2Activity.class);
                            intent.putExtra("result",json);
                            intent.putExtra("starttime", starttime);
                            intent.putExtra("endtime", endtime);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ZhmxActivity.this, zhmxBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(result);
                    }
                });
    }
}
