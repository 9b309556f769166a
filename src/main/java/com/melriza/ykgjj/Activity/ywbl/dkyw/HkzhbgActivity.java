/*
 * Loads the user's loan details, lists them, then fetches an image-material list that the user
 * must upload against before moving to the next step of the repayment-account screen. loadData's
 * success callback fills the list and then calls getCLlist, so the two requests always run in that
 * order. getCLlist stores the material entries in BaseApp.Sctp_cllb under the response's seqno.
 * The upload link opens CllbActivity with that stored list. The Next button forwards the raw loan
 * JSON and the same seqno to Hkzhbg2Activity. initParams attaches listeners to views that findView
 * assigns, so findView must run first.
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.DkfsbgAdapter;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Bean.DjzdBean;
import com.melriza.ykgjj.Bean.Hqdkxx;
import com.melriza.ykgjj.Bean.JkhtbhBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HkzhbgActivity extends BaseActivity {

	private static final String TAG = "HkzhbgActivity";
	private TitleSpinnerLayout spinner_xhkfs;
	private EditText bgyy;
	private Button btn_tj;
	private TextView tv_kssc;
	private LinearLayout ll_bgyy;
	private ListView listview_common;
	private LinearLayout footerView, parll;
	private TextView name_title, name_info, zjhm_title, zjhm_info, jkrsjhm_title, jkrsjhm_info,
	jkqs_title, jkqs_info, syqs_title, syqs_info, dkhkfs_title, dkhkfs_info, dkffrq_title, dkffrq_info,
	dkye_title, dkye_info, htdkje_title, htdkje_info;
	private ProgressHUD mProgressHUD;
	private TimeCount timer;
	private int timeouti = 60 * 1000;
	private List<CllbnBean.FpdataPatBean> fpdataPatBean;// 抽取的影像
	private String hth;// 合同号
	private String dkhkfs = "";
	private String dkhkfsOld = "";
	private String strhkfs = "";
	private int selectedHkfs = 0;
	/**
	 * Only the upload link's click handler changes this, to "2"; the Next button refuses to
	 * proceed while it is still "1".
	 */
	private String sfsctp = "1";// 是否上传图片，1：否，2：是
	private Hqdkxx hqdkxx;
	private DjzdBean djzdBean;
	private JkhtbhBean jkhtbhBean;
	private CllbnBean cllbnBean;
	/**
	 * Raw HQDKXX response text, forwarded unparsed as the "json" extra; it stays null until
	 * loadData's success callback runs.
	 */
	private String json;
	@Override
	protected int getLayout() {
		return R.layout.activity_hkfsbg;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("银行还款账号维护");
		btn_tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks must pass: the upload link must have been tapped and
				// BaseApp.actmp2048 must be non-empty, otherwise the same "upload first" toast is
				// shown.
				if ("1".equals(sfsctp)) {
					Toast.makeText(HkzhbgActivity.this, "请先上传图片!", 0).show();
				} else if ("".equals(BaseApp.actmp2048)) {
					Toast.makeText(HkzhbgActivity.this, "请先上传图片!", 0).show();

				} else {
					// Finishing before starting the next screen means Back from Hkzhbg2Activity
					// does not return here.
					finish();
					Intent intent = new Intent(HkzhbgActivity.this, Hkzhbg2Activity.class);
					intent.putExtra("json", json);
					intent.putExtra("seqno", cllbnBean.getSeqno());
					startActivity(intent);
				}
			}
		});
		tv_kssc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (cllbnBean == null) {
					return;
				}
				sfsctp = "2";
				Intent intent = new Intent(HkzhbgActivity.this, CllbActivity.class);
				intent.putExtra("seqno", cllbnBean.getSeqno());
				// Passes the list getCLlist stored under this seqno; request code 100 identifies
				// this screen's result when CllbActivity returns.
				intent.putExtra("mList", (Serializable)BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()));
				startActivityForResult(intent, 100);
			}
		});
		loadData();
		spinner_xhkfs.setTitle("新还款方式");
		
	}

	@Override
	protected void findView() {
		parll = (LinearLayout) findViewById(R.id.parll);
		listview_common = (ListView) findViewById(R.id.listview_common);
		// The footer is inflated without a parent and added to the list, so it scrolls below the
		// loan rows.
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hkfsbg_footer_layout, null);
		bgyy = (EditText) footerView.findViewById(R.id.bgyy);
		// The change-reason input, its row and the new-method spinner are all hidden on this
		// screen, leaving the upload link and Next button to act on.
		bgyy.setVisibility(View.GONE);
		btn_tj = (Button) footerView.findViewById(R.id.btn_tj);
		btn_tj.setText("下一步");
		spinner_xhkfs = (TitleSpinnerLayout) footerView.findViewById(R.id.spinner_xhkfs);
		spinner_xhkfs.setVisibility(View.GONE);
		tv_kssc = (TextView) footerView.findViewById(R.id.tv_kssc);
		ll_bgyy = (LinearLayout) footerView.findViewById(R.id.ll_bgyy);
		ll_bgyy.setVisibility(View.GONE);
		listview_common.addFooterView(footerView);
	}

	/** 加载扫描列表 */
	private void getCLlist() {

		final ProgressHUD mprogressHUD = ProgressHUD.show(HkzhbgActivity.this, "请求中...", false, false, null);
		netapi.CLLB("608", "", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mprogressHUD.dismiss();
				// Only connection and timeout errors produce a toast; any other failure just
				// dismisses the progress indicator.
				if (ex.toString().indexOf("ConnectException") > -1) {
					ToastUtils.showShort(HkzhbgActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					ToastUtils.showShort(HkzhbgActivity.this, "请求服务器超时!");
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				mprogressHUD.dismiss();
			}

			@Override
			public void onSuccess(String jsonstr) {
				mprogressHUD.dismiss();
				cllbnBean = gson.fromJson(jsonstr, new TypeToken<CllbnBean>() {
				}.getType());
				// fpdata_pat is JSON text nested inside the response, so it is parsed a second
				// time into a list of material entries.
				String fpdata_pat = cllbnBean.getFpdata_pat();
				fpdataPatBean = gson.fromJson(fpdata_pat, new TypeToken<List<CllbnBean.FpdataPatBean>>() {
				}.getType());
				BaseApp.Sctp_cllb.put(cllbnBean.getSeqno(), fpdataPatBean);
				// Every stored entry gets full set to "0", and clListMap is cleared, so the new
				// list starts without state left over from an earlier one.
				for (int i = 0; i < BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).size(); i++) {
					BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).get(i).setFull("0");
				}
				BaseApp.clListMap.clear();
				super.onSuccess(jsonstr);
			}
		});
	}

	private void loadData() {
		final ProgressHUD mprogressHUD = ProgressHUD.show(HkzhbgActivity.this, "请求中...", false, false, null);
		netapi.HQDKXX(new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mprogressHUD.dismiss();
				if (ex.toString().indexOf("ConnectException") > -1) {
					ToastUtils.showShort(HkzhbgActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					ToastUtils.showShort(HkzhbgActivity.this, "请求服务器超时!");
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				mprogressHUD.dismiss();
			}

			@Override
			public void onSuccess(String jsonstr) {
				// Stored before the recode check, so a response with a failing recode is also kept
				// here.
				json=jsonstr;
				mprogressHUD.dismiss();
				hqdkxx = gson.fromJson(jsonstr, new TypeToken<Hqdkxx>() {
				}.getType());
				if (hqdkxx.getRecode().equals("000000")) {
					ArrayList<Hqdkxx.ResultBean> hqdkxx1 = new ArrayList<Hqdkxx.ResultBean>();
					ArrayList<Hqdkxx.ResultBean> hqdkxx2 = new ArrayList<Hqdkxx.ResultBean>();
					for (int i = 0; i < hqdkxx.getResult().size(); i++) {
						String name=hqdkxx.getResult().get(i).getName();
						// A row is listed only if format2 is non-empty and its name is not one of
						// five excluded keys; for example, a "basenum" row with non-empty format2
						// is dropped.
						if (!hqdkxx.getResult().get(i).getFormat2().equals("")&&!name.equals("repaymode")&&!name.equals("resuflag")&&
						!name.equals("minseq")&&!name.equals("basenum")&&!name.equals("grjcjs"))
							hqdkxx1.add(hqdkxx.getResult().get(i));

					}
					listview_common.setAdapter(new DkfsbgAdapter(HkzhbgActivity.this, hqdkxx1));
					getCLlist();
				}else {

					// On a non-"000000" recode the server's msg is shown and getCLlist is never
					// called, so cllbnBean stays null and the upload link does nothing.
					showMsgDialog(HkzhbgActivity.this,hqdkxx.getMsg());
				}
				super.onSuccess(jsonstr);
			}
		});
	}

}
