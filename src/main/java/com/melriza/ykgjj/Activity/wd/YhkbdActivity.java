/*
 * Collects a real name, certificate number, card number and bank code, then hands them to
 * Yhkbd2Activity and closes. The ctlflag held by BaseApp picks one of two paths: "0" sets the bind
 * title and requests the bank list for the spinner, while any other value sets the unbind title
 * and requests the existing binding, fills the fields from it and locks them. Both paths write the
 * khyh field, either from a spinner pick or from the returned accbankcode. The button listener
 * reads khyh to decide whether the form is complete.
 */
package com.melriza.ykgjj.Activity.wd;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Bean.SingleYinhangBean;
import com.melriza.ykgjj.Bean.YhkbdcxBean;
import com.melriza.ykgjj.Bean.YinhangBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.util.List;

public class YhkbdActivity extends BaseActivity {
    private static final String TAG = "YhkbdActivity";

    /**
     * Bank code sent to the next screen; an empty string means no bank is chosen yet, and the
     * button checks for that.
     */
    private String khyh = "";
    private TitleSpinnerLayout spinner_khyh;
    private Button bt_xyb;
    private EditText et_zsxm;
    private EditText et_zjhm;
    private EditText et_yhkh;
    private LinearLayout ll_par;
    /**
     * Last parsed response from the bank list request.
     */
    private YinhangBean yinhangBean;
    /**
     * Last parsed response from the binding query.
     */
    private YhkbdcxBean yhkbdcxBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_yhkbd2;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        // Only the exact string "0" takes the bind path; null or any other value takes the unbind
        // path.
        if ("0".equals(BaseApp.getInstance().getCtlflag())) {
            setTitle("银行卡绑定");
            httpYhlb();
        } else {
            setTitle("银行卡解绑");
            httpYhkbdxxcx();
        }
        spinner_khyh.setTitle("开户银行");

