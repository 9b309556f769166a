/*
 * Shows news items, each with a title, a release date and an image. The image comes from the
 * item's URL through Picasso, or from a bundled picture when the URL is empty. When isAll is "0",
 * the list is capped at five rows; any other value shows every item. Rows reuse inflated views
 * through a ViewHolder stored as the view's tag.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.XWListBean;
import com.melriza.ykgjj.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 新闻列表适配器，isAll为"0"时最多显示5条
 */
public class HomeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<XWListBean.ResultBean> mList;
	/**
	 * Must be non-null, because getCount calls equals on it.
	 */
	private String isAll;

	public HomeListAdapter(Context context, List<XWListBean.ResultBean> list,String isAll) {
		mContext = context;
		mList = list;
		this.isAll = isAll;
	}

	@Override
	public int getCount() {
		// Worked example: with isAll "0" and 8 items, getCount returns 5, so only positions 0 to 4
		// are bound. Any other isAll value returns all 8.
		if (isAll.equals("0")){
			if (mList.size()>5){
				return 5;
			}else{
				return mList.size();
			}
		}else{
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated with no parent, so its root layout parameters from the XML are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_list, null);
			holder = new ViewHolder();
			holder.newsImageView = (ImageView) convertView.findViewById(R.id.item_home_list_image);
			holder.newsTextViewTitle = (TextView) convertView.findViewById(R.id.item_home_list_title);
			holder.newsTextViewTime = (TextView) convertView.findViewById(R.id.item_home_list_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XWListBean.ResultBean bean = mList.get(position);
		holder.newsTextViewTitle.setText(bean.getTitle());
		// A non-empty URL is loaded asynchronously by Picasso into the image view. An empty string
		// shows the bundled service_img_news picture instead. Visibility is set in both branches,
		// so a recycled row always shows its image view.
		if (!"".equals(bean.getImgUrl())) {
			holder.newsImageView.setVisibility(View.VISIBLE);
			Picasso.with(mContext).load(bean.getImgUrl()).into(holder.newsImageView);
		} else {
			holder.newsImageView.setVisibility(View.VISIBLE);
			holder.newsImageView.setImageResource(R.mipmap.service_img_news);
		}
		holder.newsTextViewTime.setText(bean.getReleaseDate());
		holder.newsTextViewTitle.setText(bean.getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView newsImageView;
		TextView newsTextViewTitle;
		TextView newsTextViewTime;
	}

}
