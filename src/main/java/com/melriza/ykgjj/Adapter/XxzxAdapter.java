/*
 * Renders messages, one CenterMsgBean per row of item_xxzx, showing the creation date, title,
 * detail text and an icon chosen by message type. Rows are inflated once and then reused through a
 * ViewHolder tag, and every field is rewritten on each bind.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.CenterMsgBean;
import com.melriza.ykgjj.R;

import java.util.List;

public class XxzxAdapter extends BaseAdapter {

	private Context mContext;
	private List<CenterMsgBean> mList;
	private LayoutInflater mInflater;

	public XxzxAdapter(Context context, List<CenterMsgBean> list) {
		mContext = context;
		mList = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The count comes directly from the caller's list, which is held by reference.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_xxzx, null);
			holder = new ViewHolder();
			holder.ll_djck = (LinearLayout) convertView.findViewById(R.id.ll_djck);
			holder.sj = (TextView) convertView.findViewById(R.id.sj);
			holder.tv_tz = (TextView) convertView.findViewById(R.id.tv_tz);
			holder.img_tv = (ImageView) convertView.findViewById(R.id.img_tv);
			holder.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
			// Only the text before the first run of whitespace is shown: for "X Y" the split gives
			// ["X", "Y"] and "X" is used. A value that starts with whitespace yields an empty
			// first element, so the date shows blank.
			holder.sj.setText(mList.get(position).getDatecreated().split("\\s+")[0]);
			holder.tv_tz.setText(mList.get(position).getTitle());
		// Type "00" gets my_icon_ggxx and every other value gets my_icon_grxx. getPusMessageType()
		// must not be null.
		if(mList.get(position).getPusMessageType().equals("00")){
			holder.img_tv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.my_icon_ggxx));
		}else{
			holder.img_tv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.my_icon_grxx));
		}
			holder.msg_content.setText(mList.get(position).getDetail());
		return convertView;
	}

	/**
	 * Static, so cached views are held without a reference back to the adapter.
	 */
	static class ViewHolder {
		LinearLayout ll_djck;
		TextView sj;//时间
		TextView tv_tz;//通知
		ImageView img_tv;
		TextView msg_content;
	}
}
