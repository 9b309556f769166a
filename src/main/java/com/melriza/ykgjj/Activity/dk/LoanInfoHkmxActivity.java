/*
 * Lists the repayment details of the current user's loan over a chosen date range, loading them
 * page by page into a pull-to-refresh XListView. findView looks up and wires the views, and
 * initParams fills in the default range, so initParams relies on findView having run first.
 * Refresh, load-more and the query button all call getLoanMx. It appends each parsed page to
 * mAllList and posts a message whose code (1 for a fresh query, 2 for the next page) tells the
 * handler how to update paging and the adapter. Date picks pass through judgeParams, which
 * validates them and updates both the shown dates and the fields the request sends.
 */
package com.melriza.ykgjj.Activity.dk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.MxcxAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Bean.ListCommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.DateTimeUtil;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.XListview.XListView;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;
import com.melriza.ykgjj.View.ProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款信息-还款明细
 *
 */
public class LoanInfoHkmxActivity extends BaseActivity {
	private static String TAG = LoanInfoHkmxActivity.class.getSimpleName();

	private HorizontalTitleValue kssj;
	private HorizontalTitleValue jssj;
	private Button querry;
	private XListView mxListView;
	private MxcxAdapter mAdapter;
	
	/**
	 * Rows parsed from the most recent response only; the handler uses its size to decide whether
	 * another page may exist.
	 */
	private List<ListCommonBean> mList;
	/**
	 * Every row loaded since the last reset. Once an adapter exists it is built over this same
	 * list, so resets clear it in place rather than replacing it.
	 */
	private List<ListCommonBean> mAllList = new ArrayList<ListCommonBean>();
	
