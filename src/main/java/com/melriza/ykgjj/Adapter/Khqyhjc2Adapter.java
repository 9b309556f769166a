/*
 * Lists loan information as a mix of header rows and title/info rows, chosen per item by the
 * bean's name. getItemViewType sorts each position into one of two view types, and getView
 * inflates or reuses the matching layout with its own holder class. Header rows show the bean's
 * info in a single title view. Other rows show title and info with their divider line hidden.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.Hqdkxx;
import com.melriza.ykgjj.R;

import java.util.List;

public class Khqyhjc2Adapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Hqdkxx.ResultBean> beanList;
	/**
	 * Type values must stay below getViewTypeCount's 2, because ListView uses them as indexes into
	 * its recycle pools.
	 */
	private static final int TITLE = 1;// 标题
	private static final int ITEM = 0;// 一般的条目

	public Khqyhjc2Adapter(Context context, List<Hqdkxx.ResultBean> list) {
		mContext = context;
		beanList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getItemViewType(int position) {
		// Only a name of exactly "title" makes a header row; null or any other name gives a normal
		// row.
		if ("title".equals(beanList.get(position).getName())) {
			return TITLE;
		} else {
			return ITEM;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Declaring two types makes ListView hand back only a convertView of the same type, which
		// is what keeps the tag casts below matched to the right holder class.
		return 2;
	}

	@Override
	public int getCount() {
		return beanList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		int type = getItemViewType(position);
		// 判断convertView为null 并且为type1 创建
		if (convertView == null) {
			// The literal 1 equals TITLE, so this branch builds the header layout.
			if (1 == type) {
				// 创建 View
				convertView = View.inflate(mContext, R.layout.qyjc_header1_layout, null);
				holder2 = new ViewHolder2();
				holder2.title = (TextView) convertView.findViewById(R.id.qyjc_header1_layout_title);
				convertView.setTag(holder2);
			} else {
				// 创建 View
				convertView = View.inflate(mContext, R.layout.zhxx_layout, null);
				holder = new ViewHolder();
				holder.line = (View) convertView.findViewById(R.id.line);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				convertView.setTag(holder);
			}
		} else {
			// Any type other than 0 is treated as a header, so the tag here was set as ViewHolder2
			// when that view was inflated.
			if (getItemViewType(position) != 0) {// type1
				holder2 = (ViewHolder2) convertView.getTag();
			} else {// not type1
				holder = (ViewHolder) convertView.getTag();
			}
		}
		// 判断是设置type0 还是type1
		if (getItemViewType(position) == 0) {
			// The divider is hidden on every normal row, including recycled ones.
			holder.title.setText(beanList.get(position).getTitle());
			holder.info.setText(beanList.get(position).getInfo());
			holder.line.setVisibility(View.GONE);
		} else if (1 == getItemViewType(position)) {
			// Header rows display the bean's info, not its title.
			holder2.title.setText(beanList.get(position).getInfo());
		}

		return convertView;
	}

	static class ViewHolder {
		View line;
		TextView title;
		TextView info;
	}

	static class ViewHolder2 {
		TextView title;
	}

}
