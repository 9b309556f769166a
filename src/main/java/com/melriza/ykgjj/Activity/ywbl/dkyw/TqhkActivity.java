/*
 * Fetches the early-repayment figures, shows selected rows in a list, and passes nine named values
 * on to Tqhk2Activity. The success callback walks the response rows once. Each row whose name
 * matches one of nine keys copies its info into the matching field. Separately, every row whose
 * format is "1" is added to the displayed list. The Next button finishes this screen and sends
 * those nine fields as extras under the same key names.
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.Tqhkfx1Adapter;
import com.melriza.ykgjj.Bean.Tqhkfx1Bean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class TqhkActivity extends BaseActivity {

	private static final String TAG = "TqhkActivity";
	private ListView listview_common;
	private Button btn_tj;
	/**
	 * These four default to "" and the next five to null, so a key absent from the response is
	 * forwarded as "" or null respectively.
	 */
	private String loancontrnum = "";
	private String remainterm = "";
	private String lasttransdate = "";
	private String loaneename = "";
	private String ahdrepayallamt1;
	private String owetotalamt;
	private String newint;
	private String ahdrepaylowamt;
	private String undueprin;

	private Tqhkfx1Bean tqhkfx1Bean;

	@Override
	protected int getLayout() {
		return R.layout.activity_tqhk2;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("提前还款");
		loadData();
		// The listener is attached while the request is still in flight; the values it forwards
		// are whatever the success callback has stored by the time of the tap.
		btn_tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(TqhkActivity.this, Tqhk2Activity.class);
				intent.putExtra("loancontrnum", loancontrnum);
				intent.putExtra("remainterm", remainterm);
				intent.putExtra("lasttransdate", lasttransdate);
				intent.putExtra("loaneename", loaneename);
				intent.putExtra("ahdrepayallamt1", ahdrepayallamt1);
				intent.putExtra("owetotalamt", owetotalamt);
				intent.putExtra("newint", newint);
				intent.putExtra("ahdrepaylowamt", ahdrepaylowamt);
				intent.putExtra("undueprin", undueprin);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void findView() {
		listview_common = (ListView) findViewById(R.id.listview_common);
		btn_tj = (Button) findViewById(R.id.btn_tj);
	}

	private void loadData() {
		final ProgressHUD mprogressHUD = ProgressHUD.show(TqhkActivity.this, "请求中...", false, false, null);
		netapi.TQHKSYFX(new NetCommonCallBack<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mprogressHUD.dismiss();
				if (ex.toString().contains("ConnectException")) {
					ToastUtils.showShort(TqhkActivity.this, "请检查网络设置!");
				} else if (ex.toString().contains("SocketTimeoutException")) {
					ToastUtils.showShort(TqhkActivity.this, "请求服务器超时!");
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				mprogressHUD.dismiss();
			}

			@Override
			public void onSuccess(String jsonstr) {
				tqhkfx1Bean = gson.fromJson(jsonstr, new TypeToken<Tqhkfx1Bean>() {
				}.getType());
				if (tqhkfx1Bean.getRecode().equals("000000")) {
					// The Next button is made visible only when the response's recode is "000000".
					btn_tj.setVisibility(View.VISIBLE);
					List<Tqhkfx1Bean.ResultBean> tqhkfx1list = new ArrayList<>();
					// Name matching and list display are independent, so a row can both fill a
					// field and be shown; if a name repeats, the last row's info wins.
					for (int i = 0; i < tqhkfx1Bean.getResult().size(); i++) {
						if (tqhkfx1Bean.getResult().get(i).getName().equals("loancontrnum")) {
							loancontrnum = tqhkfx1Bean.getResult().get(i).getInfo();
						} else if (tqhkfx1Bean.getResult().get(i).getName().equals("remainterm")) {
							remainterm = tqhkfx1Bean.getResult().get(i).getInfo();
						} else if (tqhkfx1Bean.getResult().get(i).getName().equals("lasttransdate")) {
							lasttransdate = tqhkfx1Bean.getResult().get(i).getInfo();
						} else if (tqhkfx1Bean.getResult().get(i).getName().equals("loaneename")) {
							loaneename = tqhkfx1Bean.getResult().get(i).getInfo();
						} else if (tqhkfx1Bean.getResult().get(i).getName().equals("ahdrepayallamt1")) {
							ahdrepayallamt1 = tqhkfx1Bean.getResult().get(i).getInfo();
						} else if (tqhkfx1Bean.getResult().get(i).getName().equals("owetotalamt")) {
							owetotalamt = tqhkfx1Bean.getResult().get(i).getInfo();
						} else if (tqhkfx1Bean.getResult().get(i).getName().equals("newint")) {
							newint = tqhkfx1Bean.getResult().get(i).getInfo();
						} else if (tqhkfx1Bean.getResult().get(i).getName().equals("ahdrepaylowamt")) {
							ahdrepaylowamt = tqhkfx1Bean.getResult().get(i).getInfo();
						} else if (tqhkfx1Bean.getResult().get(i).getName().equals("undueprin")) {
							undueprin = tqhkfx1Bean.getResult().get(i).getInfo();
						}
						if (tqhkfx1Bean.getResult().get(i).getFormat().equals("1")) {
							tqhkfx1list.add(tqhkfx1Bean.getResult().get(i));
						}
					}
					listview_common.setAdapter(new Tqhkfx1Adapter(TqhkActivity.this, tqhkfx1list));
				} else {
					// On any other recode the server's msg is toasted and all nine fields keep
					// their defaults.
					ToastUtils.showToast(TqhkActivity.this, tqhkfx1Bean.getMsg());
				}

				// The indicator is dismissed only after parsing and list setup; onFinished
				// dismisses it again.
				mprogressHUD.dismiss();
				super.onSuccess(jsonstr);
			}
		});
	}
}