	/**
	 * Zero-based page index sent with each request; it advances only after a page comes back full.
	 */
	private int pagenum = 0;
	private int pagerows = 10;
	private Boolean loadMoreFlg = true;
	private String ispaging = "1";// 1分页
	/**
	 * starttime and endtime are the bounds a new pick is compared against; default_startday and
	 * curday carry the same values and are what getLoanMx actually sends.
	 */
	private String starttime;
	private String endtime;
	private String default_startday;// 默认开始日期
	private String curday;// 默认结束日期，当天日期
	/**
	 * c holds the selected start date and c1 the selected end date, so each picker opens on the
	 * current choice.
	 */
	final Calendar c = Calendar.getInstance();
	final Calendar c1 = Calendar.getInstance();
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;
	private String selectDate;
	private ProgressHUD mProgressHUD;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_gjjmx;
	}
	
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.hkmx);
		getDefaultTime();
		kssj.setValue(default_startday);
		jssj.setValue(curday);
		// Pull-down restarts from page 0 with code 1; pull-up asks for the next page with code 2.
		mxListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				/** 重置页码 */
				pagenum = 0;
				// Clearing in place and notifying keeps the existing adapter, which holds
				// mAllList, from showing stale rows while the new first page loads.
				if (mAdapter != null) {
					mAllList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					mAllList = new ArrayList<ListCommonBean>();
				}
				getLoanMx(1);
			}

			@Override
			public void onLoadMore() {
				getLoanMx(2);
			}
		});
	}

	@Override
	protected void findView() {
		kssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_kssj);
		jssj = (HorizontalTitleValue) findViewById(R.id.gjjmx_jssj);
		querry = (Button) findViewById(R.id.gjjmx_bt_cx);
		mxListView = (XListView) findViewById(R.id.gjjmx_lv);
		// Load-more stays off until a first query returns a full page, so mAdapter already exists
		// before any code-2 message is handled.
		mxListView.setPullLoadEnable(false);// 设置不可加载更多
		mxListView.setPullRefreshEnable(true);// 设置可刷新

		kssj.setOnClickListener(timeListner);
		jssj.setOnClickListener(timeListner);
		querry.setOnClickListener(timeListner);
	}

	/**
	 * index is passed through unchanged as the handler's message code: 1 rebuilds the adapter and
	 * 2 only notifies it. The range sent is default_startday to curday.
	 */
	public void getLoanMx(int index) {
		// 显示提示
		mProgressHUD = ProgressHUD.show(LoanInfoHkmxActivity.this, "请稍候...", false, false,null);
		netapi.getLoanMx(BaseApp.getInstance().getCertinum(),
				default_startday,
				curday,
				ispaging,
				pagenum+ "",
				pagerows + "",BaseApp.getInstance().getLoancontrnum(),
				new NetCommonCallBack<String>() {
					
					@Override
					public void onSuccess(String result) {
						/** 返回数据 */
						mList = new ArrayList<ListCommonBean>();
						JSONObject object;
						try {
							object = new JSONObject(result);
							if (object.has("recode")) {
								String recode = object.getString("recode");
								String msg = null;
								if (object.has("msg")) {
									msg = object.getString("msg");
								}
								// 000000 is handled as success and 299998 as a transaction
								// timeout. Any other code shows msg, which stays null if the
								// response had none.
								if (recode.equals("000000")) {
									/** 操作成功 */
									mProgressHUD.dismiss();
									if (object.has("result")) {
										// The result value is read as a string and reparsed; each
										// of its elements must itself be an array, which becomes
										// one row, a ListCommonBean wrapping its CommonBeans.
										JsonElement resultElement = new JsonParser().parse(object
												.getString("result"));
										JsonArray jArray = resultElement.getAsJsonArray();
										GsonBuilder builder = new GsonBuilder();
										Gson gson = builder.create();
										for (JsonElement obj : jArray) {
											List<CommonBean> orgCards = gson.fromJson(
													obj,
													new TypeToken<List<CommonBean>>() {
													}.getType());
											ListCommonBean bean = new ListCommonBean();
											bean.setList(orgCards);
											mList.add(bean);
										}
										// Rows are appended, not replaced, so callers that start
										// over must clear mAllList before calling.
										mAllList.addAll(mList);
										Message msg3 = new Message();
										msg3.what = index;
										handler.sendMessage(msg3);
										
									}
								} else if(recode.equals("299998")){
									// 判断交易超时
									mProgressHUD.dismiss();
									mxListView.stopRefresh();
									showTimeoutDialog(LoanInfoHkmxActivity.this, msg);
								}else{
									mxListView.stopRefresh();
									mProgressHUD.dismiss();
									showMsgDialog(LoanInfoHkmxActivity.this, msg);
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							mProgressHUD.dismiss();
							mxListView.stopRefresh();
						}
						
						super.onSuccess(result);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// The exception is classified by its string form, so a connect failure or
						// socket timeout gets its own message; other errors just close the dialog
						// and stop the refresh.
						if (ex.toString().indexOf("ConnectException") > -1) {
							mProgressHUD.dismiss();
							showMsgDialog(LoanInfoHkmxActivity.this, "请检查网络设置!");
						} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
							mProgressHUD.dismiss();
							showMsgDialog(LoanInfoHkmxActivity.this, "请求服务器超时!");
						} else {
							mProgressHUD.dismiss();
							mxListView.stopRefresh();
						}
						super.onError(ex, isOnCallback);
					}
					
					@Override
					public void onFinished() {
						super.onFinished();
					}
				});
	}
	
	/** 刷新界面 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				/** 下拉 */
				if (mList.size() >= 10) {
					pagenum++;
					loadMoreFlg = true;
					mxListView.setPullLoadEnable(loadMoreFlg);
				} else {
					loadMoreFlg = false;
					mxListView.setPullLoadEnable(loadMoreFlg);
				}
				// Each fresh query sets a new adapter over the shared mAllList.
				mAdapter = new MxcxAdapter(LoanInfoHkmxActivity.this, mAllList);
				mxListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mxListView.stopRefresh();
				break;
			case 2:
				/** 上拉 */
				if (mList.size() >= 10) {
					pagenum++;
					loadMoreFlg = true;
					mxListView.setPullLoadEnable(loadMoreFlg);
				} else {
					loadMoreFlg = false;
					mxListView.setPullLoadEnable(loadMoreFlg);
				}
				// Only notifies, so it depends on the adapter created by an earlier code-1
				// message.
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * Builds a titled container holding one title/value row per ListBean, in list order.
	 */
	public void addViews(String title, List<ListBean> divers) {
		// 得到要添加布局的线性布局LinearLayout
		View view = View.inflate(this, R.layout.linearlayout_container, null);
		LinearLayout lLayoutAddView = (LinearLayout) view.findViewById(R.id.llayout_container);
		TextView linearlayout_container_title = (TextView) view.findViewById(R.id.linearlayout_container_title);
		linearlayout_container_title.setText(title);
		for (ListBean diver : divers) {
			HorizontalTitleValue titleValue = new HorizontalTitleValue(this);
			titleValue.setTitle(diver.getTitle());
			titleValue.setValue(diver.getInfo());
			lLayoutAddView.addView(titleValue);
		}
	}
	
	/**
	 * 监听
	 */
	private View.OnClickListener timeListner = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gjjmx_kssj:
				showDatePicker(R.id.gjjmx_kssj);
				break;
			case R.id.gjjmx_jssj:
				showDatePicker(R.id.gjjmx_jssj);
				break;
			case R.id.gjjmx_bt_cx:
				// Querying behaves like a pull-down refresh: back to page 0 with an emptied list.
				pagenum = 0;
				if (mAdapter != null) {
					mAllList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					mAllList = new ArrayList<ListCommonBean>();
				}
				getLoanMx(1);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 弹出日期选择框
	 * @param d 被点击的控件id，开始日期或结束日期
	 */
	public void showDatePicker(final int d) {

		//时间选择器
		TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
			// Each pick is checked against the other bound: a new start against endtime, a new end
			// against starttime.
			selectDate = getTime(date);
			if (d==R.id.gjjmx_kssj) {
				judgeParams(selectDate,endtime,d);
			} else if (d==R.id.gjjmx_jssj) {
				judgeParams(starttime,selectDate,d);
			}
		})
				//年月日时分秒 的显示与否，不设置则默认全部显示
				.setType(new boolean[]{true, true, true, false, false, false})
				.setCancelText("取消")//取消按钮文字
				.setSubmitText("确定")//确认按钮文字
				.setContentTextSize(20)//滚轮文字大小
				.setTitleSize(20)//标题文字大小
				.setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
				.isCyclic(true)//是否循环滚动
				.setTextColorCenter(Color.BLACK)//设置选中项的颜色
				.setTitleColor(Color.BLACK)//标题文字颜色
				.setSubmitColor(Color.BLUE)//确定按钮文字颜色
				.setCancelColor(Color.GRAY)//取消按钮文字颜色
				.isCenterLabel(false)
				.build();
		if (d==R.id.gjjmx_kssj) {
			pvTime.setDate(c);//弹出时定位到已选的开始日期
		} else if (d==R.id.gjjmx_jssj) {
			pvTime.setDate(c1);
		}
		pvTime.show();
	}

	/**
	 * Formats as yyyy-MM-dd, the same pattern judgeParams and getDefaultTime parse.
	 */
	public String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
		return format.format(date);
	}

	public void judgeParams(String mStarttime, String mEndtime, int d) {
		// A result of -1 is rejected with a toast naming the field that was changed; 0 or 1 is
		// accepted, and any other value changes nothing.
		int result = DateTimeUtil.isDateStartSmaller(mStarttime, mEndtime);
		if (result == -1) {
			if (d==R.id.gjjmx_kssj){
				ToastUtils.showShort(LoanInfoHkmxActivity.this, "开始时间不能大于结束时间！");
			}else if (d==R.id.gjjmx_jssj){
				ToastUtils.showShort(LoanInfoHkmxActivity.this, "结束时间不能小于开始时间！");
			}
		} else if(result == 0 || result == 1) {
			//等于0 或 1
			if (d==R.id.gjjmx_kssj) {
				// 开始时间
				try {
					// The new start updates both starttime and default_startday, so the next
					// request uses it, and moves c so the picker reopens there.
					starttime = selectDate;
					default_startday = selectDate;
					String dateStr=selectDate;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sdf.parse(dateStr);
					c.setTime(date);
					kssj.setValue(starttime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (d==R.id.gjjmx_jssj) {
				// 结束时间
				try {
					// The chosen day parses to its midnight, so subtracting the current time is
					// positive only for a future day; today itself gives zero or less and is
					// accepted.
					long mm =new SimpleDateFormat("yyyy-MM-dd").parse(selectDate).getTime()-System.currentTimeMillis();
					if (mm>0){
						ToastUtils.showShort(LoanInfoHkmxActivity.this, "结束日期不能大于当前日期！");
					}else {
						// The accepted end updates endtime and curday together and moves c1 to it.
						endtime = selectDate;
						curday =selectDate;
						String dateStr=selectDate;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date = sdf.parse(dateStr);
						c1.setTime(date);
						jssj.setValue(endtime);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void getDefaultTime() {
		// The default start is January 1 of the current year, and c is moved there so the start
		// picker opens on it.
		mStartYear = c.get(Calendar.YEAR);
		mStartMonth = 0;
		mStartDay = 1;
		
		mEndYear = c1.get(Calendar.YEAR);
		mEndMonth = c1.get(Calendar.MONTH);
		mEndDay = c1.get(Calendar.DAY_OF_MONTH);
		//开始时间
		default_startday = mStartYear + "-" + "01" + "-" + "01";
		try {
			String dateStr=default_startday;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(dateStr);
			c.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//结束时间
		curday = mEndYear+"-"+((mEndMonth + 1) < 10 ? ("0" + (mEndMonth + 1) ):(mEndMonth + 1) )+"-"+(mEndDay < 10 ? ("0" + mEndDay ):mEndDay );
		starttime = default_startday;
		endtime = curday;
	}
}
