/*
 * Builds an early-repayment trial screen: a titled block of loan rows generated from placeholder
 * beans, a date field, a repayment-type field, an amount field and a calculate button. initParams
 * has to call getDefaultData before it reads curday and options1Items, because only that method
 * fills them. Tapping the date field opens a year-month-day wheel, and the chosen date is stored
 * in selectDate as yyyy-MM-dd. Tapping the type field opens a single-column picker over
 * options1Items, which updates both the type value and the amount field's title.
 */
package com.melriza.ykgjj.Activity.tq;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.HorizontalTitleValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 提前还款试算
 */
public class TqhkssActivity extends BaseActivity {

    private static String TAG = TqhkssActivity.class.getSimpleName();

    /**
     * dkjbxx_layout receives the loan-info block from addViews, and dkall_layout receives the
     * button from addButton.
     */
    private LinearLayout dkall_layout,dkjbxx_layout;
    private HorizontalTitleValue tqhkrq, tqhklx;
    private EditTextLayout tqhkje;
    private List<ListBean> list;
    /**
     * selectDate is the date shown in the date field, and curday is today's date; both use the
     * yyyy-MM-dd form.
     */
    private String selectDate, curday;
    /**
     * Repayment type labels; their order gives the picker indexes, and index 0 is the initial
     * choice.
     */
    private List<String> options1Items;
    /**
     * Set in getDefaultData to the span from January 1 of the current year to today, with months
     * 0-based as Calendar uses them.
     */
    private int mStartYear, mStartMonth, mStartDay, mEndYear, mEndMonth, mEndDay;

    private View.OnClickListener listner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tqhkss_tqhkrq:
                    showDatePicker();
                    break;
                case R.id.tqhkss_tqhklx:
                    showYwlx();
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_tqhkss;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.tqhkss);
        list = initData();
        // Must run before the lines below that read curday and options1Items.
        getDefaultData();
        addViews("贷款基本信息", list);
        addButton();
        selectDate = curday;
        tqhkrq.setValue(selectDate);
        tqhklx.setValue(options1Items.get(0));
        // The amount title is the type label plus "金额", so the default title is "提前部分还款金额".
        tqhkje.setTitle(options1Items.get(0)+"金额");
    }

    @Override
    protected void findView() {
        dkall_layout = (LinearLayout) findViewById(R.id.tqhkss_all_layout);
        dkjbxx_layout = (LinearLayout) findViewById(R.id.tqhkss_dkjbxx_layout);
        tqhkrq = (HorizontalTitleValue) findViewById(R.id.tqhkss_tqhkrq);
        tqhklx = (HorizontalTitleValue) findViewById(R.id.tqhkss_tqhklx);
        tqhkje = (EditTextLayout) findViewById(R.id.tqhkss_tqhkje);

        tqhkrq.setOnClickListener(listner);
        tqhklx.setOnClickListener(listner);
    }

    //获取假数据
    public List initData() {
        List<ListBean> list = new ArrayList<>();
        for(int i=0;i<5;i++){
            ListBean bean = new ListBean();
            bean.setTitle("title"+i);
            bean.setInfo("info"+i);
            list.add(bean);
        }
        return list;
    }

    //按布局添加View
    public void addViews(String title, List<ListBean> list) {
        View layout = View.inflate(TqhkssActivity.this, R.layout.linearlayout_container, null);
        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.llayout_container);
        TextView Ttv = layout.findViewById(R.id.linearlayout_container_title);
        Ttv.setVisibility(View.VISIBLE);
        Ttv.setText(title);
        for(ListBean bean : list){
            HorizontalTitleValue htv = new HorizontalTitleValue(TqhkssActivity.this);
            htv.setTitle(bean.getTitle());
            htv.setValue(bean.getInfo());
            ll.addView(htv);
        }
        dkjbxx_layout.addView(ll);
    }

    //按布局添加Button
    public void addButton() {
        // Inflated without a parent and appended after the existing children of dkall_layout.
        View layoutbtn = View.inflate(TqhkssActivity.this, R.layout.layout_common_button, null);
        Button btn1 = (Button) layoutbtn.findViewById(R.id.common_btn1);
        btn1.setText(R.string.ksjs);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dkall_layout.addView(layoutbtn);
    }

    public void showDatePicker(){
        TimePickerView tpview = new TimePickerBuilder(this, (Date date, View v) -> {
            selectDate = getTime(date);
            tqhkrq.setValue(selectDate);
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setSubCalSize(20)//确定和取消文字大小
                .setContentTextSize(20) //设置滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();

        // The wheel opens at the current time on every call, so it does not restore an earlier
        // selectDate.
        Calendar calendar = Calendar.getInstance();
        tpview.setDate(calendar);
        tpview.show();
    }

    private void showYwlx() {
        // option1 indexes options1Items as set by setPicker below; choosing index 2, for example,
        // sets the type to "提前部分还本金" and the amount title to "提前部分还本金金额". With one column, option2
        // and option3 are not read.
        OptionsPickerView pview = new OptionsPickerBuilder(this, (option1, option2, option3, v) -> {
            String ywlxstr = options1Items.get(option1);
            tqhklx.setValue(ywlxstr);
            tqhkje.setTitle(ywlxstr+"金额");
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setSubCalSize(20)//确定和取消文字大小
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .setTextColorCenter(Color.BLACK)
                .build();
        pview.setPicker(options1Items);
        pview.show();
    }

    //将Date转成年月日
    public String getTime(Date date) {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; month and day come out zero-padded to two digits.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return formatter.format(date);
    }

    //获取默认数据
    public void getDefaultData() {
        Calendar c = Calendar.getInstance();
        mStartYear = c.get(Calendar.YEAR);
        mStartMonth = Calendar.JANUARY;// 月份是从0开始的
        mStartDay = 1;
        mEndYear = c.get(Calendar.YEAR);
        mEndMonth = c.get(Calendar.MONTH);
        mEndDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so 1 is added before padding: month index 8 becomes "09" and
        // day 7 becomes "07". The result matches getTime's format.
        curday = mEndYear+"-"+(mEndMonth+1 < 10 ? "0"+(mEndMonth+1):(mEndMonth+1)) + "-" + (mEndDay < 10 ? "0" + mEndDay : mEndDay);
        options1Items = new ArrayList<>();
        options1Items.clear();
        // Labels are added in picker order, and the first one is the default.
        options1Items.add("提前部分还款");
        options1Items.add("提前全部还款");
        options1Items.add("提前部分还本金");
    }
}
