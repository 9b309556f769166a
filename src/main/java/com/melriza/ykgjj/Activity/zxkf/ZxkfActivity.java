/*
 * Runs a customer-service chat screen: outgoing messages go out over HTTP, incoming ones arrive as
 * broadcasts from a bound MQTT service, and history comes from a paged HTTP query that is cached
 * per user in a local FinalDb table. initParams binds the service, registers the receiver and
 * opens the database, then, by login state and the app-wide connected flag, fetches MQTT
 * parameters, downloads history or shows cached rows. Network callbacks and the receiver change
 * the shared list zxzxAllList and post a code to handler, which redraws the list on the main
 * thread and closes the progress HUD. A rating dialog is built from scores that the MQTT service
 * reports, and a chosen score is posted back and recorded as an outgoing row. initParams relies on
 * findView having already set listview.
 */
package com.melriza.ykgjj.Activity.zxkf;

import afinal.FinalDb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quanovik.ykgjj.IMqttService;
import com.melriza.ykgjj.Activity.LoginActivity;
import com.melriza.ykgjj.Adapter.ScoreAdapter;
import com.melriza.ykgjj.Adapter.ZxzxAdapter;
import com.melriza.ykgjj.Bean.ScoreBean;
import com.melriza.ykgjj.Bean.ZxzxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.SelectDialog;
import com.melriza.ykgjj.Common.Util.ClickEffect;
import com.melriza.ykgjj.Common.Util.ConnectionChecker;
import com.melriza.ykgjj.Common.Util.GlobalParams;
import com.melriza.ykgjj.Common.Util.OnImageViewClickListener;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.Common.XListview.XListView;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 咨询客服界面
 */
public class ZxkfActivity extends BaseActivity implements GlobalParams, View.OnClickListener {
	
	public static final String TAG = "ZxkfActivity";
    private Button btnCamera;
    private Button btnsend;
    private XListView listview;
    private ZxzxAdapter mAdapter;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; binding is asynchronous, so
     * it stays null until the bind started in initParams completes.
     */
    private IMqttService mqttService;
    public static final int REQUEST_CODE_SELECT = 100;
    private EditText msgText;
    /**
     * zxzxAllList is the list the adapter shows; zxzxHisChatList collects the rows parsed from one
     * history page, and zxzxHisChatListTmp holds the earlier list while an older page is put in
     * front of it.
     */
    private List<ZxzxBean> zxzxAllList, zxzxHisChatList, zxzxHisChatListTmp;
    private List<ZxzxBean> zxzxList;
    private ProgressHUD mProgressHUD;
    private ProgressDialog progressDialog;
    private Drawable loadImg, imageDrawable;
    /**
     * "0" until the empty-history dialog has been shown once, then "1", so that dialog appears at
     * most once per screen.
     */
    private String isShow = "0";
    private String openid = "";
    private MsgReceiver msgReceiver;
    /**
     * Trimmed input text captured when send is pressed; the send callbacks read it again later to
     * build the saved outgoing row.
     */
    private String sendMsg = "";
    /**
     * "0" for an anonymous user and "1" for a logged-in one; it is sent with each message and
     * copied into every score option.
     */
    private String isLogin = "";
    /**
     * "picture" or "" for the latest send, stored in the outgoing row's cmd field.
     */
    private String cmd = "";
    // 获取当前用户
	private SharedPreferences spn_user;
	// 获取编辑权限
	private SharedPreferences.Editor editor_user;

	/**
	 * Receives the bound MQTT service's AIDL proxy; every remote call in this class goes through
	 * mqttService.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mqttService = IMqttService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mqttService = null;
		}

	};
    private static final int PHOTO_REQUEST_CAMERA = 10;
    private static final int PHOTO_REQUEST_GALLERY = 11;
    private String userId;
    private String userName;
    /**
     * When true, a loaded history page replaces the cached rows and the shown list; when false,
     * the page is put in front of the current list.
     */
    private boolean clearDbFlg = true;
    /**
     * True until a history page loads; while it is true, pull-to-refresh works out the next page
     * number from the last cached row.
     */
    private boolean paramFromDBFlg = true;
    private boolean loadMoreFlg = true;
    /**
     * Page size for every history request.
     */
    private int hisSize = 500;
    /**
     * 1-based page number of the next history request; handler cases 32 and 29 move it forward
     * after each page.
     */
    private int hisCurrent = 1;
    private FinalDb db = null;
    /**
     * Set by broadcast types 101 and 102 and shown by handler cases 12 and 33; in case 12 an empty
     * value selects a built-in message instead.
     */
    private String errMsg = "";
    private String mqttname = "";
    private String mqttpasswd = "";
    private String clientId = "";
    private String topic = "";
    private String msgId = "";
    private int maxImgCount = 1;

	// 满意度评分
	private List<ScoreBean> mList = new ArrayList<>();
	private String mChatId = "";
	private String misLogin = "";
	private String mScore = "";
	/**
	 * Kept in a field so the item listener and broadcast type 99 can dismiss it.
	 */
	public AlertDialog scoreDialog;


