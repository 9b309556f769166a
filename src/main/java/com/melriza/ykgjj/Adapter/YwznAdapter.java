/*
 * Lists YwznBean titles, one freshly inflated row per item. The layout depends on position: the
 * last item uses item_ywzn_line_long_list and every other item uses item_ywzn_line_short_list.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.YwznBean;
import com.melriza.ykgjj.R;

import java.util.List;

public class YwznAdapter extends BaseAdapter {


	private Context mContext;
	private LayoutInflater mInflater;
	
	private List<YwznBean> mList;
	
	public YwznAdapter(Context context, List<YwznBean> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View inflate;
		// convertView is not used and a new view is inflated on each call, so a short-layout view
		// is never reused at the last position. With a single item, position 0 is the last one and
		// gets the long layout.
		if(position == mList.size()-1){
			inflate = mInflater.inflate(R.layout.item_ywzn_line_long_list, parent,false);
		}else{
			inflate = mInflater.inflate(R.layout.item_ywzn_line_short_list, parent,false);
		}
		viewHolder = new ViewHolder();
		viewHolder.title = (TextView) inflate.findViewById(R.id.title);
		// trim() removes leading and trailing whitespace from the title. A null title throws here.
		viewHolder.title.setText(mList.get(position).getTitle().trim());	
	return inflate;
	}

	public  class ViewHolder {
		TextView title;
	}
}
