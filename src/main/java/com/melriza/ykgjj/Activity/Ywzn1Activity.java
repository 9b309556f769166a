/*
 * Shows a guide list screen that fetches one flat array of nodes from a gateway and lets four tabs
 * choose which slice of it is listed. getFxxx requests the array for strucid, splits it into
 * category nodes (leaf_doc "0") and leaf nodes, then calls getRealData. getRealData filters the
 * leaves by a parent id and posts to handler, which rebuilds the adapter from realList. The parent
 * id is the pid extra when one was passed, otherwise the id of the category matching the selected
 * tab. Tapping a row with content opens Ywzn2Activity with that HTML; tapping one without content
 * reopens this screen with the row's id as pid, going one level deeper.
 */
package com.melriza.ykgjj.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.ykgjj.Adapter.YwznAdapter1;
import com.melriza.ykgjj.Bean.YwznBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
* <p>类描述:业务指南</p>
 */
public class Ywzn1Activity extends BaseActivity implements View.OnClickListener{

	private static String TAG = "ZxgkActivity";
	private ListView mListView;
	private ProgressHUD mProgressHUD;
	private YwznAdapter1 mAdapter;
	private String isRequest = "1";
	/**
	 * Parent id from the launching intent; while it is empty the selected tab picks the parent,
	 * and once set every tab yields the same filter.
	 */
	private String pid = "";
	/**
	 * Passed with the gateway URL to netapi.getBaseRequestParams to build the request.
	 */
	private String buzType = "5752";
	/**
	 * Sent as the request parameter and forwarded unchanged to every screen opened from here;
	 * defaults to "4" without an extra.
	 */
	private String strucid = "4";
	/**
	 * Only read from the intent and handed on to the next screen.
	 */
	private String titleid = "";
	
	/**
	 * Every node from the last response; curMList holds the leaves, curCatesList the categories.
	 */
	private List<YwznBean> mList = null;
	private List<YwznBean> curMList = null;
	private List<YwznBean> curCatesList = null;
	/**
	 * The rows the adapter currently shows; cleared and refilled in place by getRealData.
	 */
	private List<YwznBean> realList = null;
	
	private LinearLayout ll_gjjjc;
	private LinearLayout ll_gjjtq;
	private LinearLayout ll_gjjdk;
	private LinearLayout ll_qtyw;
	private LinearLayout ll_footer;
	private TextView gjjjc;
	private TextView gjjjc_tag;
	private TextView gjjtq;
	private TextView gjjtq_tag;
	private TextView gjjdk;
	private TextView gjjdk_tag;
	private TextView qtyw;
	private TextView qtyw_tag;
	
	private int loadGjjjc = 1;
	private int moreGjjjc = 2;
	private int loadGjjtq = 3;
	private int moreGjjtq = 4;
	private int loadGjjdk = 5;
	private int moreGjjdk = 6;
	
