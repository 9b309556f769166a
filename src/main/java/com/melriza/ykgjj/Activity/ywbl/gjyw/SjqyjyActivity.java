/*
 * Shows whether the user's phone signing is active and lets them sign or cancel it after an SMS
 * check. On each onResume, httpRequest4Info sends the phone stored in BaseApp. A "000000" reply
 * stores state1 and relphone and posts what 1, which fills the status row, the button label and
 * smtranstype. The send link calls getMsgCheckidRequest, which starts a 60-second countdown on
 * success. The commit button runs httpRequest4Commit with the number, code and smtranstype;
 * success posts what 5, which toasts and closes the screen.
 */
package com.melriza.ykgjj.Activity.ywbl.gjyw;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.TimeCountTv;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.HorizontalTitleValue;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class SjqyjyActivity extends BaseActivity {
	private static final String TAG = SjqyjyActivity.class.getSimpleName();
	private EditTextLayout etl_sjhm,etl_yzm;
	private HorizontalTitleValue htv_grzh,htv_name,htv_qyzt;
	private Button btn_commit;
	private LinearLayout layout_input,layout_notice;
	private TextView  tv_fs,tv_notice;
	private TimeCountTv timer;

	@Override
	protected int getLayout() {
		return R.layout.activity_sjqyjy;
	}

	@Override
	protected void initParams() {
		showForwardView(true);
		showBackwardView(true);
		setTitle(R.string.sjqy);
		// Name and account number come from BaseApp, not from the server reply.
		htv_name.setValue(BaseApp.getInstance().getUserName());
		htv_grzh.setValue(BaseApp.getInstance().getSurplusAccount());

		tv_fs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read again on every tap, so the code goes to whatever the field
				// holds at that moment. When signed, the handler may have filled it with relphone.
				ssjhm = etl_sjhm.getText();

				if("".equals(ssjhm)) {
					ToastUtils.showShort(SjqyjyActivity.this, "请输入手机号码");
					return;
				}
				getMsgCheckidRequest();
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpRequest4Commit();
			}
		});
	}


	@Override
	protected void findView() {
		layout_input = (LinearLayout) findViewById(R.id.activity_sjqy_input_layout);
		layout_notice = (LinearLayout) findViewById(R.id.activity_sjqy_layout_notice);
		htv_grzh = (HorizontalTitleValue) findViewById(R.id.activity_sjqy_htv_grzh);
		htv_name= (HorizontalTitleValue) this.findViewById(R.id.activity_sjqy_htv_name);
		htv_qyzt= (HorizontalTitleValue) this.findViewById(R.id.activity_sjqy_htv_qyzt);
		etl_sjhm = (EditTextLayout) this.findViewById(R.id.activity_sjqy_etl_qysjhm);
		etl_yzm = (EditTextLayout) this.findViewById(R.id.activity_sjqy_etl_yzm);
		tv_notice =(TextView) this.findViewById(R.id.activity_sjqy_tv_notice_info);
		btn_commit=(Button) this.findViewById(R.id.activity_sjqy_btn_commit);
		tv_fs =(TextView) this.findViewById(R.id.activity_sjqy_tv_getyzm);
	}
	private String ssjhm,syzm;
	/**
	 * state1 and relphone are set only from a successful info reply and keep their earlier values
	 * when a key is absent. A null state1 leaves the screen unchanged.
	 */
	private String state1;
	private String relphone;


	// 电话查询
	private void httpRequest4Info() {
		final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...",
				false, false, null);
		netapi.HQQYXX(BaseApp.getInstance().getPhone(),new NetCommonCallBack<String>() {

			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				super.onError(e, isOnCallback);
				mprogressHUD.dismiss();
			}

			@Override
			public void onFinished() {
				super.onFinished();
				mprogressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				mprogressHUD.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Absent keys fall back to empty strings. A reply without recode therefore
					// counts as a failure and toasts an empty msg.
					String recode = "", msg = "";
					if (json.has("recode")) {
						recode = json.getString("recode");
					}
					if (json.has("msg")) {
						msg = json.getString("msg");
					}
					if (recode.equals("000000")) {
						if (json.has("state1")) {
							state1 = json.getString("state1");
						}
						if (json.has("relphone")) {
							relphone = json.getString("relphone");
						}
						handler.sendEmptyMessage(1);
					} else {
						Toast.makeText(SjqyjyActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(result);
			}

		});
	}

	/**
	 * Both fields must be non-empty. smtranstype comes from the last info reply: "2" when signed
	 * and "1" otherwise. It stays null until a reply with state1 has been handled.
	 */
	private void httpRequest4Commit(){
		ssjhm = etl_sjhm.getText();
		syzm = etl_yzm.getText();
		if("".equals(ssjhm)) {
			ToastUtils.showShort(SjqyjyActivity.this, "请输入手机号码");
			return;
		}
		if("".equals(syzm)) {
			ToastUtils.showShort(SjqyjyActivity.this, "请输入短信验证码");
			return;
		}
		final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...",
				false, false, null);
		netapi.DXYQJC(ssjhm, syzm,smtranstype,new NetCommonCallBack<String>() {

			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				super.onError(e, isOnCallback);
				mprogressHUD.dismiss();
			}

			@Override
			public void onFinished() {
				super.onFinished();
				mprogressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				mprogressHUD.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(result);
					String recode = "", msg = "";
					if (json.has("recode")) {
						recode = json.getString("recode");
					}
					if (json.has("msg")) {
						msg = json.getString("msg");
					}
					// Only recode "000000" counts as done. Any other code toasts the server's msg.
					if (recode.equals("000000")) {
						handler.sendEmptyMessage(5);
					} else {
						Toast.makeText(SjqyjyActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(result);
			}

		});
	}

	/**
	 * A Handler.Callback that returns false lets the Handler's own handleMessage run too, and that
	 * method does nothing here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if(state1!=null) {
						String qyzt = "";
						String btn_text="";
						// Example: state1 "1" shows signed, labels the button to cancel signing
						// and sets smtranstype "2". Any other value shows unsigned, labels it to
						// sign and sets "1".
						qyzt = "1".equals(state1)?"已签约":"未签约";
						btn_text="1".equals(state1)?"解除签约":"签约";
						smtranstype="1".equals(state1)?"2":"1";
						htv_qyzt.setValue(qyzt);
						btn_commit.setText(btn_text);
						// The number field is filled and locked only when the user is signed and
						// relphone came back, so a cancellation targets the signed number.
						if("1".equals(state1)) {
							if(relphone!=null) {
								etl_sjhm.setInfo(relphone);
								etl_sjhm.setEditEnable(false);
							}
						}
					}
					break;
				case 5 :
					ToastUtils.showShort(SjqyjyActivity.this, "办理成功！");
					finish();
					break;
			}
			return false;
		}
	});
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the status on every resume, including the first one and each return from
		// another screen.
		httpRequest4Info();
	}
	private String smtranstype;

	private void getMsgCheckidRequest() {
		mprogressHUD = ProgressHUD.show(this, "获取中...", true, false,
				null);

		// ssjhm was checked as non-empty by the send listener just before this call.
		netapi.GETSMSCODE(ssjhm, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				super.onError(e, isOnCallback);
				mprogressHUD.dismiss();
				// An error only re-enables the link; no message is shown.
				tv_fs.setClickable(true);
				tv_fs.setEnabled(true);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				mprogressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				mprogressHUD.dismiss();
				JsonParser jsonParser = new JsonParser();
				JsonObject jb = jsonParser.parse(result).getAsJsonObject();
				// recode and msg must both be present as strings, because getAsString is called
				// without checks.
				String recode = jb.get("recode").getAsString();
				String msg = jb.get("msg").getAsString();
				if (recode.equals("000000")) {
					Toast.makeText(SjqyjyActivity.this, "获取成功",
							Toast.LENGTH_LONG).show();
					mprogressHUD.dismiss();
					// TimeCountTv counts down 60000 ms in 1000 ms steps on tv_fs, that is 60
					// ticks.
					timer = new TimeCountTv(SjqyjyActivity.this, 60000, 1000, tv_fs, "yzmxh");
					timer.start();
				} else {
					// 重置验证码按钮，防止标记和误操作
					tv_fs.setClickable(true);
					// On a rejected request the link is restored to its send label and the server
					// message is shown.
					tv_fs.setEnabled(true);
					// 进度改变文字
					tv_fs.setText("发送");
					mprogressHUD.dismiss();
					showMsgDialog(SjqyjyActivity.this, msg);
				}
				super.onSuccess(result);
			}
		});
	}
}
