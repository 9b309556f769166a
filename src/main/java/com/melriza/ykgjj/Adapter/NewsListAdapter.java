/*
 * Binds news and notice beans to rows showing an image, a title, an introduction and a release
 * date, reusing rows through a ViewHolder tag. The data list, context and inflater are inherited
 * from MBaseAdapter. Images are loaded asynchronously by Picasso, and a default picture is used
 * when a bean has no image address.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.NewsAndInformListBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsListAdapter extends MBaseAdapter<NewsAndInformListBean> {

    public NewsListAdapter(Context mContext ,List mDatas) {
        super(mContext,mDatas);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        if (view == null){
            // With a null root, the layout's own root width and height attributes are not applied
            // against the list.
            view = mLayoutInflater.inflate(R.layout.item_news_list ,null);
            viewHolder = new ViewHolder();
            viewHolder.newsImageView = (ImageView) view.findViewById(R.id.item_news_list_image);
            viewHolder.newsTextViewTitle = (TextView) view.findViewById(R.id.item_news_list_title);
            viewHolder.newsTextViewIntroduction = (TextView) view.findViewById(R.id.item_news_list_introduction);
            viewHolder.newsTextViewTime = (TextView) view.findViewById(R.id.item_news_list_time);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NewsAndInformListBean newsAndInformListBean = (NewsAndInformListBean) mDatas.get(i);
        viewHolder.newsTextViewTitle.setText(newsAndInformListBean.getTitle());
        // A non-empty address makes the image visible and lets Picasso load it into the view,
        // replacing any earlier request for the same view.
        if (!"".equals(newsAndInformListBean.getImgUrl())) {
            viewHolder.newsImageView.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(newsAndInformListBean.getImgUrl()).into(viewHolder.newsImageView);
        } else {
            // Cancelling first stops an earlier load for this recycled ImageView from finishing
            // later and replacing the default picture set on the next line.
            Picasso.with(mContext).cancelRequest(viewHolder.newsImageView);
            viewHolder.newsImageView.setImageResource(R.mipmap.service_img_news);
        }
        // Only the first ten characters of the release date are shown; a value shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        String time = newsAndInformListBean.getReleaseDate().substring(0, 10);
        viewHolder.newsTextViewTime.setText(time);
        viewHolder.newsTextViewIntroduction.setText(newsAndInformListBean.getIntroduction());
        return view;
    }

    static class ViewHolder{
        ImageView newsImageView ;
        TextView newsTextViewTitle;
        TextView newsTextViewIntroduction;
        TextView newsTextViewTime;
    }
}
