/*
 * Builds a contact-details edit form: it binds two read-only title/value rows, seven text fields
 * and two buttons, and sends clicks on both buttons through one shared listener. The submit button
 * leads to checkParams, which reads every editable field and shows a short toast when the code
 * field is empty. A handler message with what 0 starts a one-minute countdown attached to the code
 * button.
 */
package com.melriza.ykgjj.Activity.dk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.HorizontalTitleValue;

public class JkrlxfsxgActivity extends BaseActivity{
	private static String TAG = "JkrlxfsxgActivity";
	
	private HorizontalTitleValue xm,zjhm;
	private EditTextLayout dwdh,jtdh,jtzz,email,lxr,lxrdh,yzm;
	private Button getyzm,tj;
	private TimeCount timer;
	
	/**
	 * One listener serves both buttons and picks the branch by view id; it is created as a field
	 * of the activity, so it already exists when findView attaches it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jkrlxfsxg_getyzm:
				
				break;
			case R.id.jkrlxfsxg_tj:
				checkParams();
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
		setTitle(R.string.jkrlxfsxg);
	}

	@Override
	protected void findView() {
		this.xm = (HorizontalTitleValue) findViewById(R.id.jkrlxfsxg_xm);
		this.zjhm = (HorizontalTitleValue) findViewById(R.id.jkrlxfsxg_zjhm);
		this.dwdh = (EditTextLayout) findViewById(R.id.jkrlxfsxg_dwdh);
		this.jtdh = (EditTextLayout) findViewById(R.id.jkrlxfsxg_jtdh);
		this.jtzz = (EditTextLayout) findViewById(R.id.jkrlxfsxg_jtzz);
		this.email = (EditTextLayout) findViewById(R.id.jkrlxfsxg_email);
		this.lxr = (EditTextLayout) findViewById(R.id.jkrlxfsxg_lxr);
		this.lxrdh = (EditTextLayout) findViewById(R.id.jkrlxfsxg_lxrdh);
		this.yzm = (EditTextLayout) findViewById(R.id.jkrlxfsxg_dxyzm);
		this.getyzm = (Button) findViewById(R.id.jkrlxfsxg_getyzm);
		this.tj = (Button) findViewById(R.id.jkrlxfsxg_tj);
		getyzm.setOnClickListener(listener);
		tj.setOnClickListener(listener);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_jkrlxfsxg;
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 60000 ms in total with 1000 ms steps gives sixty ticks shown through the code
				// button; each message 0 builds a new TimeCount and replaces the one in the field.
				timer = new TimeCount(JkrlxfsxgActivity.this, 60000, 1000, getyzm,"22");
				timer.start();
				break;
			}
		};
	};
	
	/**
	 * 校验参数
	 */
	private void checkParams(){
		String mdwdh = dwdh.getText(); //单位电话
		String mjtdh = jtdh.getText(); //家庭电话
		String mjtzz = jtzz.getText(); //家庭地址
		String memail = email.getText(); //email
		String mlxr = lxr.getText(); //联系人
		String mlxrdh = lxrdh.getText(); //联系人电话
		String myzm = yzm.getText(); //验证码
		
		// Calling equals on the literal means a null text does not throw; only an exactly empty
		// string shows the toast, so a value made of spaces passes.
		if("".equals(myzm)){
			ToastUtils.showShort(this, "短信验证码不能为空");
		}
		
		
	}
	
}
