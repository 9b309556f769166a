/*
 * Shows the top of the guide as up to four tabs with a list under them. One request downloads
 * every entry for strucid. Entries whose floor is "1" become curMList and label the radio buttons.
 * The selected tab's id picks its children from mList into dMList, which backs the list adapter.
 * Changing tabs clears and refills that same dMList object, so the adapter sees the new rows after
 * notifyDataSetChanged. Tapping a row either opens Ywzn1Activity one level down or opens
 * Ywzn2Activity with the row's HTML content.
 */
package com.melriza.ykgjj.Activity.zxgk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.ykgjj.Adapter.YwznAdapter;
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
 * 业务指南
 */
public class YwznActivity extends BaseActivity {
	private static String TAG = YwznActivity.class.getSimpleName();
	private ListView mListView;
	private RadioGroup rg_title;
	private String title;
	private RadioButton rb1,rb2,rb3,rb4;
	private String buzType = "5752";
	private String strucid = "";

	/**
	 * Every downloaded entry, across all floors, kept so tab switches can refilter without another
	 * request.
	 */
	private List<YwznBean> mList = null;
	/**
	 * Floor "1" entries in response order. Index 0 to 3 match rb1 to rb4, and the tab listener
	 * looks up ids by those positions.
	 */
	private List<YwznBean> curMList = null;
	/**
	 * Rows of the selected tab. The adapter holds this exact list, so it must be changed in place
	 * rather than reassigned after the adapter exists.
	 */
	private List<YwznBean> dMList = null;
	private YwznAdapter mAdapter;

