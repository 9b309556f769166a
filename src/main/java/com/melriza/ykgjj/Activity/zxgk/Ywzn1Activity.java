/*
 * Shows one level of a tree of guide entries. On start it downloads every entry for strucid from
 * the gateway and keeps those whose pid matches the pid passed in the launching intent. It then
 * lists them. The network callback fills mList and curMList, then sends message 0 to the handler,
 * which builds the adapter. Item positions in the list index curMList. Tapping an entry with no
 * content opens another copy of this screen with that entry's id as the new pid, one level down.
 * Tapping an entry with content opens Ywzn2Activity with its HTML.
 */
package com.melriza.ykgjj.Activity.zxgk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
 * 业务指南
 */
public class Ywzn1Activity extends BaseActivity {
	private static String TAG = YwznActivity.class.getSimpleName();
	private ListView mListView;
	private String isRequest="1";
	/**
	 * Parent id of the entries shown here. It comes from the intent and is matched against each
	 * downloaded entry's pid.
	 */
	private String pid = "";
	private String buzType = "5752";
	private String strucid = "";
	private String titleid = "";

	private List<YwznBean> mList = null;
	/**
	 * Entries of mList whose pid equals pid. It is null until a download succeeds, and the click
	 * listener and the adapter both read it by position.
	 */
	private List<YwznBean> curMList = null;
	private YwznAdapter1 mAdapter;


	@Override
	protected void initParams() {
		// mListView is used below, so findView must already have assigned it when this runs.
		showBackwardView(true);
		showForwardView(true);
		Intent intent = getIntent();
		titleid = intent.getStringExtra("titleid");
		strucid = intent.getStringExtra("strucid");
		isRequest = intent.getStringExtra("isRequest");
		pid = intent.getStringExtra("pid");
		// The list passed under "ywznsub" is replaced by a fresh list in onSuccess, so the screen
		// shows downloaded entries.
		mList = (List<YwznBean>) intent.getSerializableExtra("ywznsub");
		setTitle(titleid);
		// The dialog stays up while the request runs. It is dismissed in the success and error
		// branches and again in onFinished.
		mProgressHUD = ProgressHUD.show(Ywzn1Activity.this, "请稍候...", false, false, null);
		getFxxx();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// A null or empty content marks an entry that only groups others. For example, an
				// entry with id "7" and no content opens this screen again with pid "7", and the
				// new screen lists entries whose pid is "7".
				if (curMList.get(i).getContent() == null || curMList.get(i).getContent().equals("")) {
					Intent intent = new Intent(Ywzn1Activity.this,Ywzn1Activity.class);
					intent.putExtra("title",curMList.get(i).getTitle());
					intent.putExtra("isRequest","1");
					intent.putExtra("strucid",strucid);
					intent.putExtra("titleid",titleid);
					// The child screen reads pid to filter its list. strucid and titleid are
					// passed on unchanged so every level queries the same structure and shows the
					// same title.
					intent.putExtra("pid",curMList.get(i).getId());
			        startActivity(intent);
				} else {
					Intent intent = new Intent(Ywzn1Activity.this,Ywzn2Activity.class);
					intent.putExtra("title",curMList.get(i).getTitle());
					intent.putExtra("titleid",titleid);
					intent.putExtra("contentHtml", curMList.get(i).getContent());
			        startActivity(intent);
				}
			}
		});

	}


	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.listview_common);
	}

	private ProgressHUD mProgressHUD;

	/**
	 * Created while the activity is built, so messages run on the thread that created it. Message
	 * 0 means curMList is filled and the list can be bound.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					mAdapter = new YwznAdapter1(Ywzn1Activity.this, curMList);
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
		// Every level sends the same request with the same strucid. Filtering by pid happens
		// locally after the response arrives.
		RequestParams params = netapi.getGgParams(buzType,"https://gateway.example/miapp/A1201/gateway");
		params.addBodyParameter("strucid",strucid);
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors are told apart by a substring of their text. Only connection failures and
				// timeouts get a message here; other errors go to the base callback alone.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(Ywzn1Activity.this, "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(Ywzn1Activity.this, "请求服务器超时!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// onFinished follows both success and error, so the dialog closes even for errors
				// the branches above do not match.
				mProgressHUD.dismiss();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				// Both lists are rebuilt on each success, so nothing from an earlier response
				// remains.
				mList = new ArrayList<YwznBean>();
				curMList = new ArrayList<YwznBean>();
				try {
					JSONObject object = new JSONObject(result);
					if (object.has("returnCode")) {
						// The code is read as an int and turned into a string. Only "0" counts as
						// success, and any other code shows the server's message, which may be
						// null.
						String returnCode = String
								.valueOf(object.getInt("returnCode"));
						String message = null;
						if (object.has("message")) {
							message = object.getString("message");
						}

						if (returnCode.equals("0")) {
							if (object.has("data")) {
								mProgressHUD.dismiss();
								String data = object.getString("data");
								JsonParser parser = new JsonParser();
								// "data" holds a JSON array in string form. Each element is mapped
								// field by field onto a YwznBean by Gson.
								JsonArray Jarray = parser.parse(data).getAsJsonArray();
								Gson gson = new GsonBuilder().create();
								for (JsonElement obj : Jarray) {
									YwznBean mYwznBean = gson.fromJson(obj,YwznBean.class);
									mList.add(mYwznBean);
								}
								// For example, with pid "3" and entries whose pids are "3", "5"
								// and "3", curMList gets the first and third entries in their
								// original order.
								for (int i = 0; i < mList.size(); i++) {
									if (pid.equals(mList.get(i).getPid())) {
										curMList.add(mList.get(i));
									}
								}
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(Ywzn1Activity.this,message);
						}
					} else {
						// A response without returnCode is treated as a failure and shows a dialog
						// with no specific message.
						mProgressHUD.dismiss();
						showMsgDialog(Ywzn1Activity.this, null);

					}
				} catch (JSONException e) {
					mProgressHUD.dismiss();
					e.printStackTrace();
					showMsgDialog(Ywzn1Activity.this, null);
				}
				super.onSuccess(result);
			}
		});
	}
}
