/*
 * Shows a fixed list of three loan functions and routes a tap on one. Each item is built from
 * parallel title and action arrays and marked as needing login, and a tap without a user id opens
 * the login screen by intent action. With a user id, the apply and early-repayment items first
 * show a notice dialog. Its confirm button reads currentAct to open the matching screen, while any
 * other item starts its action as an intent.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.ykgjj.Activity.tq.TqhkxyActivity;
import com.melriza.ykgjj.Adapter.CommonTitleItemAdapter;
import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款业务列表
 *
 */
public class LoanYwActivity extends BaseActivity {
	private static String TAG = LoanYwActivity.class.getSimpleName();
	private ListView listView;
	private List<FunctionBean> list;
	/**
	 * Action of the last tapped item, read later by the notice dialog's confirm button.
	 */
	private String currentAct;

	@Override
	protected int getLayout() {
		return R.layout.listview_common;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.dkyw);
		list = initData();
		listView.setAdapter(new CommonTitleItemAdapter(this, list));
	}

	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.listview_common);
		listView.setOnItemClickListener(listener);
	}

	private List<FunctionBean> initData(){
		List<FunctionBean> list = new ArrayList<>();
		// title and action are paired by index, so both arrays must keep the same length and
		// order.
		int[] title = new int[]{
				R.string.gjjwkxyqd,
				R.string.tqhk,
				R.string.dksq
		};
		String[] action = new String[]{
				"com.nt.gjj.app.GJJWKXYQD",
				"com.nt.gjj.app.TQHK",
				"com.nt.gjj.app.DKSQ"
		};
		for (int i = 0; i < title.length; i++) {
			FunctionBean bean = new FunctionBean();
			bean.setCategory("1");  //默认为1
			bean.setNeedLogin(true);
			bean.setAction(action[i]);
			// A zero resource id leaves the item without a name instead of attempting the string
			// lookup.
			if (title[i] != 0)
				bean.setFucName(getResources().getString(title[i]));

			list.add(bean);
		}
		return list;
	}

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String action = list.get(position).getAction();
			boolean isNeedLogin = list.get(position).getNeedLogin();
			currentAct = action;
			// With a user id, DKSQ and TQHK show a notice whose confirm button opens the matching
			// screen. Other actions start by intent action, and an empty action does nothing.
			if (isNeedLogin && !BaseApp.getInstance().isUserIdEmpty()) {//判断是否登录
				if ("com.nt.gjj.app.DKSQ".equals(action)){ //贷款申请
					mprogressHUD = ProgressHUD.show(LoanYwActivity.this,
							R.string.notice_dk_title,
							R.string.notice_tq_message3,
							"确定", "", clickListener);
				}else if ("com.nt.gjj.app.TQHK".equals(action)){
					mprogressHUD = ProgressHUD.show(LoanYwActivity.this,
							R.string.notice_dk_title,
							R.string.notice_tq_message3,
							"确定", "", clickListener);
				}else {
					if(("").equals(action)){
					}else{
						Intent intent = new Intent(action);
						startActivity(intent);
					}
				}
			}else if(isNeedLogin && BaseApp.getInstance().isUserIdEmpty()){
				Intent intent = new Intent("com.nt.gjj.app.LOGIN");
				startActivity(intent);
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both notices share this listener, so it matches on currentAct rather than on the
			// view. It starts the screen and then closes the notice if it is still showing.
			if ("com.nt.gjj.app.DKSQ".equals(currentAct)) { 
				Intent intent = new Intent(LoanYwActivity.this, DksqActivity.class);
				startActivity(intent);
				if (mprogressHUD.isShowing()) {
					mprogressHUD.dismiss();
				}
			}else if ("com.nt.gjj.app.TQHK".equals(currentAct)){
				Intent intent = new Intent(LoanYwActivity.this, TqhkxyActivity.class);
				startActivity(intent);
				if (mprogressHUD.isShowing()) {
					mprogressHUD.dismiss();
				}
			}

		}
	};
}
