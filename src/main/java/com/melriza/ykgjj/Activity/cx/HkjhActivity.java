/*
 * Shows the loan repayment plan for the contract number held by BaseApp, over a window from today
 * to one year later. initParams builds both dates as year-month-day strings and calls getLoanHkjh.
 * On success code "000000", each element of the "result" array is parsed as a list of CommonBean,
 * wrapped in a ListCommonBean row and appended to mAllList. Message 1 then makes the handler build
 * HkjhAdapter over mAllList and reveal the result layout. Code "299998" shows a timeout dialog and
 * any other code shows the server message.
 */
package com.melriza.ykgjj.Activity.cx;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.HkjhAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Bean.ListCommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HkjhActivity extends BaseActivity {
    private String TAG = "HkjhActivity";
    private ListView hkjh;
    private LinearLayout layout;
    private List<ListCommonBean> mList;
    private HkjhAdapter mAdapter;
    private String startDate, endDate;
    private ProgressHUD mProgressHUD;
    /**
     * Month fields use Calendar's zero-based month index, so 1 is added when the date strings are
     * formatted.
     */
    private int mStartYear, mStartMonth, mStartDay, mEndYear, mEndMonth, mEndDay;
    /**
     * Collects the rows from each successful response; this class only appends to it and never
     * clears it.
     */
    private List<ListCommonBean> mAllList = new ArrayList<>();

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity and
     * updates the views there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    layout.setVisibility(View.VISIBLE);
                    // A new adapter is set over the accumulated list each time a response arrives,
                    // rather than reusing mAdapter.
                    mAdapter = new HkjhAdapter(HkjhActivity.this, mAllList);
                    hkjh.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.hkjh);
        Calendar calendar = Calendar.getInstance();
        mStartYear = calendar.get(Calendar.YEAR);
        mStartMonth = calendar.get(Calendar.MONTH);
        mStartDay = calendar.get(Calendar.DAY_OF_MONTH);
        //默认起始日期为当前日期，到一年后止
        calendar.add(Calendar.YEAR, 1);
        mEndYear = calendar.get(Calendar.YEAR);
        mEndMonth = calendar.get(Calendar.MONTH);
        mEndDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Pads month and day to two digits: month index 2 and day 5 give "-03-05", while month
        // index 10 and day 15 give "-11-15".
        startDate = mStartYear + "-" + ((mStartMonth + 1 < 10) ? ("0" + (mStartMonth + 1)) : (mStartMonth + 1)) + "-" + ((mStartDay < 10) ? "0" + mStartDay : mStartDay);
        endDate = mEndYear + "-" + ((mEndMonth + 1 < 10) ? ("0" + (mEndMonth + 1)) : (mEndMonth + 1)) + "-" + ((mEndDay < 10) ? "0" + mEndDay : mEndDay);
        getLoanHkjh();
    }

    @Override
    protected void findView() {
        hkjh = (ListView) findViewById(R.id.dkss_result_hkjh_list);
        layout = (LinearLayout) findViewById(R.id.layout);
    }

    public void getLoanHkjh() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        netapi.getLoanHkjh(BaseApp.getInstance().getLoancontrnum(), startDate, endDate, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only connection and timeout errors are recognised by the exception text; other
                // errors show no dialog and leave the progress dialog to onFinished.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkjhActivity.this, "请检查网络设置!");
                } else if ((ex.toString().indexOf("SocketTimeoutException") > -1)) {
                    mProgressHUD.dismiss();
                    showMsgDialog(HkjhActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                // mList is rebuilt for each response and holds only that response's rows before
                // they are added to mAllList.
                mList = new ArrayList<>();
                try {
                    List<CommonBean> list;
                    JSONObject obj = new JSONObject(result);
                    // Without a "recode" key nothing is shown and the result layout stays hidden.
                    if (obj.has("recode")) {
                        String recode = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg")) {
                            msg = obj.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            mProgressHUD.dismiss();
                            // With a success code but no "result" key, no message is sent and the
                            // layout stays hidden.
                            if (obj.has("result")) {
                                JsonParser parser = new JsonParser();
                                // The result is taken as a string and re-parsed as an array; each
                                // element must itself be an array, because it is read as a List of
                                // CommonBean.
                                JsonArray Jarray = parser.parse(obj.getString("result")).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();

                                for (JsonElement obj2 : Jarray) {
                                    list = gson.fromJson(obj2, new TypeToken<List<CommonBean>>() {
                                    }.getType());
                                    ListCommonBean personBean = new ListCommonBean();
                                    personBean.setList(list);
                                    mList.add(personBean);
                                }
                                mAllList.addAll(mList);
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        } else if (recode.equals("299998")) {
                            mProgressHUD.dismiss();
                            showTimeoutDialog(HkjhActivity.this, msg);
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(HkjhActivity.this, msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }


        });
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_hkjh;
    }


}