	/**
	 * Id of the selected tab. Rows whose pid equals it are shown.
	 */
	private String pid = "";

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		strucid = getIntent().getStringExtra("strucid");
		title = getIntent().getStringExtra("title");
		setTitle(title);
		mProgressHUD = ProgressHUD.show(YwznActivity.this, "请稍候...", false, false, null);
		getFxxx();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Same split as in Ywzn1Activity: an empty or null content means the row
					// groups others, so the next screen lists children of this row's id.
					if (dMList.get(i).getContent() == null || dMList.get(i).getContent().equals("")) {
						Intent intent = new Intent(YwznActivity.this, Ywzn1Activity.class);
						intent.putExtra("title", dMList.get(i).getTitle());
						intent.putExtra("isRequest", "1");
						intent.putExtra("strucid", strucid);
						// The tab screen's title becomes titleid, which Ywzn1Activity uses as its
						// heading and keeps for deeper levels.
						intent.putExtra("titleid", title);
						intent.putExtra("pid", dMList.get(i).getId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(YwznActivity.this,Ywzn2Activity.class);
						intent.putExtra("title",dMList.get(i).getTitle());
						intent.putExtra("titleid",title);
						// The row's pid is sent under "time" along with the HTML.
						intent.putExtra("time",dMList.get(i).getPid());
						intent.putExtra("contentHtml", dMList.get(i).getContent());
				        startActivity(intent);
					}
			}
		});

	}


	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.listview_common);
		rg_title = (RadioGroup) findViewById(R.id.rg_title);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Before the first download builds mAdapter, dMList is not filled and nothing is
				// cleared.
				if (mAdapter!=null){
					dMList.clear();
					mAdapter.notifyDataSetChanged();
				}
				// The checked button's position selects the tab. For example, checking rb3 takes
				// the id of curMList.get(2).
				switch (checkedId) {
					case R.id.rb1:
						pid = curMList.get(0).getId();
						break;
					case R.id.rb2:
						pid = curMList.get(1).getId();
						break;
					case R.id.rb3:
						pid = curMList.get(2).getId();
						break;
					case R.id.rb4:
						pid = curMList.get(3).getId();
						break;
				}
				// Rebuilds dMList by scanning all of mList for the new parent id, keeping response
				// order.
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).getPid().equals(pid)) {
						dMList.add(mList.get(i));
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private ProgressHUD mProgressHUD;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// With no floor "1" entries, the radio group and list stay as the layout left
					// them.
					if (curMList.isEmpty()) {
						break;
					}
					rg_title.setVisibility(View.VISIBLE);
					// The tab count decides which buttons show. For example, with two entries rb1
					// and rb2 get their titles and rb3 and rb4 are hidden. rb1 is never hidden
					// here.
					if (curMList.size() == 1) {
						rb1.setText(curMList.get(0).getTitle());
						rb2.setVisibility(View.GONE);
						rb3.setVisibility(View.GONE);
						rb4.setVisibility(View.GONE);
					} else if (curMList.size() == 2) {
						rb1.setText(curMList.get(0).getTitle());
						rb2.setText(curMList.get(1).getTitle());
						rb2.setVisibility(View.VISIBLE);
						rb3.setVisibility(View.GONE);
						rb4.setVisibility(View.GONE);
					} else if (curMList.size() == 3) {
						rb1.setText(curMList.get(0).getTitle());
						rb2.setText(curMList.get(1).getTitle());
						rb3.setText(curMList.get(2).getTitle());
						rb2.setVisibility(View.VISIBLE);
						rb3.setVisibility(View.VISIBLE);
						rb4.setVisibility(View.GONE);
					} else if (curMList.size() == 4) {
						rb1.setText(curMList.get(0).getTitle());
						rb2.setText(curMList.get(1).getTitle());
						rb3.setText(curMList.get(2).getTitle());
						rb4.setText(curMList.get(3).getTitle());
						rb2.setVisibility(View.VISIBLE);
						rb3.setVisibility(View.VISIBLE);
						rb4.setVisibility(View.VISIBLE);
					}
					// The first tab is selected by default, so the list shows its children right
					// away.
					pid = curMList.get(0).getId();
					// A new dMList is created here, and the tab listener later clears and refills
					// this same instance.
					dMList = new ArrayList<YwznBean>();
					for (int i = 0; i < mList.size(); i++) {
						if (pid.equals(mList.get(i).getPid())) {
							dMList.add(mList.get(i));
						}
					}
					mAdapter = new YwznAdapter(YwznActivity.this, dMList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
	};


	@Override
	protected int getLayout() {
		return R.layout.listview_zxgk;
	}


	private void getFxxx() {
		// Same parameter set as Ywzn1Activity but a different gateway path. strucid limits the
		// entries to one structure.
		RequestParams params = netapi.getGgParams(buzType,"https://gateway.example/miapp/app00041700.A1204/gateway");
		params.addBodyParameter("strucid",strucid);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only connection failures and timeouts get a message here. Other errors are left
				// to the base callback.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(YwznActivity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(YwznActivity.this, "请求服务器超时!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Runs after both success and error, so the dialog closes even when no branch
				// above dismissed it.
				mProgressHUD.dismiss();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				// Fresh lists on each success, so tab and row data never mix with an earlier
				// response.
				mList = new ArrayList<YwznBean>();
				curMList = new ArrayList<YwznBean>();
				try {
					JSONObject object = new JSONObject(result);
					if (object.has("returnCode")) {
						String returnCode = String
								.valueOf(object.getInt("returnCode"));
						String message = null;
						if (object.has("message")) {
							message = object.getString("message");
						}

						// The int returnCode is compared as a string. "0" means success, and a
						// non-zero code shows the server's message, which may be null.
						if ("0".equals(returnCode)) {
							if (object.has("data")) {
								mProgressHUD.dismiss();
								String data = object.getString("data");
								JsonParser parser = new JsonParser();
								// The "data" string is parsed as a JSON array, and Gson maps each
								// element onto a YwznBean.
								JsonArray Jarray = parser.parse(data).getAsJsonArray();
								Gson gson = new GsonBuilder().create();
								for (JsonElement obj : Jarray) {
									YwznBean mYwznBean = gson.fromJson(obj,YwznBean.class);
									mList.add(mYwznBean);
								}
								for (int i = 0; i < mList.size(); i++) {
									// Only floor "1" entries become tabs. Deeper entries stay in
									// mList to be matched by pid when a tab is chosen.
									if ("1".equals(mList.get(i).getFloor())) {
										curMList.add(mList.get(i));
									}
								}
								// The rest of the work, setting up buttons and building the
								// adapter, is handed to the handler through message 0.
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(YwznActivity.this,message);
						}
					} else {
						mProgressHUD.dismiss();
						showMsgDialog(YwznActivity.this, null);

					}
				} catch (JSONException e) {
					// A parse failure closes the dialog and prints the stack trace, leaving the
					// screen without tabs or rows.
					mProgressHUD.dismiss();
					e.printStackTrace();
				}
				super.onSuccess(result);
			}
		});
	}
}