	/**
	 * Selected tab as "0" to "3", read by getCurId to choose which category title to match.
	 */
	private String currentItem = "0";
	//分类数目，为4时显示其他业务
	private int index = 0;
	/**
	 * Built with the activity on the main thread, so the callback runs there. Only what == 1 is
	 * handled, and each one builds a new adapter over realList.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1){
				mAdapter = new YwznAdapter1(Ywzn1Activity.this,realList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			return false;
		}
	});
	
	@Override
	protected int getLayout() {
		return R.layout.listview_common;
	}
	
	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.listview_common);
		ll_gjjjc = (LinearLayout) findViewById(R.id.ll_gjjjc);
		ll_gjjtq = (LinearLayout) findViewById(R.id.ll_gjjtq);
		ll_gjjdk = (LinearLayout) findViewById(R.id.ll_gjjdk);
		ll_qtyw = (LinearLayout) findViewById(R.id.ll_qtyw);
		ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
		gjjjc = (TextView) findViewById(R.id.gjjjc);
		gjjjc_tag = (TextView) findViewById(R.id.gjjjc_tag);
		gjjtq = (TextView) findViewById(R.id.gjjtq);
		gjjtq_tag = (TextView) findViewById(R.id.gjjtq_tag);
		gjjdk = (TextView) findViewById(R.id.gjjdk);
		gjjdk_tag = (TextView) findViewById(R.id.gjjdk_tag);
		qtyw = (TextView) findViewById(R.id.qtyw);
		qtyw_tag = (TextView) findViewById(R.id.qtyw_tag);

		ll_gjjjc.setOnClickListener(this);
		ll_gjjdk.setOnClickListener(this);
		ll_gjjtq.setOnClickListener(this);
		ll_qtyw.setOnClickListener(this);

	}
	
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		realList = new ArrayList<YwznBean>();
		Intent startIntent = getIntent();
		// Each extra replaces its default only when present, so a missing extra keeps the field's
		// initial value.
		if (startIntent.getStringExtra("pid") != null) {
			pid = startIntent.getStringExtra("pid");
		}
		if (startIntent.getStringExtra("isRequest") != null) {
			isRequest = startIntent.getStringExtra("isRequest");
		}
		if (startIntent.getStringExtra("strucid") != null) {
			strucid = startIntent.getStringExtra("strucid");
		}
		if (startIntent.getStringExtra("titleid") != null) {
			titleid = startIntent.getStringExtra("titleid");
		}
		String startTitle = startIntent.getStringExtra("title");
		setTitle(startTitle != null ? startTitle : "业务指南");
		// Not cancelable; closed in onFinished or earlier on error paths.
		mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
		getFxxx();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A row with non-empty content is a document to display; null or "" means it is a
				// folder to open.
				if (realList.get(position).getContent()!=null&&!realList.get(position).getContent().equals("")){
					Intent intent  =new Intent(Ywzn1Activity.this,Ywzn2Activity.class);
					intent.putExtra("title", realList.get(position).getTitle());
					intent.putExtra("titleid", titleid);
					intent.putExtra("contentHtml", realList.get(position).getContent());
					startActivity(intent);
				}else{
					// Opens this same activity again with the row's id as pid, so the new screen
					// filters leaves by that parent instead of by tab.
					Intent intent  =new Intent(Ywzn1Activity.this,Ywzn1Activity.class);
					intent.putExtra("title", realList.get(position).getTitle());
					intent.putExtra("isRequest", "1");
					intent.putExtra("strucid", strucid);
					intent.putExtra("titleid", titleid);
					intent.putExtra("pid", realList.get(position).getId());
					startActivity(intent);
				}
				
			}
		});
	}
	
	/**
	 * 
	* 方法描述：获取数据信息
	 */
	private void getFxxx(){
		RequestParams rp = netapi.getBaseRequestParams(buzType,"https://gateway.example/miapp/app00041700.A1201/gateway");
		rp.addBodyParameter("strucid", strucid);
		x.http().get(rp,new NetCommonCallBack<String>(){

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Matches the exception by its toString; other errors get no dialog here and only
				// reach super.
				if (arg0.toString().contains("ConnectException")) {
					mProgressHUD.dismiss();
					showMsgDialog(Ywzn1Activity.this, "请检查网络设置!");
				} else if (arg0.toString().contains("SocketTimeoutException")) {
					mProgressHUD.dismiss();
					showMsgDialog(Ywzn1Activity.this, "请求服务器超时!");
				}
				super.onError(arg0, arg1);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Runs after success or error, so the HUD closes whichever path was taken.
				mProgressHUD.dismiss();
			}

			@Override
			public void onSuccess(String arg0) {
				// Fresh lists for each response, so a repeated load replaces the earlier nodes
				// instead of appending.
				mList = new ArrayList<YwznBean>();
				curMList = new ArrayList<YwznBean>();
				curCatesList = new ArrayList<YwznBean>();
				JSONObject jo;
				try {
					jo = new JSONObject(arg0);
					if(jo.has("returnCode")){
						// A non-numeric returnCode makes getInt throw, which lands in the
						// JSONException branch below.
						String code = String.valueOf(jo.getInt("returnCode"));
						String message = null;
						if(jo.has("message")){
							message = jo.getString("message");
						}
						if(code.equals("0")){
							if(jo.has("data")){
								ll_footer.setVisibility(View.VISIBLE);
								mProgressHUD.dismiss();
								// The data array is read back as a string and reparsed with Gson
								// so each element maps straight to a YwznBean.
								JsonElement list = new JsonParser().parse(jo.getString("data"));
								JsonArray arrayList = list.getAsJsonArray();
								Gson GSON = new GsonBuilder().create();
								for (JsonElement data : arrayList) {
									YwznBean mBean = GSON.fromJson(data, YwznBean.class);
									mList.add(mBean);
								}
								// Counts categories from zero on every load; with categories A, B,
								// C, D the fourth one makes the other-business tab visible, and a
								// fifth changes nothing further.
								index = 0;
								for(int i=0;i<mList.size();i++){
									if(mList.get(i).getLeaf_doc().equals("0")){
										curCatesList.add(mList.get(i));	
										index = index + 1;
										if(index == 4) {
											ll_qtyw.setVisibility(View.VISIBLE);
										}
									}else{
										curMList.add(mList.get(i));
									}
								}
								// Builds the first list for the default tab "0" once both lists
								// are filled.
								getRealData();
							}
						}else{
							mProgressHUD.dismiss();
							showMsgDialog(Ywzn1Activity.this, message);
						}
					}else{
						mProgressHUD.dismiss();
						// A response without returnCode shows the dialog with a null message.
						showMsgDialog(Ywzn1Activity.this, null);
					}
				} catch (JSONException e) {
					mProgressHUD.dismiss();
					e.printStackTrace();
				}
				super.onSuccess(arg0);
			}
			
		});
	}

	/**
	 * 方法描述: 获取当前选中分类的id
	* @return
	 */
	private String getCurId(){
		// This local shadows the field; "treeDemo_2" is returned when no category title matches
		// the tab. The first matching category in response order wins.
		String pid = "treeDemo_2";
		for(YwznBean bean :curCatesList){
			if("0".equals(currentItem)&&bean.getTitle().contains("存")){
				pid = bean.getId();
				break;
			}else if("1".equals(currentItem)&&bean.getTitle().contains("取")){
				pid = bean.getId();
				break;
			}else if("2".equals(currentItem)&&bean.getTitle().contains("贷")){
				pid = bean.getId();
				break;
			}else if ("3".equals(currentItem)&&bean.getTitle().contains("其")){
				pid = bean.getId();
				break;
			}
		}
		return pid;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ll_gjjjc:
			gjjjc.setTextColor(getResources().getColor(R.color.main_blue));
			gjjjc_tag.setVisibility(View.VISIBLE);
			gjjtq.setTextColor(getResources().getColor(R.color.ligth_blue));
			gjjtq_tag.setVisibility(View.INVISIBLE);
			gjjdk.setTextColor(getResources().getColor(R.color.ligth_blue));
			gjjdk_tag.setVisibility(View.INVISIBLE);
			currentItem = "0";
			// The fourth tab's styling is reset only when at least four categories were counted.
			if(index >= 4) {
				qtyw.setTextColor(getResources().getColor(R.color.ligth_blue));
				qtyw_tag.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.ll_gjjtq:
			gjjtq.setTextColor(getResources().getColor(R.color.main_blue));
			gjjtq_tag.setVisibility(View.VISIBLE);
			gjjjc.setTextColor(getResources().getColor(R.color.ligth_blue));
			gjjjc_tag.setVisibility(View.INVISIBLE);
			gjjdk.setTextColor(getResources().getColor(R.color.ligth_blue));
			gjjdk_tag.setVisibility(View.INVISIBLE);
			currentItem = "1";
			if(index >= 4) {
				qtyw.setTextColor(getResources().getColor(R.color.ligth_blue));
				qtyw_tag.setVisibility(View.INVISIBLE);
			}
			break;
		
		case R.id.ll_gjjdk:
			gjjdk.setTextColor(getResources().getColor(R.color.main_blue));
			gjjdk_tag.setVisibility(View.VISIBLE);
			gjjjc.setTextColor(getResources().getColor(R.color.ligth_blue));
			gjjjc_tag.setVisibility(View.INVISIBLE);
			gjjtq.setTextColor(getResources().getColor(R.color.ligth_blue));
			gjjtq_tag.setVisibility(View.INVISIBLE);
			currentItem = "2";
			if(index >= 4) {
				qtyw.setTextColor(getResources().getColor(R.color.ligth_blue));
				qtyw_tag.setVisibility(View.INVISIBLE);
			}
			break;
			
		case R.id.ll_qtyw:
			gjjdk.setTextColor(getResources().getColor(R.color.ligth_blue));
			gjjdk_tag.setVisibility(View.INVISIBLE);
			gjjjc.setTextColor(getResources().getColor(R.color.ligth_blue));
			gjjjc_tag.setVisibility(View.INVISIBLE);
			gjjtq.setTextColor(getResources().getColor(R.color.ligth_blue));
			gjjtq_tag.setVisibility(View.INVISIBLE);
			currentItem = "3";
			qtyw.setTextColor(getResources().getColor(R.color.main_blue));
			qtyw_tag.setVisibility(View.VISIBLE);
			break;
		}
		// Every click refilters, so the list follows the newly selected tab.
		getRealData();
		
		
		
	}
	
	/**
	 * 方法描述:获取数据
	 */
	private void getRealData(){
		if (realList == null) {
			realList = new ArrayList<YwznBean>();
		}
		realList.clear();
		// With pid "" and currentItem "1", the first category whose title contains "取" supplies
		// curId, say "c7", and only leaves whose pid is "c7" are kept.
		String curId = "".equals(pid) ? getCurId() : pid;
		for (int i=0;i<curMList.size();i++){
			if (curMList.get(i).getPid().equals(curId)){
				realList.add(curMList.get(i));	
			}
		}
		// When no leaf matches, every leaf is shown, so the list is never empty while leaves
		// exist.
		if(realList.size()==0) {
			realList.addAll(curMList);
		}
		// The adapter swap is deferred to the handler instead of being done here.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	

}
