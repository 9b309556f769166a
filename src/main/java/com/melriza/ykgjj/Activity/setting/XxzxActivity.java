/*
 * Shows the user's message-center entries as a paged list with pull-to-refresh and
 * pull-to-load-more. Both gestures call getMsgList, whose network callback parses the JSON reply
 * and, on recode "000000", replaces (refresh) or extends (load more) mAllList. It then posts its
 * index to the handler, which advances pagenum and turns load-more on or off from the size of the
 * last page. Tapping an entry opens a details screen with that entry's ids.
 */
package com.melriza.ykgjj.Activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.melriza.ykgjj.Activity.pages.DxxDetailsActivity;
import com.melriza.ykgjj.Adapter.XxzxAdapter;
import com.melriza.ykgjj.Bean.CenterMsgBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.XListview.XListView;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XxzxActivity extends BaseActivity {

	private XListView lv_xxzx;
	/**
	 * Holds every entry loaded so far across pages; list item clicks index into it.
	 */
	private List<CenterMsgBean> mAllList=new ArrayList<>();
	private List<CenterMsgBean> mList;
	/**
	 * Count of entries in the most recent page, set just before the handler message is sent.
	 */
	private int size  = 0;
	/**
	 * Page to request on the next load-more; it advances only after a page of at least 10 entries
	 * arrives.
	 */
	private int pagenum = 1;
	private int pagerows = 10;
	private Boolean loadMoreFlg = true;
	private XxzxAdapter adapter;

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("消息中心");
		mAllList = new ArrayList<CenterMsgBean>();
		lv_xxzx.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getMsgList(1);
			}
			@Override
			public void onLoadMore() {
				getMsgList(2);
			}
		});
		// The first load runs as a refresh, so the adapter is created before any load-more can
		// happen.
		getMsgList(1);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			// msg.what is the index getMsgList was called with: 1 after a refresh, 2 after a
			// load-more.
			switch (msg.what) {
			case 1://刷新
				// Example: a refresh that returns 10 entries moves pagenum from 1 to 2 and enables
				// load-more; one that returns 7 disables load-more and leaves pagenum at 1.
				if (size >= 10) {
					pagenum++;
					loadMoreFlg = true;
					lv_xxzx.setPullLoadEnable(loadMoreFlg);
				} else {
					loadMoreFlg = false;
					lv_xxzx.setPullLoadEnable(loadMoreFlg);
				}
				// A successful refresh has just put a new list object in mAllList, so the adapter
				// is rebuilt on it.
				adapter = new XxzxAdapter(XxzxActivity.this, mAllList);
				lv_xxzx.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv_xxzx.stopRefresh();
				break;
			case 2://加载更多
				if (size >= 10) {
					pagenum++;
					loadMoreFlg = true;
					lv_xxzx.setPullLoadEnable(loadMoreFlg);
				} else {
					loadMoreFlg = false;
					lv_xxzx.setPullLoadEnable(loadMoreFlg);
				}
				// Load-more appended to mAllList in place, so the adapter made on the last refresh
				// is only notified.
				adapter.notifyDataSetChanged();
				break;
			}
			return false;
		}
	});

	@Override
	protected void findView() {
		lv_xxzx = (XListView) findViewById(R.id.lv_xxzx);
		// Load-more stays off until a first response shows a full page.
		lv_xxzx.setPullLoadEnable(false);
		lv_xxzx.setPullRefreshEnable(true);
		lv_xxzx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(XxzxActivity.this, DxxDetailsActivity.class);
				// The clicked position is one higher than the matching index in mAllList.
				intent.putExtra("msgid", String.valueOf(mAllList.get(position - 1).getMsgid()));
				intent.putExtra("messageid", mAllList.get(position - 1).getCommsgid());
				intent.putExtra("buztype", "5431");
				startActivity(intent);
			}
		});
	}

	private void getMsgList(final int index) {
		mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
		String url = "https://portal.housing-fund.example/miapp/app00041700.A0005";
		// A refresh always asks for page 1; a load-more asks for the current pagenum.
		netapi.xXzxList(url, BaseApp.getInstance().getCertinum(), (index == 1 ? 1 : pagenum) + "", pagerows + "",
				new NetCommonCallBack<String>(){
					@Override
					public void onSuccess(String string) {
						dialogdismiss();
						JSONObject json;
						try {
							json = new JSONObject(string);
							String recode = json.getString("recode");
							String msg = json.getString("msg");
							if ("000000".equals(recode)){
								mList = CenterMsgBean.arrayCenterMsgBeanFromData(json.getString("result"));
								// The page reset and list replacement happen only after a
								// successful reply, so a failed refresh keeps the entries already
								// shown.
								if (index == 1) {
									pagenum = 1;
									mAllList = new ArrayList<CenterMsgBean>();
								}
								size=mList.size();
								mAllList.addAll(mList);
								handler.sendEmptyMessage(index);
							} else {
								showMsgDialog(XxzxActivity.this, msg);
								lv_xxzx.stopRefresh();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							lv_xxzx.stopRefresh();
						}
						super.onSuccess(string);
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						dialogdismiss();
						lv_xxzx.stopRefresh();
					}
				});
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_xxzx;
	}
}
