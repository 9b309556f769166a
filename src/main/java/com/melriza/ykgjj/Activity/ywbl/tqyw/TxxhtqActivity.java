/*
 * Loads a retiree's provident-fund account details and computed withdrawal amounts, shows them in
 * two lists, and forwards the bank and amount data to Txxhtq2Activity once materials are uploaded.
 * initParams starts a chain of three requests, each started from the previous one's success
 * callback: jstqje fetches the amounts, loadData fetches the account, and getCLlist fetches the
 * material list. loadData reads the amount result that jstqje stored, so the order matters, and a
 * failed request stops the rest of the chain. The callbacks fill shared fields that the next
 * button's click handler later checks and passes on. The material list goes to CllbActivity and
 * comes back through onActivityResult.
 */
package com.melriza.ykgjj.Activity.ywbl.tqyw;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Activity.ywbl.dkyw.CllbActivity;
import com.melriza.ykgjj.Adapter.LtxtqAdapter;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Bean.Ltxtqjstqhkje;
import com.melriza.ykgjj.Bean.YhkbdcxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.MyListView;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//离退休提取显示账户
public class TxxhtqActivity extends BaseActivity {
    private static final String TAG = "TxxhtqActivity";
    private MyListView jbxx;
    private MyListView jsxx;
    private TextView tv_kssc;
    private Button btn_tj;
    /**
     * Flag for the material screen: "1" until tv_kssc opens CllbActivity, then "2". The next
     * button refuses to continue while it is "1".
     */
    private String sfsctp = "1";
    /**
     * Parsed in getCLlist from the nested fpdata_pat JSON. It is sent to CllbActivity and refilled
     * in place when that screen returns.
     */
    private List<CllbnBean.FpdataPatBean> fpdataPatBean;
    private CllbnBean cllbnBean;
    private LinearLayout ll_par;
    private YhkbdcxBean yhkbdcxBean;
    private String paybank;
    private String payeebankname;
    private String payeebankacc0;
    private String payeebankaccnm0;
    /**
     * Stays empty unless loadData finds a format "1" entry named indiaccstate. Only the value "0"
     * blocks the next step.
     */
    private String indiaccstate = "";//账户状态
    private String accname;//姓名
    /**
     * Filled from the drawamt entry of the jstqje result. While it is empty, the next button shows
     * an error instead of continuing.
     */
    private String drawamt = "";//提取金额
    /**
     * Assigned in jstqje's success callback before loadData starts, because loadData reads its
     * result list.
     */
    private Ltxtqjstqhkje ltxtqjstqhkje;

    @Override
    protected int getLayout() {
        return R.layout.activity_txxhtq;
    }

