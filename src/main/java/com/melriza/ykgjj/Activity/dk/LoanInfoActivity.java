/*
 * Shows a borrower's loan details, fetched from the server, in five stacked lists. initParams
 * starts the request through getLoanInfo, which shows a progress view and passes three values held
 * by the app instance. When the server returns the success code, the JSON result array is stored
 * in the shared list field and message 1 is posted. The handler then splits that list by each
 * item's format value and binds each part to its own ListView. Other codes close the progress view
 * and show the server message in a dialog, and two buttons open further screens by implicit intent
 * action.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.TitleInfoAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class LoanInfoActivity extends BaseActivity{
	private static String TAG = "LoanInfoActivity";
	
	private TitleInfoAdapter mAdapter,sAdapter,aAdapter,bAdapter,cAdapter;
	private Button btn_mxcx,btn_hkjh;
	private LinearLayout container;
	private ListView jbxx,zhzt,lv_a,lv_b,lv_c;
	/**
	 * list holds the raw server items written in onSuccess; the other five are rebuilt from it
	 * each time message 1 is handled.
	 */
	private List<CommonBean> list,resultList,detailList,aList,bList,cList;
	private ProgressHUD mProgressHUD;
	private ScrollView sv;
	
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("贷款信息");
		getLoanInfo();
		
		// The buttons are used here, so findView must already have assigned them, or this line
		// throws a NullPointerException.
		btn_mxcx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.nt.gjj.app.HKMXCX");	
				startActivity(intent);
			}
		});
		
		btn_hkjh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.nt.gjj.app.HKJHCX");	
				startActivity(intent);
			}
		});
		

    }

	@Override
	protected void findView() {
		this.container = (LinearLayout) findViewById(R.id.activity_layout_container);
		this.jbxx = (ListView) findViewById(R.id.jbxx);
		this.zhzt = (ListView) findViewById(R.id.zhzt);
		this.lv_a = (ListView) findViewById(R.id.lv_a);
		this.lv_b = (ListView) findViewById(R.id.lv_b);
		this.lv_c = (ListView) findViewById(R.id.lv_c);
		this.sv = (ScrollView) findViewById(R.id.sv);
		this.btn_mxcx = (Button) findViewById(R.id.btn_mxcx);
		this.btn_hkjh = (Button) findViewById(R.id.btn_hkjh);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_layout_loaninfo;
	}
    
	/**
	 * The handler is bound to the looper of the thread that constructed the activity, so the view
	 * updates below run there and not inside the network callback.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				sv.setVisibility(View.VISIBLE);
				resultList = new ArrayList<CommonBean>();
				detailList = new ArrayList<CommonBean>();
				aList = new ArrayList<CommonBean>();
				bList = new ArrayList<CommonBean>();
				cList = new ArrayList<CommonBean>();
				// Each item is routed by its format string; for example, format "3" goes to aList
				// and so to lv_a. The checks are separate comparisons against literals, so an item
				// with a null format or any other value, such as "6", lands in no list.
				for(int i=0;i<list.size();i++){
					if("1".equals(list.get(i).getFormat())){
						resultList.add(list.get(i));
					}
					if("2".equals(list.get(i).getFormat())){
						detailList.add(list.get(i));
					}
					if("3".equals(list.get(i).getFormat())){
						aList.add(list.get(i));
					}
					if("4".equals(list.get(i).getFormat())){
						bList.add(list.get(i));
					}
					if("5".equals(list.get(i).getFormat())){
						cList.add(list.get(i));
					}
				}
				
				mAdapter = new TitleInfoAdapter(LoanInfoActivity.this, resultList);
				jbxx.setAdapter(mAdapter);
				
				sAdapter = new TitleInfoAdapter(LoanInfoActivity.this, detailList);
				zhzt.setAdapter(sAdapter);
				
				aAdapter = new TitleInfoAdapter(LoanInfoActivity.this, aList);
				lv_a.setAdapter(aAdapter);
				
				bAdapter = new TitleInfoAdapter(LoanInfoActivity.this, bList);
				lv_b.setAdapter(bAdapter);
				
				cAdapter = new TitleInfoAdapter(LoanInfoActivity.this, cList);
				lv_c.setAdapter(cAdapter);

				
				// Each ListView is passed here only after its adapter has been set, so the call
				// works on the new rows.
				Utils.setListViewHeightBasedOnChildren(jbxx);
				Utils.setListViewHeightBasedOnChildren(zhzt);
				Utils.setListViewHeightBasedOnChildren(lv_a);
				Utils.setListViewHeightBasedOnChildren(lv_b);
				Utils.setListViewHeightBasedOnChildren(lv_c);
				
				break;
			}
		}
	};
	
    public void getLoanInfo(){
		// Every branch of onError and onSuccess below dismisses this progress view.
		mProgressHUD = ProgressHUD.show(this, "请稍候...", false,
				false, null);
		netapi.getLoanInfo(BaseApp.getInstance().getCertinum(),
				BaseApp.getInstance().getSurplusAccount(), 
				BaseApp.getInstance().getLoancontrnum(),
				new NetCommonCallBack<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors are matched by exception name in the text; only these two show a dialog
				// here, and every error dismisses the progress view.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(LoanInfoActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(LoanInfoActivity.this, "请求服务器超时!");
				} else {
					mProgressHUD.dismiss();
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();

			}

			@Override
			public void onSuccess(String result) {
				JsonParser parser = new JsonParser();
				JsonObject  json = parser.parse(result).getAsJsonObject();
				// The reply must carry the string fields recode and msg; 000000 takes the data
				// path, 299998 opens the timeout dialog, and any other code shows msg in a plain
				// dialog.
				String retCode = json.get("recode").getAsString();
				String msg = json.get("msg").getAsString();
				if (retCode.equals("000000")) {
					mProgressHUD.dismiss();

					Gson gson = new Gson();
					// The result member is read as an array of CommonBean and stored in the field
					// before message 1 is sent, because the handler reads list.
					list = gson.fromJson(json.get("result"), 
							new TypeToken<ArrayList<CommonBean>>() {}.getType());

					
					handler.sendEmptyMessage(1);
				}else if(retCode.equals("299998")){
					mProgressHUD.dismiss();
					showTimeoutDialog(LoanInfoActivity.this,msg);
				} else {
					mProgressHUD.dismiss();
					showMsgDialog(LoanInfoActivity.this, msg);
				}

				// super.onSuccess runs after whichever branch was taken.
				super.onSuccess(result);
			}

		});

	}
}
