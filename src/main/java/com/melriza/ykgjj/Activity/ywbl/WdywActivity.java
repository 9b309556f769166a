/*
 * Shows the user's business records for a chosen date range and lets a pending record be
 * withdrawn. The start and end dates default to the first day of the current year and today. They
 * are picked on a year-month-day wheel and are kept in starttime and endtime only when judgeParams
 * accepts the pair. The query button sends both dates through WDYWCX, and a response with recode
 * "000000" becomes a new WdywAdapter whose rows are lists of name/title/info fields. An enabled
 * withdraw button asks for confirmation, sends the row's task number through WDYWCXIAO, and after
 * a successful withdrawal reruns the same query to refresh the list.
 */
package com.melriza.ykgjj.Activity.ywbl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.WdywBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.DateTimeUtil;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.XListview.XListView;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;
import com.melriza.ykgjj.View.ProgressHUD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的业务
 * */
public class WdywActivity extends BaseActivity {
    private static String TAG = "WdywActivity";
    private XListView mxListView;
    /**
     * Overwritten by each parsed response, whether it comes from the query or from a withdrawal.
     */
    private WdywBean wdywBean;
    private WdywAdapter mAdapter;

    private HorizontalTitleValue kssj, jssj;
    private Button querry;
    private String default_startday, curday;//默认开始、结束时间
    /**
     * endtime and starttime are the values sent with the query; they start as the defaults and
     * change only when judgeParams accepts a picked date.
     */
    private String endtime;
    private String starttime;
    private int mStartYear, mStartMonth, mStartDay;//开始时间
    private int mEndYear, mEndMonth, mEndDay;//结束时间
    /**
     * Written by the picker callback just before judgeParams runs, which copies it into starttime
     * or endtime when the range is accepted.
     */
    private String selectDate;//时间选择器选择的时间


