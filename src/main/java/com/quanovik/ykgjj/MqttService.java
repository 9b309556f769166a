/*
 * Keeps an MQTT chat connection open for the app as a bound service. Callers use the binder to
 * store connection settings in SharedPreferences and then request a connect, which runs on a
 * dedicated HandlerThread. Each attempt reloads those settings, replaces any existing Paho client,
 * subscribes, and broadcasts type 100 on success or 101 on failure. Failed attempts are retried,
 * then either reported or followed by an HTTP request for fresh credentials that queues another
 * connect. Incoming JSON messages are checked against a local FinalDb table of ZxzxBean rows,
 * saved, and rebroadcast with a type code that the binder getters also expose; all threads share
 * state through plain instance fields.
 */
package com.quanovik.ykgjj;

import afinal.FinalDb;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.melriza.ykgjj.Bean.ZxzxBean;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.GlobalParams;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.Util.Utils;

import java.util.Calendar;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MqttService extends IntentService implements GlobalParams {
	public static final String TAG = "MqttService";
	private MqttClient client;
	private MqttConnectOptions conOpt;
	/**
	 * The only message code pushHandler reacts to; every connect request, retry and reconnect is
	 * queued under it.
	 */
	final int MQTT_SERVICE_MQTT_CONNECT = 99;
	/**
	 * connStartCal is stamped on each successful connect and connEndCal on each connection loss;
	 * connectionLost compares them to choose how to recover.
	 */
	private Calendar connStartCal, connEndCal;
	/**
	 * Local store of chat records (ZxzxBean), opened in onCreate and used by messageArrived for
	 * duplicate checks and saves.
	 */
	FinalDb db = null;
	/**
	 * Holds every connection setting under fixed keys; mqttConnections re-reads it on each
	 * attempt, so it is the real source of truth rather than the string fields below.
	 */
	private SharedPreferences spn_user;
	private SharedPreferences.Editor editor_user;
	public String mqttname = "";
	public String topic = "";
	public String mqttpasswd = "";
	public String clientId = "";
	public String userFlg = "";
	public String centerId = "";
	public String userId = "";
	public String appid = "";
	public String appkey = "";
	public String appToken = "";
	public String clientIp = "";
	public String usertype = "";
	public String deviceType = "";
	public String deviceToken = "";
	public String currenVersion = "";
	public String buzType = "";
	public String channel = "";
	public String cookie = "";
	/**
	 * Paho keeps in-flight message state in files under this directory.
	 */
	public MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(
			"/data/data/com.melriza.ykgjj/cache");
	/**
	 * Stripped score text from the last score reply, returned by getScores.
	 */
	private String scores = "";
	/**
	 * Chat id from the last score reply, returned by getChatID.
	 */
	private String chatId = "";
	/**
	 * Type code of the last handled message, returned by getMsgType and also sent as the
	 * broadcast's "type" extra.
	 */
	private int msgType = 0;
	/**
	 * One Intent reused for every chat broadcast and never cleared, so extras not set on a given
	 * path keep their values from earlier broadcasts.
	 */
	private Intent intent = new Intent("com.quanovik.ykgjj.ui.wkf.RECEIVER");
	/**
	 * Second receiver that only gets connection results (type 100 or 101, plus "msg" on failure).
	 */
	private Intent intentLogin = new Intent("com.quanovik.ykgjj.ui.more.RECEIVER");
	private NetApi netapi = new NetApi();
	/**
	 * Decides what happens after the last retry fails: only value 1 reports failure; other values
	 * fall through to a credential refresh.
	 */
	private int connectSource = 0;// 0--初始;1--点击;2--中断后重连接
	private int hisCurrent = 1;
	private int hisSize = 20;
	/**
	 * Created when mBinder is initialised during construction, and stopped in onDestroy.
	 */
	private HandlerThread pushThread;

	public MqttService() {
		super("gjj");
	}

	/**
	 * Left empty because all work arrives through the binder, not the intent queue.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the preferences and database are set up; it needs neither.
		setForground();
		spn_user = getSharedPreferences("spn_gjj", MODE_PRIVATE);
		editor_user = spn_user.edit();
		msgType = 0;
		scores = "";
		mqttname = "";
		mqttpasswd = "";
		clientId = "";
		chatId = "";
		userFlg = "";
		centerId = "";
		userId = "";
		deviceType = "";
		deviceToken = "";
		currenVersion = "";
		buzType = "";
		channel = "";
		cookie = "";
		appid = "";
		appkey = "";
		appToken = "";
		clientIp = "";
		usertype = "";
		// Opens or creates the chat database with debug output off.
		db = FinalDb.create(getApplicationContext(), "ykgjj_zxzx.db", false);
	}

	/**
	 * SDK 18 以下设置为前台服务
	 */
	public void setForground() {
		// Only below API 18 is the service promoted to the foreground, which makes the system less
		// likely to kill it; from API 18 on it runs as an ordinary started or bound service.
		if (Build.VERSION.SDK_INT < 18) {
			startForeground(1120, new Notification());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Overridden so clients can bind; the binder is the service's whole API.
		return mBinder;
	}

	/**
	 * getLooper blocks until the new thread's looper exists, so the Handler built from it can take
	 * messages at once.
	 */
	private Looper pushLooper() {
		pushThread = new HandlerThread("mqtt-connect");
		pushThread.start();
		return pushThread.getLooper();
	}

	@Override
	public void onDestroy() {
		// quitSafely runs messages already due and drops delayed ones, so a pending 5-second retry
		// is cancelled.
		pushThread.quitSafely();
		super.onDestroy();
	}

	/**
	 * Binder implementation: setConnectParam must be called before mqttConnection, because each
	 * connect reads its settings back from preferences.
	 */
	private IMqttService.Stub mBinder = new IMqttService.Stub() {

		private boolean firstMsgFlg = false;// 判断是否第一条信息
		private int durn = 5;// 重试计数，每次失败加5，到20停止重试

		// Marks the attempt as caller-initiated and returns at once; the blocking connect happens
		// on the mqtt-connect thread.
		@Override
		public void mqttConnection() throws RemoteException {
			connectSource = 1;
			pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);

		}

		// Returns 0 once the client is closed, or if there is none; returns 160500 if Paho throws
		// while disconnecting or closing.
		@Override
		public int disconnect() throws RemoteException {
			try {
				if (client != null) {
					if (client.isConnected()) {
						client.disconnect();
					}
					client.close();
				}
				return 0;
			} catch (MqttException e) {
				e.printStackTrace();
				return 160500;
			}
		}

		// Only writes preferences; nothing connects until mqttConnection is called.
		@Override
		public void setConnectParam(String clientId, String mqttname,
				String topic, String mqttpasswd, String userFlg,
				String centerId, String userId, String surplusAccount,
				String deviceType, String deviceToken, String currenVersion,
				String buzType, String devToken, String channel, String cookie,
				String appid, String appkey, String appToken, String clientIp,
				String usertype) throws RemoteException {
			editor_user.putString("clientId", clientId);
			editor_user.putString("mqttname", mqttname);
			editor_user.putString("topic", topic);
			editor_user.putString("mqttpasswd", mqttpasswd);
			editor_user.putString("userFlg", userFlg);
			editor_user.putString("centerId", centerId);
			editor_user.putString("userId", userId);
			editor_user.putString("surplusAccount", surplusAccount);
			editor_user.putString("deviceType", deviceType);
			editor_user.putString("deviceToken", deviceToken);
			editor_user.putString("currenVersion", currenVersion);
			// The buzType argument is ignored; the stored value is fixed.
			editor_user.putString("buzType", "5751");// 写死5751
			editor_user.putString("devtoken", devToken);
			editor_user.putString("channel", channel);
			// The key is "Cookie" with a capital C, and mqttConnections reads the same spelling,
			// so both must change together.
			editor_user.putString("Cookie", cookie);
			editor_user.putString("appid", appid);
			editor_user.putString("appkey", appkey);
			editor_user.putString("appToken", appToken);
			editor_user.putString("clientIp", clientIp);
			editor_user.putString("usertype", usertype);
			// commit writes synchronously, so a later mqttConnection call sees these values.
			editor_user.commit();
		}

		// This and the two getters below return whatever the most recent processed message left
		// behind, not a queued history.
		@Override
		public int getMsgType() throws RemoteException {
			return msgType;
		}

		@Override
		public String getScores() throws RemoteException {
			return scores;
		}

		@Override
		public String getChatID() throws RemoteException {
			return chatId;
		}
		// 负责mqtt连接及失败后的重试, on its own thread, as connect blocks until the broker answers
		private Handler pushHandler = new Handler(pushLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case MQTT_SERVICE_MQTT_CONNECT:
						// Set before the blocking connect so a connection loss reported meanwhile
						// does not queue a second attempt.
						isConnecting = true;
						int result = mqttConnections();
						switch (result) {
							case 0:
								// Start time for the same-time check in connectionLost.
								connStartCal = Utils.strToCalendar(Utils.getZxzxTime());
								// Makes the next message take the first-message path in
								// messageArrived, which checks it against the newest stored
								// record.
								firstMsgFlg = true;// 连接成功时设置为true
								durn = 5;// 成功后重置为5
								isConnecting = false;// 连接成功后，置为false
								// 连接成功后发送广播
								intent.putExtra("type", 100);
								// Both receivers get type 100.
								sendBroadcast(intent);
								intentLogin.putExtra("type", 100);
								sendBroadcast(intentLogin);
								break;
							// Trace of durn: failures with durn 5, 10 and 15 each queue a retry 5
							// seconds later and raise durn to 10, 15 and 20. The fourth failure
							// sees 20, resets it to 5 and stops, so there are four attempts in
							// all.
							default:
								// 每隔5秒重试，共尝试连接4次，都未连接成功则发送登陆失败消息或重新获取连接参数
								if (durn < 20) {
									pushHandler.sendEmptyMessageDelayed(MQTT_SERVICE_MQTT_CONNECT, 5 * 1000);
									durn = durn + 5;
								} else {
									durn = 5;
									// Only a caller-initiated attempt reports failure; after an
									// initial or lost connection, a userFlg of "1" or "2" triggers
									// a credential refresh, and any other value does nothing
									// further.
									if (connectSource == 1) {
										intent.putExtra("type", 101);
										intent.putExtra("msg", "");
										sendBroadcast(intent);
										intentLogin.putExtra("type", 101);
										intentLogin.putExtra("msg", "");
										sendBroadcast(intentLogin);
									} else if (("1").equals(userFlg)) {
										getVisMqttLoginInfoHttpRequest("1");
									} else if (("2").equals(userFlg)) {
										getVisMqttLoginInfoHttpRequest("2");
									}
								}
						}
						break;
				}
				// Returning false lets the Handler's own handleMessage run afterwards; that method
				// is empty here.
				return false;
			}
		});

		// Cleared only by a successful connect, so it stays true through a whole retry chain and
		// after giving up.
		private boolean isConnecting = false;

		/**
		 * 连接mqtt
		 *
		 * @return 成功返回0，失败返回160500
		 */
		public int mqttConnections() {
			// Each attempt reloads every setting, so changes stored by setConnectParam or by a
			// credential refresh apply on the next attempt.
			mqttname = spn_user.getString("mqttname", "");
			topic = spn_user.getString("topic", "");
			mqttpasswd = spn_user.getString("mqttpasswd", "");
			clientId = spn_user.getString("clientId", "");
			userFlg = spn_user.getString("userFlg", "");
			centerId = spn_user.getString("centerId", "");
			userId = spn_user.getString("userId", "");
			deviceType = spn_user.getString("deviceType", "");
			deviceToken = spn_user.getString("deviceToken", "");
			currenVersion = spn_user.getString("currenVersion", "");
			buzType = spn_user.getString("buzType", "");
			channel = spn_user.getString("channel", "");
			cookie = spn_user.getString("Cookie", "");
			appid = spn_user.getString("appid", "");
			appkey = spn_user.getString("appkey", "");
			appToken = spn_user.getString("appToken", "");
			clientIp = spn_user.getString("clientIp", "");
			usertype = spn_user.getString("usertype","");
			conOpt = new MqttConnectOptions();
			// With a clean session the broker keeps no subscriptions or queued messages between
			// connections, which is why topics are subscribed again after every connect.
			conOpt.setCleanSession(true);
			conOpt.setPassword(mqttpasswd.toCharArray());
			conOpt.setUserName(mqttname);
			try {
				// The old client is closed first, so a reconnect does not leave two clients open
				// with the same clientId.
				if (client != null) {
					try {
						if (client.isConnected()) {
							client.disconnect();
						}
						client.close();
					} catch (MqttException e) {
						e.printStackTrace();
					}
				}
				// A "mqtt.url" system property overrides the MQTT_URL constant inherited from
				// GlobalParams.
				client = new MqttClient(System.getProperty("mqtt.url", MQTT_URL), clientId,
						dataStore);
				client.connect(conOpt);
				// The callback is registered after connect succeeds, and a new one is attached to
				// each new client.
				client.setCallback(new MqttCallback() {
					@Override
					public void connectionLost(Throwable cause) {
						connEndCal = Utils.strToCalendar(Utils.getZxzxTime());
						// If the loss carries the same getZxzxTime stamp as the last successful
						// connect, the credentials are fetched again before reconnecting;
						// otherwise it reconnects directly with the stored settings.
						connectSource = 2;
						// 起止时间相同时重新获取连接参数再连接，否则直接重新连接
						if (connStartCal.compareTo(connEndCal) == 0) {
							if (("1").equals(userFlg)) {
								getVisMqttLoginInfoHttpRequest("1");
							} else if (("2").equals(userFlg)) {
								getVisMqttLoginInfoHttpRequest("2");
							}
						} else {
							// Skips queuing a connect while an attempt or retry chain is already
							// running.
							if (!isConnecting) {
								pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
							}
						}
					}

					@Override
					public void messageArrived(String topic, MqttMessage message)
							throws Exception {
						// Runs on Paho's callback thread. An exception thrown here, such as a
						// missing JSON key or a too-short msg_data, stops handling of this message
						// and goes back to the Paho client.
						String str = new String(message.getPayload(), "utf-8");
						// Retained messages are the broker's stored copy for the topic and are
						// ignored.
						if (message.isRetained()) {
							return;
						}
						JSONObject obj = new JSONObject(str);
						// First message after a connect: besides the duplicate check, it is
						// compared with the newest stored record for the user, to tell
						// already-seen history from new chat.
						if (firstMsgFlg) {
							// The welcome check and the id checks below are separate ifs, so a
							// welcome message also goes on to the id checks.
							if ("welcome".equals(obj.getString("msg_type"))) {
								// 第一条广播
								msgType = 1;
								intent.putExtra("recUser", obj.getString("plat_user_name"));
								intent.putExtra("recMsg", obj.getString("msg_data"));
								intent.putExtra("recChatId", obj.getString("id"));
								intent.putExtra("recRecordid", obj.getString("id"));
								intent.putExtra("recCmd", "");
								intent.putExtra("recType", obj.getString("msg_type"));
								intent.putExtra("type", msgType);
								sendBroadcast(intent);
							}
							// An id of "-1" is broadcast without touching the database, and the
							// same "-1" is used as its chat id.
							if ("-1".equals(obj.getString("id"))) {
								msgType = 1;
								intent.putExtra("recUser", obj.getString("plat_user_name"));
								if ("reply".equals(obj.getString("msg_type"))) {
									intent.putExtra("recMsg", obj.getString("msg_data"));// 第一条直接发信息
								} else {
									intent.putExtra("recMsg", obj.getString("msg_data"));
								}
								intent.putExtra("recChatId", obj.getString("id"));// -1
								intent.putExtra("recRecordid", obj.getString("id"));
								intent.putExtra("recCmd", "");
								intent.putExtra("recType", obj.getString("msg_type"));
								intent.putExtra("type", msgType);
								sendBroadcast(intent);
							} else {
								// Single quotes are doubled to escape them in the SQL literal,
								// e.g. a'b becomes 'a''b'. If a row with this user and record id
								// exists, the message is dropped and firstMsgFlg stays set.
								String userid = obj.getString("plat_user_name");
								List<ZxzxBean> msgFlg = db
										.findAllByWhere(
												ZxzxBean.class,
												"userid = '"
														+ userid.replace("'", "''")
														+ "' and recordid = '"
														+ obj.getString("id").replace("'", "''")
														+ "'", "id ASC");
								if (msgFlg.size() != 0) {// 判断数据库中是否有这条数据
									return;
								}
								// Newest record first, so data.get(0) is the last message stored
								// for this user.
								List<ZxzxBean> data = db
										.findAllByWhere(ZxzxBean.class,
												"userid = '" + userid.replace("'", "''") + "'",
												"id DESC");
								if (data.size() != 0) {
									// If it matches the newest stored record, the message was
									// already seen; the first-message phase ends with no
									// broadcast.
									if ((obj.getString("id")).equals(data.get(0)
											.getRecordid())) {// 判断数据库中最后一条数据是否为当前消息
										firstMsgFlg = false;
										return;
									}
									if (obj.has("msg_cmd")
											&& "score".equals(obj
											.getString("msg_cmd"))) {// 是否评分消息
										if ("org2app".equals(obj
												.getString("msg_type"))) {// 是否返回评分信息
											msgType = 4;
											chatId = obj.getString("chat_id");
											// Drops the first and last characters of msg_data: a
											// 5-character value keeps its middle 3. A value
											// shorter than 2 characters makes substring throw.
											scores = obj.getString("msg_data")
													.substring(
															1,
															(obj.getString(
																	"msg_data")
																	.length() - 1));
										} else {
											// Types 3 and 4 save nothing and set no rec* extras,
											// so the broadcast carries only the new type plus
											// older extras.
											msgType = 3;// 提示评分消息
										}
									} else {
										msgType = 3;// 提示评分消息
									}
								} else {
									if (obj.has("msg_cmd")
											&& "score".equals(obj
											.getString("msg_cmd"))) {// 是否评分消息
										if ("org2app".equals(obj
												.getString("msg_type"))) {// 是否返回评分信息
											// Score reply with no stored history for this user:
											// the score text and chat id are kept for the getters,
											// and nothing is saved.
											msgType = 2;
											chatId = obj.getString("chat_id");
											scores = obj.getString("msg_data")
													.substring(
															1,
															(obj.getString(
																	"msg_data")
																	.length() - 1));
										} else {
											// A score message not sent as org2app is stored as an
											// outgoing fixed text with cmd "score" and broadcast
											// as type 99.
											msgType = 99;
											ZxzxBean zxzx = new ZxzxBean();
											zxzx.setUserid(userid);
											zxzx.setUsername(userid);
											zxzx.setMsg("我已完成评价");
											zxzx.setDate(Utils.getZxzxDate());
											zxzx.setMsgfrom("OUT");
											zxzx.setChatid(obj.getString("chat_id"));
											zxzx.setRecordid(obj.getString("id"));
											zxzx.setCmd("score");
											zxzx.setCurrent("-1");
											db.save(zxzx);
											intent.putExtra("recUser", userid);
											intent.putExtra("recMsg", obj.getString("msg_data"));
											intent.putExtra("recChatId", obj.getString("chat_id"));
											intent.putExtra("recRecordid", obj.getString("id"));
											intent.putExtra("recCmd","score");
											intent.putExtra("recType", obj.getString("msg_type"));
										}
									} else if (obj.has("msg_cmd") && ("foward".equals(obj.getString("msg_cmd")) || "fowarded".equals(obj.getString("msg_cmd")))) {
										// Forwarding and task notices are not shown; they only end
										// the first-message phase.
										firstMsgFlg = false;
										return;
									} else if (obj.has("msg_cmd") && "task".equals(obj.getString("msg_cmd"))) {
										firstMsgFlg = false;// 待处理事务提示
										return;
									} else {
										// An ordinary chat message is saved and broadcast as type
										// 1; cmd is "picture" when msg_cmd says so, otherwise
										// empty.
										msgType = 1;
										String fileName = "";
										if (obj.has("msg_cmd") && "picture".equals(obj.getString("msg_cmd"))) {// 是否添加图片
											fileName = "picture";
										}
										ZxzxBean zxzx = new ZxzxBean();
										zxzx.setUserid(userid);
										zxzx.setUsername(userid);
										if ("reply".equals(obj.getString("msg_type"))) {
											zxzx.setMsg(obj.getString("msg_data"));
										} else {
											zxzx.setMsg(obj.getString("msg_data"));
										}
										zxzx.setDate(Utils.getZxzxDate());
										// app2org messages are stored as outgoing (OUT); every
										// other msg_type is stored as incoming (IN).
										if ("app2org".equals(obj.getString("msg_type"))) {
											zxzx.setMsgfrom("OUT");
										} else {
											zxzx.setMsgfrom("IN");
										}
										zxzx.setChatid(obj.getString("chat_id"));
										zxzx.setRecordid(obj.getString("id"));
										zxzx.setCmd(fileName);
										zxzx.setCurrent("-1");
										db.save(zxzx);
										intent.putExtra("recUser", userid);
										if ("reply".equals(obj.getString("msg_type"))) {
											intent.putExtra("recMsg",obj.getString("msg_data"));
										} else {
											intent.putExtra("recMsg",obj.getString("msg_data"));
										}
										intent.putExtra("recChatId",	obj.getString("chat_id"));
										intent.putExtra("recRecordid",obj.getString("id"));
										intent.putExtra("recCmd", fileName);
										intent.putExtra("recType",obj.getString("msg_type"));
									}
									// One broadcast carries whichever type the branches above
									// chose.
									intent.putExtra("type", msgType);
									sendBroadcast(intent);
								}
								// Reached only on paths that did not return early; the next
								// message takes the normal path.
								firstMsgFlg = false;
							}
						} else {
							// Normal path: there is no comparison with the newest record, but
							// score-not-org2app and plain chat messages are still checked for
							// duplicates before saving.
							if ("welcome".equals(obj.getString("msg_type"))) {
								// 第一条广播
								msgType = 1;
								intent.putExtra("recUser", obj.getString("plat_user_name"));
								intent.putExtra("recMsg", obj.getString("msg_data"));
								intent.putExtra("recChatId", obj.getString("id"));
								intent.putExtra("recRecordid", obj.getString("id"));
								intent.putExtra("recCmd", "");
								intent.putExtra("recType", obj.getString("msg_type"));
								intent.putExtra("type", msgType);
								sendBroadcast(intent);
							}
							if ("-1".equals(obj.getString("id"))) {
								msgType = 1;
								intent.putExtra("recUser", obj.getString("plat_user_name"));
								if ("reply".equals(obj.getString("msg_type"))) {
									intent.putExtra("recMsg", obj.getString("msg_data"));// 第一条直接发信息
								} else {
									intent.putExtra("recMsg", obj.getString("msg_data"));
								}
								intent.putExtra("recChatId", obj.getString("id"));// -1
								intent.putExtra("recRecordid", obj.getString("id"));
								intent.putExtra("recCmd", "");
								intent.putExtra("recType", obj.getString("msg_type"));
								intent.putExtra("type", msgType);
								sendBroadcast(intent);
							} else {
								// As in the first-message path, an org2app score reply sets type 2
								// without a duplicate check or a save.
								if (obj.has("msg_cmd")
										&& "score".equals(obj
										.getString("msg_cmd"))) {// 是否评分消息
									if ("org2app".equals(obj
											.getString("msg_type"))) {// 是否返回评分信息
										msgType = 2;
										chatId = obj.getString("chat_id");
										scores = obj.getString("msg_data")
												.substring(
														1,
														(obj.getString(
																"msg_data")
																.length() - 1));
									} else {
										String userid = obj.getString("plat_user_name");
										// The duplicate check here covers only the type-99 score
										// record, not the org2app reply above.
										List<ZxzxBean> msgFlg = db.findAllByWhere(ZxzxBean.class, "userid = '"+ userid.replace("'", "''")+ "' and recordid = '"+ obj.getString("id").replace("'", "''")+ "'", "id ASC");
										if (msgFlg.size() != 0) {// 判断数据库中是否有这条数据
											return;
										}
										msgType = 99;
										ZxzxBean zxzx = new ZxzxBean();
										zxzx.setUserid(userid);
										zxzx.setUsername(userid);
										zxzx.setMsg("我已完成评价");
										zxzx.setDate(Utils.getZxzxDate());
										zxzx.setMsgfrom("OUT");
										zxzx.setChatid(obj.getString("chat_id"));
										zxzx.setRecordid(obj.getString("id"));
										zxzx.setCmd("score");
										zxzx.setCurrent("-1");
										db.save(zxzx);
										intent.putExtra("recUser", userid);
										intent.putExtra("recMsg", obj.getString("msg_data"));
										intent.putExtra("recChatId",obj.getString("chat_id"));
										intent.putExtra("recRecordid",obj.getString("id"));
										intent.putExtra("recCmd", "score");
										intent.putExtra("recType",obj.getString("msg_type"));
									}
								} else if (obj.has("msg_cmd")
										&& ("foward".equals(obj
										.getString("msg_cmd")) || "fowarded"
										.equals(obj.getString("msg_cmd")))) {
									// Forwarding and task notices are dropped with no broadcast,
									// leaving msgType unchanged.
									return;
								} else if (obj.has("msg_cmd")
										&& "task".equals(obj
										.getString("msg_cmd"))) {
									// 待处理事务提示
									return;
								} else {
									// msgType is set before the duplicate check, so a dropped
									// duplicate still changes what getMsgType returns.
									msgType = 1;
									String userid = obj.getString("plat_user_name");
									List<ZxzxBean> msgFlg = db.findAllByWhere(ZxzxBean.class, "userid = '" + userid.replace("'", "''") + "' and recordid = '" + obj.getString("id").replace("'", "''") + "'", "id ASC");
									if (msgFlg.size() != 0) {// 判断数据库中是否有这条数据
										return;
									}
									String fileName = "";
									if (obj.has("msg_cmd") && "picture".equals(obj.getString("msg_cmd"))) {// 是否添加图片
										fileName = "picture";
									}
									ZxzxBean zxzx = new ZxzxBean();
									zxzx.setUserid(userid);
									zxzx.setUsername(userid);
									zxzx.setDate(Utils.getZxzxDate());
									// app2org is stored as OUT; reply and all other types are
									// stored as IN, each with msg_data as the text.
									if ("app2org".equals(obj.getString("msg_type"))) {
										zxzx.setMsgfrom("OUT");
										zxzx.setMsg(obj.getString("msg_data"));
									} else if ("reply".equals(obj.getString("msg_type"))) {
										zxzx.setMsgfrom("IN");
										zxzx.setMsg(obj.getString("msg_data"));
									} else {
										zxzx.setMsgfrom("IN");
										zxzx.setMsg(obj.getString("msg_data"));
									}
									zxzx.setChatid(obj.getString("chat_id"));
									zxzx.setRecordid(obj.getString("id"));
									zxzx.setCmd(fileName);
									zxzx.setCurrent("-1");
									db.save(zxzx);
									intent.putExtra("recUser", userid);
									if ("reply".equals(obj.getString("msg_type"))) {
										intent.putExtra("recMsg",obj.getString("msg_data"));
									} else {
										intent.putExtra("recMsg",obj.getString("msg_data"));
									}
									intent.putExtra("recChatId",obj.getString("chat_id"));
									intent.putExtra("recRecordid",obj.getString("id"));
									intent.putExtra("recCmd", fileName);
									intent.putExtra("recType",obj.getString("msg_type"));
								}
								// Sent for types 2, 99 and 1 from the branches above.
								intent.putExtra("type", msgType);
								sendBroadcast(intent);
							}
						}
					}

					// Left empty; this service never publishes messages.
					@Override
					public void deliveryComplete(IMqttDeliveryToken token) {
					}
				});
				// 订阅消息
				if (topic.contains("|")) {// 判断是否是多个topic
					// The pipe is escaped because split takes a regex; "a|b" gives the two topics
					// "a" and "b".
					String[] topics = topic.split("\\|");
					int[] qos = new int[topics.length];
					String[] total = new String[topics.length];
					String tmpTopic = "";
					for (int i = 0; i < topics.length; i++) {
						if(!"".equals(tmpTopic)){
							total[i] = tmpTopic + "|" + topics[i];
						}else{
							total[i] = topics[i];
						}
						qos[i] = i;
						tmpTopic = total[i];
					}
					// Subscribes to each split topic with Paho's default QoS.
					client.subscribe(topics);
				} else {
					client.subscribe(topic);
				}
				// Success is reported only after connect and subscribe have both finished.
				return 0;
			} catch (MqttException e) {
				e.printStackTrace();
				// Any Paho failure, at connect or at subscribe, gives the same code, which the
				// handler treats as a failed attempt.
				return 160500;
			}
		}

		// 重新获取token并重连
		private void getVisMqttLoginInfoHttpRequest(final String wkfFlag) {
			// Sends the certificate number from BaseApp, or an empty string when it reports no
			// user id.
			String userId = BaseApp.getInstance().isUserIdEmpty() ? "" : BaseApp.getInstance().getCertinum();
			// The callbacks run later, on whatever thread NetApi uses, and reach the connect
			// thread only through pushHandler.
			netapi.HQTOKEN(wkfFlag,userId, new NetCommonCallBack<String>(){
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// The toast is chosen by matching the exception's text; other errors show no
					// toast but still send the failure broadcasts below.
					if(ex.toString().indexOf("ConnectException") > -1){
						ToastUtils.showShort(x.app(), "请检查网络设置!");
					}else if(ex.toString().indexOf("SocketTimeoutException") > -1){
						ToastUtils.showShort(x.app(), "请求服务器超时!");
					}
					// Both receivers get type 101 with a fixed failure text.
					intent.putExtra("type", 101);
					intent.putExtra("msg", "网络请求失败!!!");
					sendBroadcast(intent);
					intentLogin.putExtra("type", 101);
					intentLogin.putExtra("msg", "网络请求失败!!!");
					sendBroadcast(intentLogin);
					super.onError(ex, isOnCallback);
				}
				@Override
				public void onFinished() {
					super.onFinished();
				}
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject object = new JSONObject(response);
						String recode = null, msg = null;
						// A response without "recode" is ignored, with no broadcast and no
						// reconnect.
						if (object.has("recode")) {
							recode = object.getString("recode");
							if (object.has("msg")) {
								msg = object.getString("msg");
							}
							// 根据接口返回值来确定下一步操作
							if (recode.equals("000000")) {
								// With recode "000000" but no "data", nothing is stored and no
								// reconnect is queued.
								if (object.has("data")) {
									JSONObject dataObject = object.getJSONObject("data");
									JSONObject jsonObject = object.getJSONObject("data");
									// Fields missing from the response keep their current values,
									// which come from the last connect attempt or an earlier
									// refresh.
									if (jsonObject.has("clientId")) {
										clientId = jsonObject.getString("clientId");
									}
									if (jsonObject.has("mqttname")) {
										mqttname = jsonObject.getString("mqttname");
									}
									if (jsonObject.has("mqttpasswd")) {
										mqttpasswd = jsonObject.getString("mqttpasswd");
									}
									if (jsonObject.has("topic")) {
										topic = jsonObject.getString("topic");
									}
									editor_user.putString("clientId", clientId);
									editor_user.putString("mqttname", mqttname);
									editor_user.putString("mqttpasswd", mqttpasswd);
									editor_user.putString("topic", topic);
									// Stores the flag used for this request, so later refreshes
									// use the same user type.
									editor_user.putString("userFlg", wkfFlag);
									editor_user.commit();
									// connectSource is left as it was, so if this connect also
									// fails four times, another refresh follows instead of a
									// failure report.
									pushHandler.sendEmptyMessage(MQTT_SERVICE_MQTT_CONNECT);
								}
							}else{
								// "msg" may be null when the response had none.
								intent.putExtra("type", 101);
								intent.putExtra("msg", msg);
								sendBroadcast(intent);
								intentLogin.putExtra("type", 101);
								intentLogin.putExtra("msg", msg);
								sendBroadcast(intentLogin);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unparseable responses are reported like network errors, with type 101 to
						// both receivers.
						intent.putExtra("type", 101);
						intent.putExtra("msg", "网络请求失败!");
						sendBroadcast(intent);
						intentLogin.putExtra("type", 101);
						intentLogin.putExtra("msg", "网络请求失败!");
						sendBroadcast(intentLogin);
					}
				}
			});
		}
	};

}