    @Override
    protected void initParams() {
        setTitle("离休、退休提取");
        showBackwardView(true);
        showForwardView(true);
        // Only jstqje is called here; loadData and getCLlist follow from its success callback.
        jstqje();
        btn_tj.setText("下一步");
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: material screen opened, BaseApp.actmp2048 non-empty,
                // account state not "0", amount present. Only when all pass does the next screen
                // start.
                if ("1".equals(sfsctp)) {
                    Toast.makeText(TxxhtqActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                } else {
                    if ("".equals(BaseApp.actmp2048)) {
                        Toast.makeText(TxxhtqActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (indiaccstate.equals("0")) {
                        Toast.makeText(TxxhtqActivity.this, "该账户为非封存状态，无法进行退休销户提取业务办理!", Toast.LENGTH_SHORT).show();
                    } else if (drawamt.equals("")) {
                        Toast.makeText(TxxhtqActivity.this, "获取提取金额失败，请联系管理员！!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Finishing first removes this screen from the back stack, so going back
                        // from Txxhtq2Activity does not return here.
                        finish();
                        Intent intent = new Intent(TxxhtqActivity.this, Txxhtq2Activity.class);
                        intent.putExtra("seqno", cllbnBean.getSeqno());
                        intent.putExtra("paybank", paybank);
                        intent.putExtra("payeebankaccnm0", payeebankaccnm0);
                        intent.putExtra("payeebankacc0", payeebankacc0);
                        intent.putExtra("payeebankname", payeebankname);
                        intent.putExtra("accname", accname);
                        intent.putExtra("drawamt", drawamt);
                        startActivity(intent);
                    }
                }
            }
        });
        tv_kssc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until getCLlist has parsed the material list. sfsctp changes before
                // launch, so merely opening the material screen satisfies the first check of the
                // next button.
                if (cllbnBean != null) {
                    sfsctp = "2";
                    Intent intent = new Intent(TxxhtqActivity.this, CllbActivity.class);
                    intent.putExtra("seqno", cllbnBean.getSeqno());
                    intent.putExtra("mList", (Serializable) fpdataPatBean);
                    startActivityForResult(intent, 200);
                }

            }
        });
    }

    //接收从CllbActivity返回的材料列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result leaves the material list unchanged. The request code is not checked, so
        // any result carrying mList is applied.
        if (null == data) return;
        List<CllbnBean.FpdataPatBean> xxMaps = (List<CllbnBean.FpdataPatBean>) data.getSerializableExtra("mList");//接收数据
        // Clearing and refilling keeps the same list instance that was passed to CllbActivity. If
        // the list was never loaded, the returned data is discarded.
        if (fpdataPatBean != null) {
            fpdataPatBean.clear();
            fpdataPatBean.addAll(xxMaps);
        }
    }

    @Override
    protected void findView() {
        jbxx = findViewById(R.id.jbxx);
        jsxx = findViewById(R.id.jsxx);
        tv_kssc = findViewById(R.id.tv_kssc);
        btn_tj = findViewById(R.id.btn_tj);
        ll_par = findViewById(R.id.ll_par);
    }

    private void loadData() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.HQGRZHXX(new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                mprogressHUD.dismiss();
                List<YhkbdcxBean.ResultBean> gdzhdList = new ArrayList<>();
                List<YhkbdcxBean.ResultBean> gdzhdList2 = new ArrayList<>();
                yhkbdcxBean = gson.fromJson(response,
                        new TypeToken<YhkbdcxBean>() {
                        }.getType());//把响应结果由json字符串解析为对象
                // "000000" is treated as success. Any other code shows the server's message, and
                // neither list gets an adapter.
                if (yhkbdcxBean.getRecode().equals("000000")) {
                    ll_par.setVisibility(View.VISIBLE);
                    for (int i = 0; i < yhkbdcxBean.getResult().size(); i++) {
                        String name = yhkbdcxBean.getResult().get(i).getName();
                        String info = yhkbdcxBean.getResult().get(i).getInfo();
                        // Format "1" entries go to the jbxx list, except indiaccstate, which is
                        // only stored. Format "9" entries go to jsxx, except bankcode. For
                        // example, a format "1" entry named accname is both listed and copied into
                        // accname and payeebankaccnm0.
                        if (yhkbdcxBean.getResult().get(i).getFormat().equals("1")) {
                            if (name.equals("indiaccstate")) {
                                indiaccstate = info;//账户状态
                            } else {
                                gdzhdList.add(yhkbdcxBean.getResult().get(i));
                            }
                            if (name.equals("accname")) {
                                accname = info;
                                payeebankaccnm0 = info;
                            }
                        } else if (yhkbdcxBean.getResult().get(i).getFormat().equals("9")) {
                            if (!name.equals("bankcode")) {
                                gdzhdList2.add(yhkbdcxBean.getResult().get(i));
                            }
                        }
                        // bankcode, bankname and bankaccnum are captured whatever their format, as the
                        // next screen needs them.
                        if (name.equals("bankcode")) {
                            paybank = info;
                        } else if (name.equals("bankname")) {
                            payeebankname = info;
                        } else if (name.equals("bankaccnum")) {
                            payeebankacc0 = info;
                        }
                    }
                    // Both beans are appended to the jsxx list even if the amount result has no
                    // drawamt or intamt entry; in that case they stay without title and info.
                    YhkbdcxBean.ResultBean drawamtBean = new YhkbdcxBean.ResultBean();
                    YhkbdcxBean.ResultBean intamtBean = new YhkbdcxBean.ResultBean();
                    //查询离休、退休提取金额数据赋值
                    for (int i = 0; ltxtqjstqhkje.getResult() != null && i < ltxtqjstqhkje.getResult().size(); i++) {
                        String name = ltxtqjstqhkje.getResult().get(i).getName();
                        String title = ltxtqjstqhkje.getResult().get(i).getTitle();
                        String info = ltxtqjstqhkje.getResult().get(i).getInfo();
                        if (name.equals("drawamt")) {
                            drawamtBean.setTitle(title);
                            drawamtBean.setInfo(info);
                            drawamt = info;
                        } else if (name.equals("intamt")) {
                            intamtBean.setTitle(title);
                            intamtBean.setInfo(info);
                        }
                    }
                    // Appending after the format "9" entries puts the withdrawal amount and
                    // interest at the end of the jsxx list.
                    gdzhdList2.add(drawamtBean);
                    gdzhdList2.add(intamtBean);
                    jbxx.setAdapter(new LtxtqAdapter(TxxhtqActivity.this, gdzhdList));
                    jsxx.setAdapter(new LtxtqAdapter(TxxhtqActivity.this, gdzhdList2));
                } else {
                    showMsgDialog(TxxhtqActivity.this, yhkbdcxBean.getMsg());
                }
                // Runs after a successful HTTP response whatever the recode, but not from onError.
                // A failed account request therefore leaves cllbnBean null and tv_kssc inactive.
                getCLlist();//加载材料列表
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Errors are told apart by the exception text. Anything other than a connection or
                // timeout failure shows no message, and the chain stops.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(TxxhtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(TxxhtqActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Dismissing again here covers every path through onSuccess or onError.
                mprogressHUD.dismiss();
            }
        });
    }

    //查询材料列表
    private void getCLlist() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.CLLB("615", "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                mprogressHUD.dismiss();
                // The result is reassigned on every call; its seqno is read both when opening
                // CllbActivity and when starting Txxhtq2Activity.
                cllbnBean = gson.fromJson(response,
                        new TypeToken<CllbnBean>() {
                        }.getType());//把响应结果由json字符串解析为对象
                String fpdata_pat = cllbnBean.getFpdata_pat();
                // fpdata_pat arrives as a JSON string inside the response, so it is parsed a
                // second time into the list type.
                fpdataPatBean = gson.fromJson(fpdata_pat,
                        new TypeToken<List<CllbnBean.FpdataPatBean>>() {
                        }.getType());//把json字符串变成list集合
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(TxxhtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(TxxhtqActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }
        });
    }

    private void jstqje() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.LTXTQJSTQJE(new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                mprogressHUD.dismiss();
                // Stored before loadData is called, which is the ordering loadData depends on.
                ltxtqjstqhkje = gson.fromJson(response,
                        new TypeToken<Ltxtqjstqhkje>() {
                        }.getType());//把响应结果由json字符串解析为对象
                // Chaining here rather than calling in parallel ensures the amount data exists
                // when loadData fills the jsxx list.
                loadData();//加载个人账户信息
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // As in the other requests, a failure here stops the chain, so no account details
                // or material list are loaded.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(TxxhtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(TxxhtqActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }
        });
    }
}
