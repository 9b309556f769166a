/*
 * Shows the material items for one submission, identified by the "seqno" extra, and lets the user
 * open each item in WxDemoActivity to attach pictures. On submit it checks every item of type "1",
 * joins BaseApp.clList into BaseApp.actmp2048 and returns the list. State is shared through
 * BaseApp statics: Sctp_tphc holds picture names per item id, Sctp_Tpsl holds picture counts per
 * item id, and Sctp_cllb keeps the list under seqno. The list only gets its adapter after the user
 * confirms the dialog opened at the end of initParams.
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melriza.ykgjj.Activity.photo.WxDemoActivity;
import com.melriza.ykgjj.Adapter.CllbAdapter;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.ClDialog;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CllbActivity extends BaseActivity {
    private String TAG = "CllbActivity";
    private ListView cllb;
    private CllbAdapter mAdapter;
    private List<CllbnBean.FpdataPatBean> mList;
    private boolean isFull = false;//是否已上传材料
    private String seqno;
    private Button btn_tj;
    private LinearLayout ll_par;
    private boolean hasChanged = false;//图片名称是否改动

    @Override
    protected int getLayout() {
        return R.layout.activity_cllb;
    }

    @Override
    protected void initParams() {
        setTitle("材料列表");
        showBackwardView(true);
        showForwardView(false);
        seqno = getIntent().getStringExtra("seqno");
        mList = (List<CllbnBean.FpdataPatBean>) getIntent().getSerializableExtra("mList");
        // The adapter is built here but only attached to the ListView in the dialog's confirm
        // handler, so the list stays empty until then.
        mAdapter = new CllbAdapter(CllbActivity.this, mList);
        //点击上传材料
        cllb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CllbActivity.this, WxDemoActivity.class);
                intent.putExtra("num", mList.get(position).getId());
                intent.putExtra("type", mList.get(position).getType());
                intent.putExtra("seqno", seqno);
                //是否含有图片名称列表信息
                if (BaseApp.Sctp_tphc.containsKey(mList.get(position).getId())) {
                    //当full=1时
                    if (mList.get(position).getFull() != null && mList.get(position).getFull().equals("1")) {
                        // Saved picture names are passed on only when the item's full flag is "1";
                        // in every other case the picture screen gets an empty list.
                        intent.putExtra("list", (Serializable) BaseApp.Sctp_tphc.get(mList.get(position).getId()));
                    } else {
                        intent.putExtra("list", (Serializable) new ArrayList<String>());
                    }
                } else {
                    intent.putExtra("list", (Serializable) new ArrayList<String>());
                }
                // The whole list and the tapped position go along so the picture screen can send
                // back an updated list in its "mList" extra, which onActivityResult reads.
                intent.putExtra("mList", (Serializable) mList);
                intent.putExtra("position", position);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        //点击提交
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFull = true;//假设必传材料都传齐了
                String count = "";
                int itemCount = 0;
                // Stops at the first type "1" item that has full "0" or a count of zero. For
                // example, full "1" with count "3" passes, while a missing or empty count is
                // treated as 0 and fails.
                for (int i = 0; i < mList.size(); i++) {
                    // Because count is declared outside the loop, a null Sctp_Tpsl leaves it as
                    // the initial empty string, so every item counts as zero.
                    if (BaseApp.Sctp_Tpsl != null) {
                        count = BaseApp.Sctp_Tpsl.get(mList.get(i).getId());
                    }
                    if (count == null || "".equals(count)) {
                        itemCount = 0;
                    } else {
                        itemCount = Integer.valueOf(count);
                    }
                    if ("1".equals(mList.get(i).getType()) && ("0".equals(mList.get(i).getFull()) || itemCount == 0)) {//必传并未传完
                        ToastUtils.showShort(CllbActivity.this, mList.get(i).getName() + "为必传材料项，上传图片数量不能为0，请确认！");
                        isFull = false;//未传齐
                        return;
                    }
                }
                if (isFull) {
                    StringBuilder sb = new StringBuilder();
                    // A single entry is stored as is; otherwise entries are joined with "~", e.g.
                    // ["a","b","c"] gives "a~b~c". An empty clList leaves actmp2048 as "", and
                    // DkkhqyhjcActivity refuses to submit in that case.
                    if (BaseApp.clList.size() == 1) {
                        BaseApp.actmp2048 = BaseApp.clList.get(0);
                    } else {
                        for (int i = 0; i < BaseApp.clList.size(); i++) {
                            if (i < BaseApp.clList.size() - 1) {
                                sb.append(BaseApp.clList.get(i) + "~");
                            } else {
                                sb.append(BaseApp.clList.get(i));
                            }
                        }

                        BaseApp.actmp2048 = sb.toString();

                    }
                    setResultAndFinish();
                } else {
                    ToastUtils.showShort(CllbActivity.this, "请上传图片！");
                    return;
                }
            }
        });

        showTsDialog(this, new ClDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                clDialog.dismiss();
                ll_par.setVisibility(View.VISIBLE);
                cllb.setAdapter(mAdapter);
            }
        });
    }

    /**
     * 存储图片集合
     */
    private void setResultAndFinish() {
        // Storing under seqno lets DkkhqyhjcActivity hand this same list back when the material
        // screen is reopened.
        BaseApp.Sctp_cllb.put(seqno, mList);
        Intent intent = new Intent();
        intent.putExtra("mList", (Serializable) mList);
        setResult(100, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Once a picture screen has returned data, back is refused with a toast, and only the
        // submit button leaves the screen.
        if (hasChanged) {
            ToastUtils.showShort(CllbActivity.this, "图片信息已修改，请点击保存按钮进行保存！");
        } else {
            setResultAndFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not checked; only a missing Intent leaves the list and
        // hasChanged untouched.
        if (data == null) return;
        mList = (List<CllbnBean.FpdataPatBean>) data.getSerializableExtra("mList");
        mAdapter = new CllbAdapter(CllbActivity.this, mList);
        cllb.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        hasChanged = true;//图片名称改动了
    }

    @Override
    protected void findView() {
        cllb = (ListView) findViewById(R.id.cllb);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        ll_par = (LinearLayout) findViewById(R.id.ll_par);
    }
}