    @Override
    protected int getLayout() {
        return R.layout.activity_wdyw;
    }
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.wdyw);
        // getDefaultTime must run before the two setValue calls because it fills default_startday
        // and curday; kssj, jssj and mxListView must already have been assigned by findView.
        getDefaultTime();
        kssj.setValue(default_startday);
        jssj.setValue(curday);

        // With both pull gestures off, the list is filled only by the query button or by the
        // refresh after a withdrawal.
        mxListView.setPullLoadEnable(false);//上拉加载禁用
        mxListView.setPullRefreshEnable(false);//下拉刷新禁用
    }

    @Override
    protected void findView() {
        kssj = (HorizontalTitleValue)findViewById(R.id.gjjmx_kssj);
        jssj = (HorizontalTitleValue)findViewById(R.id.gjjmx_jssj);
        kssj.setInfoImage(R.mipmap.account_bt_arrow_down);
        jssj.setInfoImage(R.mipmap.account_bt_arrow_down);
        querry = (Button) findViewById(R.id.wdyw_bt_cx);
        mxListView = (XListView) findViewById(R.id.wdyw_lv);
        // All three views share one listener, which dispatches on the clicked view's id.
        kssj.setOnClickListener(timeListner);
        jssj.setOnClickListener(timeListner);
        querry.setOnClickListener(timeListner);
    }

    private View.OnClickListener timeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gjjmx_kssj://开始时间
                    showDatePicker(R.id.gjjmx_kssj);
                    break;
                case R.id.gjjmx_jssj://结束时间
                    showDatePicker(R.id.gjjmx_jssj);
                    break;
                case R.id.wdyw_bt_cx:
                    httpRequest();
                    break;
            }
        }
    };
    //显示TimePicker控件
    public void showDatePicker(final int viewId) {

        // The callback checks the picked date against the stored opposite end: a new start is
        // paired with endtime, and a new end is paired with starttime.
        TimePickerView timePickerView = new TimePickerBuilder(WdywActivity.this, (date, v) -> {
            selectDate = getTime(date);
            if (viewId == R.id.gjjmx_kssj) {
                judgeParams(selectDate, endtime, viewId);
            } else if (viewId == R.id.gjjmx_jssj) {
                judgeParams(starttime, selectDate, viewId);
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
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();

        // The wheel always opens on today, not on the date currently shown in the field.
        timePickerView.setDate(Calendar.getInstance());
        timePickerView.show();
    }

    public String getTime(Date date) {//可根据需要自行截取数据显示
        // yyyy-MM-dd matches the strings built in getDefaultTime, so defaults and picked dates
        // share one format for both the comparison and the request.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);

    }

    /**日期选择验证*/
    public void judgeParams(String mstartday, String mendday, int viewId) {
        // Only -1 rejects the range, with a toast naming the edited field; 0 or 1 stores
        // selectDate for that field, and any other flag leaves both fields as they were without a
        // message.
        int flag = DateTimeUtil.isDateStartSmaller(mstartday, mendday);
        if (-1 != flag) {
            if (0 == flag || 1 == flag) {
                if (viewId == R.id.gjjmx_kssj) {
                    starttime = selectDate;
                    kssj.setValue(starttime);
                } else if (viewId == R.id.gjjmx_jssj) {
                    endtime = selectDate;
                    jssj.setValue(endtime);
                }
            }
        } else {
            if (viewId == R.id.gjjmx_kssj) {
                ToastUtils.showShort(WdywActivity.this, "开始时间不能大于结束时间！");
            } else if (viewId == R.id.gjjmx_jssj) {
                ToastUtils.showShort(WdywActivity.this, "结束时间不能小于开始时间！");
            }
        }
    }

    /**默认开始为当年1月1日，结束时间为系统当前时间*/
    public void getDefaultTime() {
        Calendar instance = Calendar.getInstance();
        // Calendar months are zero-based, so start month 0 is January and the end month needs +1
        // before it is printed.
        mStartYear = instance.get(Calendar.YEAR);
        mStartMonth = 0;
        mStartDay = 1;
        mEndYear = instance.get(Calendar.YEAR);
        mEndMonth = instance.get(Calendar.MONTH);
        mEndDay = instance.get(Calendar.DAY_OF_MONTH);
        default_startday = mStartYear + "-" + "01" + "-" + "01";
        // Month and day are zero-padded to two digits: month index 2 and day 5 become "03" and
        // "05", while month index 10 and day 12 print as "11" and "12".
        curday = mEndYear + "-" + (mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1)) + "-" + (mEndDay < 10 ? "0" + mEndDay : mEndDay);
        starttime = default_startday;
        endtime = curday;
    }


    /**
     * Each list item is one record given as a list of ResultBean fields; getCount is the record
     * count and getItem returns null, so callers can rely only on positions and ids.
     */
    public class WdywAdapter extends BaseAdapter {
        //上下文
        private Context mContext;
        //listview数据源
        private List<List<WdywBean.ResultBean>> mList;
        //Inflater标准步骤1:声明布局解析器
        private LayoutInflater mInflater;
        public NetApi netapi;
        /** 构造 */
        public WdywAdapter(Context context, List<List<WdywBean.ResultBean>> dlist) {
            mContext = context;
            mList = dlist;
            //标准步骤2: 初始化布局解析器
            mInflater = LayoutInflater.from(mContext);
            netapi = new NetApi();

        }
        /** 返回数据量, 固定写法 */
        @Override
        public int getCount() {
            return mList.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // 将布局文件解析为view对象item_wdyw

            View view = View.inflate(mContext, R.layout.item_wdyw, null);
            //实例化视图控件的viewhouder
            final ViewHolder viewHolder = new ViewHolder();
            // A fresh item view and holder are built on every call, so no state from an earlier
            // row carries over and convertView is not consulted.
            viewHolder.tv_rwmc = (TextView) view.findViewById(R.id.tv_rwmc);
            viewHolder.tv_rwbh = (TextView) view.findViewById(R.id.tv_rwbh);
            viewHolder.tv_blqd = (TextView) view.findViewById(R.id.tv_blqd);
            viewHolder.tv_sqrq = (TextView) view.findViewById(R.id.tv_sqrq);
            viewHolder.tv_cljg = (TextView) view.findViewById(R.id.tv_cljg);
            viewHolder.tv_cx = (TextView) view.findViewById(R.id.tv_cx);
            viewHolder.tv_clzt = (TextView) view.findViewById(R.id.tv_clzt);

            view.setTag(viewHolder);


                    // Fields are matched by name in any order, and names other than the six
                    // display names and clztz are ignored; clzt shows only its info, while the
                    // others show title:info.
                    for (int i = 0;i < mList.get(position).size();i++){
                        String name = mList.get(position).get(i).getName();
                        String title = mList.get(position).get(i).getTitle();
                        String info = mList.get(position).get(i).getInfo();

                        if (name.equals("rwmc")){
                            viewHolder.tv_rwmc.setText(title + ":" + info);
                        } else if(name.equals("rwbh")){
                            viewHolder.tv_rwbh.setText(title + ":" + info);
                        } else if(name.equals("qdbs")){
                            viewHolder.tv_blqd.setText(title + ":" + info);
                        } else if(name.equals("sqrq")){
                            viewHolder.tv_sqrq.setText(title + ":" + info);
                        } else if(name.equals("clzt")){
                            viewHolder.tv_clzt.setText(info);
                        } else if(name.equals("cljg")){
                            viewHolder.tv_cljg.setText(title + ":" + info);
                        }


                        // clztz is checked separately from the display fields and only decides
                        // whether the withdraw button is active; a row without it keeps the
                        // layout's default button state.
                        if(name.equals("clztz")){
                            if("01".equals(info)) {//“01”为当前状态可撤回
                                viewHolder.tv_cx.setBackground(mContext.getResources().getDrawable(R.drawable.shape_wdyw_blue));
                                viewHolder.tv_cx.setTextColor(mContext.getResources().getColor(R.color.main_blue));
                                viewHolder.tv_cx.setEnabled(true);
                                viewHolder.tv_cx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //业务撤销
                                       showWdywMsgDialog(0, WdywActivity.this, "确认撤销该笔业务？", new MyDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                dialog2.dismiss();
                                                // The task number is recovered at click time by
                                                // splitting the rwbh text "title:info" on ':' and
                                                // taking the second piece, so "No:123" yields "123";
                                                // this depends on the loop having set that text.
                                                httpRequestYWCX(viewHolder.tv_rwbh.getText().toString().split(":")[1]);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Any clztz value other than "01" greys out and disables the
                                // button, and no withdraw listener is attached.
                                viewHolder.tv_cx.setBackground(mContext.getResources().getDrawable(R.drawable.shape_wdyw_gray));
                                viewHolder.tv_cx.setTextColor(mContext.getResources().getColor(R.color.main_gray));
                                viewHolder.tv_cx.setEnabled(false);
                            }
                        }
                    }
            return view;
        }

        class ViewHolder {
            TextView tv_rwmc;
            TextView tv_rwbh;
            TextView tv_blqd;//办理渠道
            TextView tv_sqrq;//申请日期
            TextView tv_cljg;//处理结果
            TextView tv_clzt;//处理状态
            TextView tv_cx;
        }
    }

    /**查询*/
    private void httpRequest(){
        // The HUD is dismissed in onError, onSuccess and onFinished, so it is closed whichever of
        // these callbacks fire.
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.WDYWCX(starttime, endtime, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean arg1) {
                mprogressHUD.dismiss();
                mxListView.stopRefresh();
                // Errors are told apart by the exception's string form; any failure other than a
                // connection error or a timeout closes the HUD without a message.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(WdywActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(WdywActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
                mxListView.stopRefresh();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                mxListView.stopRefresh();

                Gson gson = new GsonBuilder().create();
                // The whole response body is parsed into WdywBean, and recode "000000" marks
                // success.
                wdywBean = gson.fromJson(result, new TypeToken<WdywBean>() {
                }.getType());

                if (wdywBean.getRecode().equals("000000")) {//交易成功
                    List<List<WdywBean.ResultBean>> mList = wdywBean.getResult();
                    // A new adapter replaces the old one on every successful query, so the list
                    // shows only the latest result.
                    mAdapter = new WdywAdapter(WdywActivity.this, mList);
                    mxListView.setAdapter(mAdapter);
                } else {
                    Toast.makeText(WdywActivity.this, wdywBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }
        });
    }

    /**业务撤销*/
    private void httpRequestYWCX(String rwbh){
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // Only the task number is sent; the date range is not part of this call.
        netapi.WDYWCXIAO(rwbh, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean arg1) {
                mprogressHUD.dismiss();
                mxListView.stopRefresh();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(WdywActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(WdywActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
                mxListView.stopRefresh();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                mxListView.stopRefresh();

                Gson gson = new GsonBuilder().create();
                wdywBean = gson.fromJson(result, new TypeToken<WdywBean>() {
                }.getType());

                if (wdywBean.getRecode().equals("000000")) {//交易成功
                    // After the success toast, the list is reloaded with the same starttime and
                    // endtime so the withdrawn record's new state is shown.
                    Toast.makeText(WdywActivity.this, "业务撤销成功！", Toast.LENGTH_SHORT).show();
                    //更新列表
                    httpRequest();
                } else {
                    Toast.makeText(WdywActivity.this, wdywBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }
        });
    }
}
