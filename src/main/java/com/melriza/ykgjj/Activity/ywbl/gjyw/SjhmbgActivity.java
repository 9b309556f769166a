/*
 * Lets the user replace the phone number bound to their account: it shows the old number passed in
 * the launching intent, requests an SMS code for the new number, then submits the change. The
 * click listener checks the inputs and disables the code button before getMsgCheckidRequest posts
 * an encrypted request. On success the handler (what 2) starts a countdown on that button; on
 * failure the button is re-enabled. The submit button runs checkParamsToRegister and then
 * httpRequest, and a "000000" reply posts what 0, which stores the new number in BaseApp and
 * closes the screen. The str* fields carry the trimmed inputs between these steps.
 */
package com.melriza.ykgjj.Activity.ywbl.gjyw;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.ZgxxbgzsBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.Base64;
import com.melriza.ykgjj.Common.Util.ConnectionChecker;
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SjhmbgActivity extends BaseActivity{
	final String TAG = SjhmbgActivity.class.getSimpleName();
	private TextView ysjhm;
	private EditText sjhm;
	private EditText dxyzm,et_gjjmm;
	private Button btn_getcheckid;
	private Button btn_sjhmbg;
	private String strYsjhm;
	private String strSjhm;
	private String strDxyzm;
	private String strGjjmm;
    private ProgressHUD mProgressHUD;
    private TimeCount timer;
    /**
     * Countdown length in milliseconds. With the 1000 ms tick passed to TimeCount this gives 60
     * one-second ticks.
     */
    private int timeouti = 60000;

	@Override
	protected int getLayout() {
		return R.layout.activity_xsjhmbg;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
        showForwardView(true);
		setActionBarBg(R.color.main_BG);
		setBackImageRes(R.mipmap.site_icon_back);
		setTitle("手机号码变更");
		// ysjhm is only assigned in findView, so findView must already have run when this line
		// executes. A missing extra sets null text.
		ysjhm.setText(getIntent().getStringExtra("ysjhm"));
	}

	@Override
	protected void findView() {
		ysjhm = (TextView) findViewById(R.id.ysjhm);
		et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
		sjhm = (EditText) findViewById(R.id.et_sjhm);
		dxyzm = (EditText) findViewById(R.id.et_dxyzm);
		btn_getcheckid = (Button) findViewById(R.id.btn_getcheckid);
		btn_sjhmbg = (Button) findViewById(R.id.btn_sjhmbg);
		btn_sjhmbg.setOnClickListener(clickListener);
		btn_getcheckid.setOnClickListener(clickListener);
	}

	// OnClickListener
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_getcheckid:
					ConnectionChecker cc = new ConnectionChecker(SjhmbgActivity.this);
					// When ConnectionChecker reports no connection, nothing is read or sent.
					if (!cc.Check()) {
						break;
					}
					strYsjhm = ysjhm.getText().toString().trim();
					strSjhm = sjhm.getText().toString().trim();
					strGjjmm = et_gjjmm.getText().toString().trim();
					// Only the new number and the fund password are needed to ask for a code. The
					// SMS code field is checked later, on submit.
					if(strSjhm.toString().equals("")) {
						ToastUtils.show(SjhmbgActivity.this, "新手机号码不能为空！",0);
					}else if(strGjjmm.toString().equals("")){
						ToastUtils.show(SjhmbgActivity.this, "公积金密码不能为空！",0);
					} else {
						// 重置验证码按钮，防止标记和误操作
						btn_getcheckid.setClickable(false);
						// The button stays disabled until the request fails or until the TimeCount
						// started on success takes it over.
						btn_getcheckid.setEnabled(false);
						// 进度改变文字
						btn_getcheckid.setText("获取中...");
						// 设置按钮文字大小
						btn_getcheckid.setTextSize(16);
						getMsgCheckidRequest();
					}
					break;
				case R.id.btn_sjhmbg:
					checkParamsToRegister();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Checks the old number, fund password, new number and SMS code in that order and toasts only
	 * the first empty one. httpRequest runs only when all four are non-empty.
	 */
	public void checkParamsToRegister() {
		strYsjhm = ysjhm.getText().toString().trim();
		strGjjmm = et_gjjmm.getText().toString().trim();
		strSjhm = sjhm.getText().toString().trim();
		strDxyzm = dxyzm.getText().toString().trim();
		if ("".equals(strYsjhm)) {
			ToastUtils.showLong(this, "原手机号码不能为空");
		}else if (strGjjmm.equals("")) {
			ToastUtils.showLong(this, "请输入公积金密码");
		} else if (strSjhm.equals("")) {
			ToastUtils.showLong(this, "请输入手机号码");
			return;
		} else if ("".equals(strDxyzm)) {
			ToastUtils.showLong(this, "请输入验证码");
		} else {// 校验通过
			httpRequest();
		}
	}
	private NetApi netapi = new NetApi();
	private void httpRequest() {
		final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
		// The fund password is Base64-encoded and then AES-encrypted. The new number is sent both
		// AES-encrypted and plain, and the old number is read again from the view. The flag is a
		// fixed "1".
		netapi.zGxxbg(BaseApp.getInstance().aes.encrypt(Base64.encode(strGjjmm.getBytes())),
				strDxyzm,"1", BaseApp.getInstance().aes.encrypt(strSjhm),
				ysjhm.getText().toString().trim(),
				strSjhm, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				mprogressHUD.dismiss();
				// Sorts the failure by matching exception class names in the toString text.
				// Connection failures and socket timeouts get fixed messages; anything else shows
				// the raw exception text.
				if (e.toString().indexOf("ConnectException") > -1) {
					ToastUtils.showShort(SjhmbgActivity.this, "请检查网络设置!");
				} else if (e.toString().indexOf("SocketTimeoutException") > -1) {
					ToastUtils.showShort(SjhmbgActivity.this, "请求服务器超时!");
				} else {
					ToastUtils.showShort(SjhmbgActivity.this, e.toString());
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				mprogressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				mprogressHUD.dismiss();
				ZgxxbgzsBean bean;
				Gson gson = new GsonBuilder().create();
				// The whole reply is mapped to ZgxxbgzsBean. recode "000000" hands off to the
				// handler, which finishes the screen; any other code toasts the server's msg.
				bean = gson.fromJson(result, new TypeToken<ZgxxbgzsBean>() {
				}.getType());
				bean.getResult();
				if (bean.getRecode().equals("000000")) {// 设置成功
					handler.sendEmptyMessage(0);
				} else {
					Toast.makeText(SjhmbgActivity.this,bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(result);
			}
		});
	}

	/**
	 * Builds the code request by hand with getBaseRequestParams. The ID number, new number and
	 * account number are AES-encrypted, and the JSON is sent as the single body field
	 * ybmapMessage.
	 */
	private void getMsgCheckidRequest() {
		mProgressHUD = ProgressHUD.show(this, "获取中...", true, false,
				null);
		RequestParams params = netapi.getBaseRequestParams(
				"5431",
				"https://gateway.example/miapp/app00041700.A0002/gateway");
		JSONObject message = new JSONObject();
		try {
			message.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
			message.put("tel", BaseApp.getInstance().aes.encrypt(strSjhm));
			message.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
			message.put("flag", "1");
			message.put("mescode", "");
			message.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.addBodyParameter("ybmapMessage", message.toString().trim());

		x.http().post(params, new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (mProgressHUD != null) {
					mProgressHUD.dismiss();
				}
				JsonParser jsonParser = new JsonParser();
				// recode and msg are read without presence checks, so the reply must hold both as
				// strings.
				JsonObject jb = jsonParser.parse(result).getAsJsonObject();
				String recode = jb.get("recode").getAsString();
				String msg = jb.get("msg").getAsString();
				if (recode.equals("000000")) {
					// The button stays disabled here because the handler's countdown takes it
					// over.
					handler.sendEmptyMessage(2);
				} else {
					// 重置验证码按钮，防止标记和误操作
					btn_getcheckid.setClickable(true);
					// On a rejected request the button is restored to its send label so the user
					// can ask again.
					btn_getcheckid.setEnabled(true);
					// 进度改变文字
					btn_getcheckid.setText("发送");
					mProgressHUD.dismiss();
					showMsgDialog(SjhmbgActivity.this, msg);
				}
			}

			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				super.onError(e, isOnCallback);
				if (mProgressHUD != null) {
					mProgressHUD.dismiss();
				}
				//重置验证码按钮，防止标记和误操作
				showMsgDialog(SjhmbgActivity.this, e.toString());
				// On a network error the button is also restored, after the error text is shown.
				btn_getcheckid.setClickable(true);
				btn_getcheckid.setEnabled(true);
				btn_getcheckid.setText("发送");
			}
		});
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread's
	 * Looper. what 0 means the number was changed and what 2 means the code was sent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String msgStr;
			switch (msg.what) {
				case 0:
					// The new number is written to BaseApp only after the server confirms the
					// change, so the rest of the app keeps the old one until then.
					BaseApp.getInstance().setPhone(strSjhm);
					msgStr = "手机号码变更成功！";
					ToastUtils.showShort(
							SjhmbgActivity.this, msgStr);
					finish();
					break;
				case 2:
					msgStr = "获取成功，请稍后！";
					Toast.makeText(SjhmbgActivity.this,
							msgStr, Toast.LENGTH_LONG).show();
					mProgressHUD.dismiss();
					// 验证码倒计时按钮启用并显示倒计时
					timer = new TimeCount(SjhmbgActivity.this,
							timeouti, 1000, btn_getcheckid, "yzmxh");
					// TimeCount drives btn_getcheckid for timeouti ms in 1000 ms steps, that is 60
					// ticks.
					timer.start();
					break;
				default:
					break;
			}
		};
	};
}