        // Checks run in order and only the first empty field gets a toast; the next screen opens
        // only when all four values are non-empty.
        bt_xyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_zsxm.getText().toString().equals("")) {
                    ToastUtils.showToast(YhkbdActivity.this, "请输入真实姓名！");
                } else if (et_zjhm.getText().toString().equals("")) {
                    ToastUtils.showToast(YhkbdActivity.this, "请输入证件号码！");
                } else if (et_yhkh.getText().toString().equals("")) {
                    ToastUtils.showToast(YhkbdActivity.this, "请输入银行卡号！");
                } else if (khyh.equals("")) {
                    ToastUtils.showToast(YhkbdActivity.this, "请选择开户银行！");
                } else {
                    Intent intent = new Intent(YhkbdActivity.this, Yhkbd2Activity.class);
                    intent.putExtra("zsxm", et_zsxm.getText().toString());
                    intent.putExtra("zjhm", et_zjhm.getText().toString());
                    intent.putExtra("yhkh", et_yhkh.getText().toString());
                    intent.putExtra("khyh", khyh);
                    startActivity(intent);
                    // The activity is finished after starting the next screen, so going back from
                    // there does not return here.
                    finish();
                }
            }
        });

        // Prefills the name and certificate number from BaseApp; in unbind mode these may be
        // overwritten when the query response sets the fields from server data.
        et_zjhm.setText(BaseApp.getInstance().getCertinum());
        et_zsxm.setText(BaseApp.getInstance().getUserName());
    }

    @Override
    protected void findView() {
        spinner_khyh = findViewById(R.id.spinner_khyh);
        bt_xyb = findViewById(R.id.bt_xyb);
        et_zsxm = findViewById(R.id.et_zsxm);
        et_zjhm = findViewById(R.id.et_zjhm);
        et_yhkh = findViewById(R.id.et_yhkh);
        ll_par = findViewById(R.id.ll_par);
    }

    private void httpYhlb() {
        // The progress HUD is dismissed in onError, onSuccess and onFinished, so it closes on
        // whichever callbacks run.
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.HQYHLB(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Errors are matched by the text of toString(); only connection and timeout errors
                // show a toast, and other errors just close the HUD.
                if (e.toString().contains("ConnectException")) {
                    ToastUtils.showShort(YhkbdActivity.this, "请检查网络设置!");
                } else if (e.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(YhkbdActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String json) {
                mprogressHUD.dismiss();
                yinhangBean = gson.fromJson(json, new TypeToken<YinhangBean>() {
                }.getType());    //  网络请求返回参数
                // On a recode of "000000" the form container is shown and the spinner is filled;
                // any other code shows the server message in a dialog instead.
                if (yinhangBean.getRecode().equals("000000")) {
                    ll_par.setVisibility(View.VISIBLE);
                    // The bank list arrives as a JSON string inside actmp1, so it is parsed a
                    // second time into a list.
                    List<SingleYinhangBean> singleYinhangBean = gson.fromJson(yinhangBean.getActmp1(), new TypeToken<List<SingleYinhangBean>>() {
                    }.getType());  //获取银行列表
                    // One extra slot holds the "请选择" placeholder at index 0; with 3 banks the
                    // array has length 4 and bank i sits at index i + 1.
                    String[] spinnerItems = new String[singleYinhangBean.size() + 1];
                    spinnerItems[0] = "请选择";
                    for (int i = 0; i < singleYinhangBean.size(); i++) {
                        spinnerItems[i + 1] = singleYinhangBean.get(i).getBankname();
                    }

                    TitleSpinnerAdapter spinnerAdapter = new TitleSpinnerAdapter(YhkbdActivity.this, spinnerItems);
                    spinner_khyh.setSpinnerAdapter(spinnerAdapter);

                    spinner_khyh.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Picking the placeholder returns early, so khyh keeps whatever bank
                            // was picked before rather than being cleared.
                            if (position == 0) {
                                return;
                            }
                            // Shifts back by one for the placeholder: spinner position 2 reads the
                            // bakcode of list entry 1.
                            khyh = singleYinhangBean.get(position - 1).getBakcode();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    showMsgDialog(YhkbdActivity.this, yinhangBean.getMsg());
                }
                // The base onSuccess runs after this handling in both the success and failure
                // branches.
                super.onSuccess(json);
            }
        });
    }

    private void httpYhkbdxxcx() {
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.BdxxCx(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (e.toString().contains("ConnectException")) {
                    ToastUtils.showShort(YhkbdActivity.this, "请检查网络设置!");
                } else if (e.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(YhkbdActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String json) {
                mprogressHUD.dismiss();
                yhkbdcxBean = gson.fromJson(json, new TypeToken<YhkbdcxBean>() {
                }.getType());    //  网络请求返回参数
                // The layout container becomes visible only on a "000000" recode; otherwise the
                // server message is shown in a dialog.
                if (yhkbdcxBean.getRecode().equals("000000")) {
                    ll_par.setVisibility(View.VISIBLE);
                    // The spinner gets exactly one item, the bound bank name; if no "bankname"
                    // entry is returned, that item stays null.
                    String[] spinnerItems = new String[1];
                    // Each result entry is a name/info pair; known names route their info into a
                    // field, and unknown names are skipped.
                    for (int i = 0; i < yhkbdcxBean.getResult().size(); i++) {
                        String name = yhkbdcxBean.getResult().get(i).getName();
                        String info = yhkbdcxBean.getResult().get(i).getInfo();
                        if (name.equals("accname")) {
                            et_zsxm.setText(info);
                            // Disabling the field keeps the returned value from being edited
                            // before it is sent on.
                            et_zsxm.setEnabled(false);
                        } else if (name.equals("certinum")) {
                            et_zjhm.setText(info);
                            et_zjhm.setEnabled(false);
                        } else if (name.equals("bankaccnum")) {
                            et_yhkh.setText(info);
                            et_yhkh.setEnabled(false);
                        } else if (name.equals("accbankcode")) {
                            // Setting khyh here lets the button check pass without any spinner
                            // pick.
                            khyh = info;
                        } else if (name.equals("bankname")) {
                            spinnerItems[0] = info;
                        }
                    }

                    TitleSpinnerAdapter spinnerAdapter = new TitleSpinnerAdapter(YhkbdActivity.this, spinnerItems);
                    spinner_khyh.setSpinnerAdapter(spinnerAdapter);

                    // The listener does nothing, so the selection never changes the khyh taken
                    // from the query.
                    spinner_khyh.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    showMsgDialog(YhkbdActivity.this, yhkbdcxBean.getMsg());
                }
                super.onSuccess(json);
            }
        });
    }

}