	/**
	 * The one route from callbacks to the list view: each case closes the HUD and redraws. Most
	 * cases build a new adapter, because initListViewShowData swaps zxzxAllList for a new list
	 * object that an old adapter would not see.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Sent after a live message is added or the cache is reloaded (broadcast types 1
				// and 3).
				case 7:
					mProgressHUD.dismiss();
					mAdapter = new ZxzxAdapter(ZxkfActivity.this, zxzxAllList,new MyOnImageViewClickListener());
					listview.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				// First history page done. The HUD null check is needed because initParams can
				// send 32 on the offline path without ever showing a HUD.
				case 32: // 加载聊天记录
					if (mProgressHUD != null) {
						mProgressHUD.dismiss();
					}
					// Moving to the next page here means the next pull-to-refresh asks for older
					// records, e.g. page 1 loaded gives hisCurrent 2.
					hisCurrent += 1;
					mAdapter = new ZxzxAdapter(ZxkfActivity.this, zxzxAllList,new MyOnImageViewClickListener());
					listview.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				// After a send or a score succeeds: hides the keyboard if a view has focus,
				// redraws, and clears the input box.
				case 8:
					mProgressHUD.dismiss();
					InputMethodManager imm = (InputMethodManager) msgText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					mAdapter = new ZxzxAdapter(ZxkfActivity.this, zxzxAllList,
							new MyOnImageViewClickListener());
					listview.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					msgText.setText("");
					break;
				// Sent when a history response has no datas or an empty array; it ends the
				// pull-to-refresh spinner and tells the user.
				case 15:
					mProgressHUD.dismiss();
					listview.stopRefresh();
					showMsgDialog(ZxkfActivity.this, "\u5df2\u7ecf\u6ca1\u6709\u54a8\u8be2\u8bb0\u5f55\u4e86\uff01");
					break;
				case 11:
					BaseApp.getInstance().setZxzxIsLogined(false);
					mProgressHUD.dismiss();
					mAdapter = new ZxzxAdapter(ZxkfActivity.this, zxzxAllList,new MyOnImageViewClickListener());
					listview.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				// Older page loaded by pull-to-refresh; the list object is the same one changed in
				// place, so notifying the existing adapter is enough.
				case 29: //下拉刷新列表
					mProgressHUD.dismiss();
					hisCurrent += 1;
					mAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetInvalidated();
					listview.stopRefresh(); // 结束刷新
					break;
				// Connection failure reported by broadcast 101; logged-in and anonymous users get
				// different default texts.
				case 12:
					mProgressHUD.dismiss();
					if (!BaseApp.getInstance().isUserIdEmpty()) {//已登录
						if ("".equals(errMsg)) {
							showMsgDialog(ZxkfActivity.this, "\u5f88\u62b1\u6b49\uff0c\u4e0e\u65b0\u5a92\u4f53\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u5e76\u6ce8\u9500\u540e\uff0c\u91cd\u65b0\u767b\u5f55\uff01");
						}else {
							showMsgDialog(ZxkfActivity.this, errMsg);
						}
					}else {
						// For an anonymous user the app-wide flag is set, so the next time this
						// screen opens initParams takes the branch that fetches MQTT parameters
						// again.
						BaseApp.getInstance().setZxzxIsLogined(true);//未登录
						if ("".equals(errMsg)) {
							showMsgDialog(ZxkfActivity.this, "\u5f88\u62b1\u6b49\uff0c\u4e0e\u65b0\u5a92\u4f53\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u5e76\u9000\u51fa\u8be5\u529f\u80fd\u540e\u91cd\u8bd5\uff01");
						}else {
							showMsgDialog(ZxkfActivity.this, errMsg);
						}
					}
					break;
				case 33:
					mProgressHUD.dismiss();
					showMsgDialog(ZxkfActivity.this, errMsg);
					break;
				// Sent by broadcast type 4: redraws the reloaded cache, then opens the rating
				// dialog.
				case 34:
					mProgressHUD.dismiss();
					mAdapter = new ZxzxAdapter(ZxkfActivity.this, zxzxAllList, new MyOnImageViewClickListener());
					listview.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();

					showScoreDialog();
					break;
			}
			// Returning false lets Handler run its own handleMessage too, which does nothing for a
			// plain Handler.
			return false;
		}
	});
	/**
	 * Runs the whole screen setup; the order matters because the history and MQTT requests started
	 * here need db, zxzxAllList and userId.
	 */
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.zxkf);
		// The editor writes per-user "<userId>_doScore" flags that the rating dialog and broadcast
		// type 99 read.
		spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
		editor_user = spn_user.edit();
		Intent intent = new Intent();
		// Setting the package turns the action intent into an explicit one, which bindService
		// needs on Android 5.0 and later.
		intent.setAction("com.quanovik.ykgjj.IMqttService");
		intent.setPackage("com.melriza.ykgjj");
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		msgReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quanovik.ykgjj.ui.wkf.RECEIVER");
		// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);// 注册广播接收器
		} else {
			registerReceiver(msgReceiver, filter);
		}
		db = FinalDb.create(getApplicationContext(), "ykgjj_zxzx.db", false);
		progressDialog = new ProgressDialog(this);
		// Starts empty so the receiver and send callbacks have a list to add to before any history
		// arrives.
		zxzxAllList = new ArrayList<ZxzxBean>();

		if (BaseApp.getInstance().isUserIdEmpty()) { //是否登录
			//未登录
			isLogin = "0";
			// Anonymous users are keyed by the device token with a "YK" prefix, so cache rows and
			// score flags are kept per device.
			userId = "YK" + BaseApp.getInstance().getDeviceToken();
			userName = "YK" + BaseApp.getInstance().getDeviceToken();
			if (BaseApp.getInstance().getZxzxIsLogined()) { //判断是否连接了
				getVisMqttLoginInfoHttpRequest("1");
			}else {
				BaseApp.getInstance().setZxzxIsLogined(false);
				ConnectionChecker cc = new ConnectionChecker(getApplicationContext());
				// When cc.checkBD() is true the first page is downloaded in clear mode; otherwise
				// rows already in the local cache are shown through case 32.
				if(cc.checkBD()) {
					hisCurrent = 1;
					clearDbFlg = true;
					mProgressHUD = ProgressHUD.show(this, "\u8bf7\u7a0d\u5019...", false, false, null);
					getHistoryHttpRequest("", hisSize, hisCurrent, clearDbFlg,32); // 得到历史聊天记录。
				}else {
					initListViewShowData();
					handler.sendEmptyMessage(32);
				}
			}
		}else { //已登录
			// For a logged-in user the MQTT parameters are fetched with type "2" instead of "1".
			if (BaseApp.getInstance().getZxzxIsLogined()) { //判断是否连接了
				getVisMqttLoginInfoHttpRequest("2");
			}
			isLogin = "1";
			// The stored user id is decrypted with the app's aes helper before it is used as the
			// cache key.
			userId = BaseApp.getInstance().aes.decrypt(BaseApp.getInstance()
					.getUserId_2()); // 得到userid并解密。
			userName = BaseApp.getInstance().getUserName(); // 得到当前用户名。
			ConnectionChecker cc = new ConnectionChecker(getApplicationContext());
			if(cc.checkBD()) {
				hisCurrent = 1;
				clearDbFlg = true;
			}else {
				initListViewShowData();
				handler.sendEmptyMessage(32);
			}
		}

		// Only pull-down refresh loads more; pull-up loading stays off and onLoadMore is empty.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (loadMoreFlg) {
					// Works out the page to fetch from the last cached row. Example: last row's
					// current "3" gives hisCurrent 4 with clear off, so page 4 goes in front. A
					// current of "-1" marks rows made locally (sends, score notes, live messages),
					// so the fetch restarts at page 1 in clear mode; an empty cache asks for page
					// 1 without clearing.
					if (paramFromDBFlg) {
						List<ZxzxBean> lisZxzxBean = db
								.findAllByWhere(ZxzxBean.class, "userid = '"
										+ userId + "'", "id ASC");
						if (lisZxzxBean.size() == 0) {
							hisCurrent = 1;
							clearDbFlg = false;
						} else {
							ZxzxBean zxzxBean = lisZxzxBean.get(lisZxzxBean
									.size() - 1);
							if ("-1".equals(zxzxBean.getCurrent())) {
								hisCurrent = 1;
								clearDbFlg = true;
							} else {
								hisCurrent = (Integer.parseInt(zxzxBean
										.getCurrent())) + 1;
								clearDbFlg = false;
							}
						}
					} else {
						// After the first page has loaded, hisCurrent was already moved forward by
						// the handler, so only the merge mode is set.
						clearDbFlg = false;
					}
					mProgressHUD = ProgressHUD
							.show(ZxkfActivity.this, "\u8bf7\u7a0d\u5019...", false, false, null);
					getHistoryHttpRequest("", hisSize, hisCurrent, clearDbFlg , 29);
				}
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	protected void findView() {
		msgText = (EditText) findViewById(R.id.formclient_text);
		btnsend = (Button) findViewById(R.id.formclient_btsend);
		ClickEffect.setButtonStateChangeListener(btnsend);//按钮点击效果
		btnsend.setOnClickListener((android.view.View.OnClickListener) this);
		btnCamera = (Button) findViewById(R.id.formclient_btcamera);
		btnCamera.setOnClickListener((android.view.View.OnClickListener) this);
		listview = (XListView) findViewById(R.id.formclient_listview);
	}

	/**
	 * Shows the dialog only while the activity is not finishing, to avoid showing a window for a
	 * closing activity; the dialog is returned either way.
	 */
	@SuppressWarnings("unused")
	private SelectDialog showDialog(SelectDialog.SelectDialogListener listener,List<String> names) {
		SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
		if (!this.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.formclient_btsend:
				// Trimming makes whitespace-only input count as empty and be rejected.
				sendMsg = msgText.getText().toString().trim();
				if (sendMsg.equals("") || sendMsg == null) {
					showMsgDialog(ZxkfActivity.this, "\u53d1\u9001\u6d88\u606f\u4e0d\u80fd\u4e3a\u7a7a!");
				}else {
					// "0" selects the text path, so cmd is sent as an empty string.
					sendMsgHttpRequest("0");
				}
				break;
			default:
				break;
		}
	}

	// 初始化显示
	private void initListViewShowData() {
		// Replaces zxzxAllList with a new list of this user's cached rows in id order, which is
		// insertion order; callers must then rebuild the adapter.
		zxzxAllList = db.findAllByWhere(ZxzxBean.class, "userid = '"
				+ userId + "'", "id ASC");
	}

	//弹出评分窗口
	private void showScoreDialog() {
		// Gets the score list and chat id from the MQTT service and parses each comma-separated
		// entry as score:text. Example: entry ' "5" : "Good" ' gives text Good (spaces removed,
		// outer quotes cut) and score 5. Text after a second colon in an entry is dropped, and
		// spaces inside the text are removed too.
		String temp = null;
		String cID = null;
		try {
			temp = mqttService.getScores();
			cID = mqttService.getChatID();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		String[] temp1 = (temp.replaceAll("\n","")).split(",");
		mList = new ArrayList<>();
		for (int i = 0; i < temp1.length; i ++) {
			ScoreBean scoreBean = new ScoreBean();
			scoreBean.setChatID(cID);
			String temp2 = (temp1[i].split(":")[1]).replace(" ", "");
			scoreBean.setDetail(temp2.substring(1, temp2.length()-1));
			scoreBean.setScore((temp1[i].split(":")[0]).replace(" ", "").replace("\"", ""));
			scoreBean.setIsLogin(isLogin);
			mList.add(scoreBean);
		}
		// The trailing item carries no chat id or score; its position, mList.size() - 1, is what
		// the click listener treats as dismiss-only.
		ScoreBean scoreBean = new ScoreBean();
		scoreBean.setChatID("");
		scoreBean.setDetail("\u5ffd\u7565");
		scoreBean.setScore("");
		scoreBean.setIsLogin("");
		mList.add(scoreBean);

		AlertDialog.Builder builder = new AlertDialog.Builder(ZxkfActivity.this );
		View view = LayoutInflater.from(ZxkfActivity.this).inflate(R.layout.score_dialog, null);
		ListView scoreListView = (ListView)view.findViewById(R.id.scoreListview);
		scoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != (mList.size() - 1)) {
					mChatId = mList.get(position).getChatID();
					misLogin = mList.get(position).getIsLogin();
					mScore = mList.get(position).getScore();

					// The flag is written before doScore runs, so a later type 99 broadcast sees
					// "true" and skips its "already rated" dialog.
					editor_user.putString(userId + "_doScore", "true");//标记已评分
					editor_user.commit();
					doScore(mChatId, misLogin, mScore);

					scoreDialog.dismiss();
				}else {
					scoreDialog.dismiss();
				}
			}
		});
		ScoreAdapter scoreAdapter = new ScoreAdapter(ZxkfActivity.this,mList);
		scoreListView.setAdapter(scoreAdapter);
		scoreAdapter.notifyDataSetChanged();

		builder.setTitle("\u8bf7\u5bf9\u6211\u4eec\u7684\u670d\u52a1\u8fdb\u884c\u8bc4\u4ef7");
		builder.setView(view);
		scoreDialog = builder.create();
		scoreDialog.show();
	}

	//满意度评分
	private void doScore(String mchatid, String visLogin, String score ) {
		// Logged-in users send their certificate number as openid; anonymous users send an empty
		// string.
		if (BaseApp.getInstance().isUserIdEmpty()) { //未登录
			openid = "";
		}else {
			openid = BaseApp.getInstance().getCertinum(); //证件号
		}

		netapi.PINGFEN("5", openid, mchatid, visLogin,
				score, new NetCommonCallBack<String>() {

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Only connection and timeout errors close the HUD and show a dialog; any
						// other error goes straight to the base callback.
						if (ex.toString().indexOf("ConnectException") > -1) {
							mProgressHUD.dismiss();
							showMsgDialog(ZxkfActivity.this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e!");
						} else if (ex.toString().indexOf(
								"SocketTimeoutException") > -1) {
							mProgressHUD.dismiss();
							showMsgDialog(ZxkfActivity.this, "\u8bf7\u6c42\u670d\u52a1\u5668\u8d85\u65f6!");
						}
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}

					@Override
					public void onSuccess(String result1) {
						try {
							JSONObject jsonObj = new JSONObject(result1);
							String recode = "";
							String msg = null;
							if (jsonObj.has("recode")) {
								recode = jsonObj.getString("recode");
								if (jsonObj.has("msg")) {
									msg = jsonObj.getString("msg");
								}
								// On recode 000000, data is the record id. If no cached row has
								// that id, a local "-1" row with the score note is saved and
								// shown; if some exist, those rows are added to the shown list
								// instead. Either way code 8 redraws.
								if (recode.equals("000000")) {
									mProgressHUD.dismiss();
									msgId = jsonObj.getString("data");
									List<ZxzxBean> lisZxzxBean = db
											.findAllByWhere(
													ZxzxBean.class,
													"userid = '"
															+ userId
															+ "' and recordid = "
															+ DatabaseUtils.sqlEscapeString(msgId),
													"id ASC");
									if (lisZxzxBean.size() == 0) {
										ZxzxBean zxzxBean = new ZxzxBean();
										zxzxBean.setUserid(userId);
										zxzxBean.setUsername(userName);
										zxzxBean.setMsg("\u6211\u5df2\u5b8c\u6210\u8bc4\u4ef7");
										zxzxBean.setDate(Utils
												.getZxzxDate());
										zxzxBean.setMsgfrom("OUT");
										zxzxBean.setChatid("-1"); //chat_id 为-1.时则显示，否则隐藏
										zxzxBean.setRecordid(msgId);
										zxzxBean.setCmd("");
										zxzxBean.setCurrent("-1");
										db.save(zxzxBean); // 存到数据库。
										lisZxzxBean.add(zxzxBean);
										zxzxAllList.addAll(lisZxzxBean);
									} else {
										zxzxAllList.addAll(lisZxzxBean);
									}
									Message message = new Message();
									message.what = 8;
									handler.sendMessage(message);
								} else {
									mProgressHUD.dismiss();
									showMsgDialog(ZxkfActivity.this, msg);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	//咨询历史消息
	private void getHistoryHttpRequest(String chatId, int size, final int current, final boolean clear, final int code) {
		String openid1 = "";
		if (BaseApp.getInstance().isUserIdEmpty()) {//未登录
			openid1 = "";
		} else {
			openid1 = BaseApp.getInstance().getCertinum();
		}
		netapi.ZXZXLS(chatId, size, current, openid1,
				new NetCommonCallBack<String>() {

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						if (ex.toString().indexOf("ConnectException") > -1) {
							mProgressHUD.dismiss();
							showMsgDialog(ZxkfActivity.this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e!");
						} else if (ex.toString().indexOf(
								"SocketTimeoutException") > -1) {
							mProgressHUD.dismiss();
							showMsgDialog(ZxkfActivity.this, "\u8bf7\u6c42\u670d\u52a1\u5668\u8d85\u65f6!");
						}
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}

					@Override
					public void onSuccess(String result1) {
						mProgressHUD.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(result1);
							String recode = "";
							String msg = null;
							if (jsonObj.has("recode")) {
								recode = jsonObj.getString("recode");
								if (jsonObj.has("msg")) {
									msg = jsonObj.getString("msg");
								}
								if (recode.equals("000000")) {
									zxzxHisChatList = new ArrayList<ZxzxBean>();
									zxzxHisChatListTmp = new ArrayList<ZxzxBean>();
									if (!jsonObj.equals("")) {
										String appResult = jsonObj.getString("recode");
										if ("000000".equals(appResult)) {
											mProgressHUD.dismiss();
											listview.stopRefresh(); // 结束刷新
											if (jsonObj.has("datas")) {
												int responseLen = jsonObj.getJSONArray("datas").length();
												if (responseLen != 0) {
													// In clear mode the user's cached rows and the shown
													// list are wiped before this page is parsed, so the
													// page becomes the whole history.
													if (clear) {
														db.deleteByWhere(ZxzxBean.class, "userid = '" + userId + "'");
														zxzxAllList.clear();
													}
													// Converts each item that is not a forward or task
													// command into a ZxzxBean.
													for (int i = 0; i < responseLen; i++) {
														JSONObject hisItem = jsonObj.getJSONArray("datas").getJSONObject(i);
														if (hisItem.has("msg_cmd") && ("foward").equals(hisItem.getString("msg_cmd"))) { // msg_cmd 为foward的不显示。
														} else if (hisItem.has("msg_cmd") && ("fowarded").equals(hisItem.getString("msg_cmd"))) { // msg_cmd 为fowarded的不显示。
														} else if (hisItem.has("msg_cmd") && ("task").equals(hisItem.getString("msg_cmd"))) { // msg_cmd 为task的不显示。
														} else {
															// Direction: app2org items are outgoing (OUT) and
															// all other types are incoming (IN); a score command
															// shows a fixed prompt or confirmation text instead
															// of msg_data.
															String bqmc = "IN";
															String msgContent;
															if ("app2org".equals(hisItem.getString("msg_type"))) {
																bqmc = "OUT";
																if (hisItem.has("msg_cmd") && ("score").equals(hisItem.getString("msg_cmd"))) {
																	msgContent = "\u6211\u5df2\u5b8c\u6210\u8bc4\u4ef7";
																} else {
																	msgContent = hisItem.getString("msg_data");
																}
															} else if ("reply".equals(hisItem.getString("msg_type"))) {
																msgContent = hisItem.getString("msg_data");
															} else {
																if (hisItem.has("msg_cmd") && ("score").equals(hisItem.getString("msg_cmd"))) {
																	msgContent = "\u8bf7\u60a8\u5bf9\u6211\u7684\u670d\u52a1\u505a\u51fa\u8bc4\u4ef7";
																} else {
																	msgContent = hisItem.getString("msg_data");
																}
															}
															String cmd = "";
															if (hisItem.has("msg_cmd") && ("picture").equals(hisItem.getString("msg_cmd"))) {
																cmd = "picture";
															} else {
																cmd = "";
															}
															ZxzxBean zxzxBean = new ZxzxBean();
															zxzxBean.setUserid(userId);
															zxzxBean.setUsername(userName);
															if ("picture".equals(cmd)) {
																zxzxBean.setMsg(msgContent);
															} else {
																zxzxBean.setMsg(msgContent);
															}
															zxzxBean.setDate(hisItem.getString("createtime"));
															zxzxBean.setMsgfrom(bqmc);
															zxzxBean.setChatid(hisItem.getString("chat_id"));
															zxzxBean.setRecordid(hisItem.getString("id"));
															zxzxBean.setCmd(cmd);
															// Storing the page number in each row lets onRefresh
															// continue from the last cached page after the
															// screen is reopened.
															zxzxBean.setCurrent(String.valueOf(current));
															// Only pages fetched in clear mode are written to
															// the cache; older pages added later exist only in
															// memory.
															if (clear) {
																db.save(zxzxBean); // 存到数据库。
															}
															zxzxHisChatList.add(zxzxBean);
														}
													}
													// Put-in-front example: shown [C, D] with page [A,
													// B] becomes [A, B, C, D], keeping oldest-first
													// order.
													if (clear) {
														zxzxAllList.clear();
														zxzxAllList.addAll(zxzxHisChatList);
													} else {
														zxzxHisChatListTmp.addAll(zxzxAllList);
														zxzxAllList.clear();
														zxzxAllList.addAll(zxzxHisChatList);
														zxzxAllList.addAll(zxzxHisChatListTmp);
													}
													// From now on refreshes use hisCurrent as the
													// handler moves it forward, not the cached rows.
													paramFromDBFlg = false;
													handler.sendEmptyMessage(code);
												} else {
													handler.sendEmptyMessage(15);
												}
											}else{
												handler.sendEmptyMessage(15);
											}
										} else {
											mProgressHUD.dismiss(); //取消等待条
											listview.stopRefresh(); // 结束刷新
											showMsgDialog(ZxkfActivity.this, jsonObj.getString("msg"));
										}
									}else {
										mProgressHUD.dismiss();
										listview.stopRefresh();
										if(isShow.equals("0")){
											showMsgDialog(ZxkfActivity.this,"\u6682\u65e0\u54a8\u8be2\u8bb0\u5f55\uff01\uff01");
											isShow="1";
										}
									}
								} else {
									mProgressHUD.dismiss(); //取消等待条
									listview.stopRefresh(); // 结束刷新
									showMsgDialog(ZxkfActivity.this, msg);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	//获取MQTT连接参数（在线咨询建立连接所需的相关参数）
	private void getVisMqttLoginInfoHttpRequest(String type) {
		mProgressHUD = ProgressHUD.show(this, "\u8bf7\u7a0d\u5019...", false, false, null);
		String openid1 = "";
		if (BaseApp.getInstance().isUserIdEmpty()) { //未登录
			openid1 = "";
		}else {
			openid1 = BaseApp.getInstance().getCertinum(); //证件号
		}

		netapi.HQTOKEN(type, openid1, new NetCommonCallBack<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(ZxkfActivity.this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e!");
				} else if (ex.toString().indexOf(
						"SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(ZxkfActivity.this, "\u8bf7\u6c42\u670d\u52a1\u5668\u8d85\u65f6!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				// The HUD is dismissed here whatever the result, after success or error handling.
				mProgressHUD.dismiss();
				super.onFinished();
			}

			@Override
			public void onSuccess(String result1) {
				try {
					JSONObject jsonObj = new JSONObject(result1);
					String recode = "";
					String msg = null;
					if (jsonObj.has("recode")) {
						recode = jsonObj.getString("recode");
						if (jsonObj.has("msg")) {
							msg = jsonObj.getString("msg");
						}
						if (recode.equals("000000")) {
							if (jsonObj.has("data")) {
								jsonObj.getJSONObject("data");
								JSONObject msgObj = jsonObj
										.getJSONObject("data");
								// Each field is overwritten only when its key is present, so a
								// missing key keeps the value from an earlier call.
								if (msgObj.has("clientId")) {
									clientId = msgObj.getString("clientId");
								}
								if (msgObj.has("mqttname")) {
									mqttname = msgObj.getString("mqttname");
								}
								if (msgObj.has("mqttpasswd")) {
									mqttpasswd = msgObj.getString("mqttpasswd");
								}
								if (msgObj.has("topic")) {
									topic = msgObj.getString("topic");
								}
								// The old connection is dropped before new parameters are set, and
								// mqttConnection starts the new one with them.
								mqttService.disconnect();
								mqttService.setConnectParam(clientId, mqttname, topic,
										mqttpasswd,"1",BaseApp.getInstance().getCenterId(),BaseApp.getInstance().getUserId_2(),BaseApp.getInstance().getSurplusAccount(),BaseApp.getInstance().getDeviceType(),
										BaseApp.getInstance().getDeviceToken(),BaseApp.getInstance().getCurrenVersion(),"5751",BaseApp.getInstance().getDevtoken(),
										BaseApp.getInstance().getChannel(),BaseApp.getInstance().getCookieKey(),BaseApp.getInstance().getAppId(),
										BaseApp.getInstance().getAppkey(),BaseApp.getInstance().getAppToken(),BaseApp.getInstance().getClientIp(),
										BaseApp.getInstance().getUserType());
								mqttService.mqttConnection();
							}else {
								mProgressHUD.dismiss();
								showMsgDialog(ZxkfActivity.this, "\u83b7\u53d6mqtt\u8fde\u63a5\u53c2\u6570\u5931\u8d25\uff01");
							}
						}else {
							mProgressHUD.dismiss();
							showMsgDialog(ZxkfActivity.this, msg);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

    //发送在线咨询消息
	private void sendMsgHttpRequest1(final String type) {
		if ("1".equals(type)) {
			cmd = "picture"; //发送图片
		} else {
			cmd = ""; //发送文字
		}
		if (BaseApp.getInstance().isUserIdEmpty()) { //未登录
			openid = "";
		}else {
			openid = BaseApp.getInstance().getCertinum(); //证件号
		}
		final RequestParams params = netapi.getBaseRequestParamsWithOpenid(
				"5751", openid, "https://gjjwx.example/miapp/app00041700.A0003/gateway");
		params.addBodyParameter("wkfFlag", "4");
		params.addBodyParameter("userid", openid);
		params.addBodyParameter("datas", sendMsg);
		params.addBodyParameter("isLogin", isLogin); //是否登录的标志
		params.addBodyParameter("cmd", cmd); //图片发送：cmd = "picture"；文字发送：cmd = ""；发送文字默认cmd为""
		x.http().post(params, new NetCommonCallBack<String>() {

			@Override
			public void onSuccess(String result1) {
				super.onSuccess(result1);
				mProgressHUD.dismiss();
				try {
					JSONObject jsonObj = new JSONObject(result1);
					String recode = "";
					String msg = null;
					if (jsonObj.has("recode")) {
						recode = jsonObj.getString("recode");
						if (jsonObj.has("msg")) {
							msg = jsonObj.getString("msg");
						}
						if (recode.equals("000000")) {
							if (!jsonObj.has("data")) {
								mProgressHUD.dismiss();
							} else {
								mProgressHUD.dismiss();
								msgId = jsonObj.getString("data");
								List<ZxzxBean> lisZxzxBean = db.findAllByWhere(
										ZxzxBean.class, "userid = '" + userId
												+ "' and recordid = "
												+ DatabaseUtils.sqlEscapeString(msgId),
										"id ASC");
								// A local "-1" row is made when no cached row has the returned
								// record id, or when the user is anonymous; otherwise nothing is
								// added to the list.
								if (lisZxzxBean.size() == 0 || openid.equals("")) {
									lisZxzxBean = new ArrayList<ZxzxBean>();
									ZxzxBean zxzxBean = new ZxzxBean();
									zxzxBean.setUserid(userId);
									zxzxBean.setUsername(userName);
									if ("1".equals(type)) {
										zxzxBean.setMsg(sendMsg);
									} else {
										zxzxBean.setMsg(sendMsg);
									}
									zxzxBean.setDate(Utils.getZxzxDate());
									zxzxBean.setMsgfrom("OUT");
									zxzxBean.setChatid("-1"); //chat_id 为-1.时则显示，否则隐藏
									zxzxBean.setRecordid(msgId);
									zxzxBean.setCmd(cmd);
									zxzxBean.setCurrent("-1");
									db.save(zxzxBean); // 存到数据库。
									lisZxzxBean.add(zxzxBean);
									zxzxAllList.addAll(lisZxzxBean);
								}
								ToastUtils.showToast(ZxkfActivity.this, "\u53d1\u9001\u6210\u529f\uff01");
								Message message = new Message();
								message.what = 8;
								handler.sendMessage(message);
							}
						} else if (recode.equals("299998") || recode.equals("299992") ) {
							if (BaseApp.getInstance().isUserIdEmpty()) {
								showMsgDialog(ZxkfActivity.this, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u53d1\u9001\uff01\uff01");
								getVisMqttLoginInfoHttpRequest("1"); // 重新登录
							}else {
								mProgressHUD.dismiss();
								Intent intent = new Intent(ZxkfActivity.this, LoginActivity.class);
								startActivity(intent);
								// 移动动画
								overridePendingTransition(R.anim.bottom_to_top, 0);
							}
						} else {
							mProgressHUD.dismiss();
							showMsgDialog(ZxkfActivity.this, msg);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				showMsgDialog(ZxkfActivity.this, ex.toString());
				mProgressHUD.dismiss();
			}
		});
	}



	/**
	 * 发送在线咨询消息
	 * @param msgType
	 */
	public void sendMsgHttpRequest(final String msgType) {
		// Same request fields as sendMsgHttpRequest1, but sent through OkHttp with the xUtils
		// headers and parameters copied over.
		if ("1".equals(msgType)) {
			cmd = "picture"; //发送图片
		} else {
			cmd = ""; //发送文字
		}
		if (BaseApp.getInstance().isUserIdEmpty()) { //未登录
			openid = "";
		} else {
			openid = BaseApp.getInstance().getCertinum(); //证件号
		}
		final RequestParams params = netapi.getBaseRequestParamsWithOpenid(
				"5751", openid, "https://gjjwx.example/miapp/app00041700.A0003/gateway");
		params.addBodyParameter("wkfFlag", "4");
		params.addBodyParameter("userid", openid);
		params.addBodyParameter("datas", sendMsg);
		params.addBodyParameter("isLogin", isLogin); //是否登录的标志
		params.addBodyParameter("cmd", cmd); //图片发送：cmd = "picture"；文字发送：cmd = ""；发送文字默认cmd为""
		mProgressHUD = ProgressHUD.show(this, "\u8bf7\u7a0d\u5019...", false, false, null);

		//通过params获取客户端OkHttpClient实例
		OkHttpClient client = initClient(params);
		//创建表单体
		FormBody.Builder builder = new FormBody.Builder();
		// Each key/value pair from params is copied into the form body, posted to the same gateway
		// URL as the xUtils version.
		List<KeyValue> strParams = params.getQueryStringParams();
		for (int i = 0; i < strParams.size(); i++) {
			builder.add(strParams.get(i).key, strParams.get(i).getValueStr());
		}
		//创建请求
		Request.Builder builder2 = new Request.Builder();
		builder2.url("https://gjjwx.example/miapp/app00041700.A0003/gateway");
		builder2.post(builder.build());
		// OkHttp runs these callbacks on a background thread, so dialogs, toasts and activity
		// starts are wrapped in runOnUiThread.
		client.newCall(builder2.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(() -> {
					if (e.toString().indexOf("ConnectException") > -1) {
						showMsgDialog(ZxkfActivity.this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e!");
					} else if (e.toString().indexOf(
							"SocketTimeoutException") > -1) {
						showMsgDialog(ZxkfActivity.this, "\u8bf7\u6c42\u670d\u52a1\u5668\u8d85\u65f6!");
					} else{
						ToastUtils.showToast(ZxkfActivity.this, e.toString());
					}
					mProgressHUD.dismiss();
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				mProgressHUD.dismiss();
				// string() reads and closes the whole body and can be called only once per
				// response.
				String resultString = response.body().string();
				try {
					JSONObject jsonObj = new JSONObject(resultString);
					String recode = "";
					String msg = null;
					if (jsonObj.has("recode")) {
						recode = jsonObj.getString("recode");
						if (jsonObj.has("msg")) {
							msg = jsonObj.getString("msg");
						}
						if (recode.equals("000000")) {
							if (!jsonObj.has("data")) {
								mProgressHUD.dismiss();
							} else {
								mProgressHUD.dismiss();
								msgId = jsonObj.getString("data");
								List<ZxzxBean> lisZxzxBean = db.findAllByWhere(
										ZxzxBean.class, "userid = '" + userId
												+ "' and recordid = "
												+ DatabaseUtils.sqlEscapeString(msgId),
										"id ASC");
								// Same rule as the xUtils version: a row is added when the record
								// id is not cached or the user is anonymous.
								if (lisZxzxBean.size() == 0 || openid.equals("")) {
									lisZxzxBean = new ArrayList<ZxzxBean>();
									ZxzxBean zxzxBean = new ZxzxBean();
									zxzxBean.setUserid(userId);
									zxzxBean.setUsername(userName);
									if ("1".equals(msgType)) {
										zxzxBean.setMsg(sendMsg);
									} else {
										zxzxBean.setMsg(sendMsg);
									}
									zxzxBean.setDate(Utils.getZxzxDate());
									zxzxBean.setMsgfrom("OUT");
									zxzxBean.setChatid("-1"); //chat_id 为-1.时则显示，否则隐藏
									zxzxBean.setRecordid(msgId);
									zxzxBean.setCmd(cmd);
									zxzxBean.setCurrent("-1");
									db.save(zxzxBean); // 存到数据库。
									lisZxzxBean.add(zxzxBean);
									zxzxAllList.addAll(lisZxzxBean);
								}
								runOnUiThread(() -> {
									ToastUtils.showToast(ZxkfActivity.this, "\u53d1\u9001\u6210\u529f\uff01");
									Message message = new Message();
									message.what = 8;
									handler.sendMessage(message);
								});
							}
						} else if (recode.equals("299998") || recode.equals("299992") ) {
							if (BaseApp.getInstance().isUserIdEmpty()) {
								runOnUiThread(() -> {
									showMsgDialog(ZxkfActivity.this, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u53d1\u9001\uff01\uff01");
									getVisMqttLoginInfoHttpRequest("1"); // 重新登录
								});
							}else {
								runOnUiThread(() -> {
									mProgressHUD.dismiss();
									Intent intent = new Intent(ZxkfActivity.this, LoginActivity.class);
									startActivity(intent);
									// 移动动画
									overridePendingTransition(R.anim.bottom_to_top, 0);
								});
							}
						} else {
							// msg is reassigned above, so it is not effectively final; this copy
							// is what the lambda can capture.
							final String shown = msg;
							runOnUiThread(() -> {
								mProgressHUD.dismiss();
								showMsgDialog(ZxkfActivity.this, shown);
							});
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Undoes the bind and the receiver registration done in initParams; disconnect is called
		// only if the service proxy is still held.
		unbindService(mConnection);
		unregisterReceiver(msgReceiver);// 取消注册广播
		try {
			if (mqttService != null) {
				mqttService.disconnect();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Handles broadcasts from the MQTT side by the int extra type: 1 live message, 2 and 4 rating
	 * prompts, 3 cache reload, 99 score done, 100 history reload, 101 and 102 errors; other
	 * values, including a missing extra (0), are ignored.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", 0);
			if (type == 1) {
				String recUser = intent.getStringExtra("recUser"); //用户
				String recMsg = intent.getStringExtra("recMsg"); //消息
				String recChatId = intent.getStringExtra("recChatId"); //会话Id
				String recRecordid = intent.getStringExtra("recRecordid");
				String recCmd = intent.getStringExtra("recCmd"); //标记类别（图片、文字等）
				String recType = intent.getStringExtra("recType"); //消息类型，app2org 为发送给机构的消息
				ZxzxBean zxzxBean = new ZxzxBean();
				List<ZxzxBean> list = new ArrayList<ZxzxBean>();
				zxzxBean.setUserid(recUser);
				zxzxBean.setUsername(recUser);
				zxzxBean.setMsg(recMsg);
				zxzxBean.setDate(Utils.getZxzxDate());
				if ("app2org".equals(recType)) {
					zxzxBean.setMsgfrom("OUT");
				} else {
					zxzxBean.setMsgfrom("IN");
				}
				zxzxBean.setChatid(recChatId);
				zxzxBean.setRecordid(recRecordid);
				zxzxBean.setCmd(recCmd);
				zxzxBean.setCurrent("-1");

				// Outgoing (app2org) echoes are never added here, since the send callbacks add
				// those rows; an incoming message is skipped when its record id equals the last
				// shown row's, which drops a repeat of the newest message.
				if (zxzxAllList.size() == 0) {
					if (!zxzxBean.getMsgfrom().equals("OUT")) {
						list.add(zxzxBean);
						zxzxAllList.addAll(list);
					}
				} else if (zxzxAllList.size() != 0) {
					if (!recRecordid.equals(zxzxAllList.get(zxzxAllList.size() - 1).getRecordid())) {
						if (!zxzxBean.getMsgfrom().equals("OUT")) {
							list.add(zxzxBean);
							zxzxAllList.addAll(list);
						}
					}
				}

				handler.sendEmptyMessage(7);

			}else if (type == 2) { //提示评分
				// The flag is reset to "false" before the dialog opens, so type 99 shows its
				// notice unless the user picks a score first.
				editor_user.putString(userId + "_doScore", "false");
				editor_user.commit();
				showScoreDialog();
			}else if (type == 3) { //历史消息
				initListViewShowData();
				handler.sendEmptyMessage(7);
			}else if (type == 4) {
				editor_user.putString(userId + "_doScore", "false");
				editor_user.commit();
				initListViewShowData();
				handler.sendEmptyMessage(34);
			}else if (type == 99) {
				String recUser = intent.getStringExtra("recUser"); //用户
				// The "already rated" notice appears only when no score was chosen in this dialog,
				// i.e. the stored flag is not "true".
				if (!"true".equals(spn_user.getString(recUser + "_doScore", ""))) {
					if (scoreDialog != null) {
						scoreDialog.dismiss();
					}
					showMsgDialog(ZxkfActivity.this, "\u60a8\u5df2\u5b8c\u6210\u8bc4\u4ef7\uff0c\u611f\u8c22\u60a8\u5bf9\u6211\u4eec\u670d\u52a1\u7684\u652f\u6301\uff01");
				}
			}else if (type == 100) {
				// Reloads from page 1 in clear mode, dropping cached rows; case 32 then moves
				// hisCurrent to 2.
				hisCurrent = 1;
				clearDbFlg = true;
				getHistoryHttpRequest("", hisSize, hisCurrent, clearDbFlg,32); // 得到历史聊天记录。
			}else if (type == 101) {
				// The message text is kept in errMsg because the handler case reads it later, not
				// from the intent.
				errMsg = intent.getStringExtra("msg");
				handler.sendEmptyMessage(12);
			}else if (type == 102) {
				errMsg = intent.getStringExtra("msg");
				handler.sendEmptyMessage(33);
			}

		}
	}

	/**
	 * The interceptor reads params' headers each time a request passes through, so header changes
	 * made after this call are still sent.
	 */
	public OkHttpClient initClient(final RequestParams params) {
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request.Builder builder = chain.request().newBuilder();
						for (int i = 0; i < params.getHeaders().size(); i++) {
							builder.addHeader(params.getHeaders().get(i).key, params.getHeaders().get(i).getValueStr());
						}
						return chain.proceed(builder.build());
					}
				}).build();
		return client;
	}

	/**
	 * Opens ShowImageActivity for a tapped chat image, passing the image string and its list
	 * position as extras.
	 */
	public class MyOnImageViewClickListener implements OnImageViewClickListener {
		@Override
		public void onImageViewClick(int position, String imgStr) {
			//跳转至ShowImageActivity
			Intent intent = new Intent();
			intent.putExtra("image_urls", imgStr);
			intent.putExtra("position", position);
			// 设置intent的Class指向哪个Activity
			intent.setClass(ZxkfActivity.this, ShowImageActivity.class);
			ZxkfActivity.this.startActivity(intent);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_zxkf;
	}



}
