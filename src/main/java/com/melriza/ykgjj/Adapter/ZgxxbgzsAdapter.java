package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Activity.ywbl.gjyw.JtzzbgActivity;
import com.melriza.ykgjj.Activity.ywbl.gjyw.SjhmbgActivity;
import com.melriza.ykgjj.Bean.ZgxxbgzsBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * The member's basic details that can be changed (gjyw.ZgxxbgActivity), one title/value row each.
 * The phone row ({@link #SJHM}) opens gjyw.SjhmbgActivity with extra "ysjhm" (the current phone);
 * the home-address row ({@link #JTZZ}) opens gjyw.JtzzbgActivity with extras "jtzz" (the current
 * address) and "ysjhm" (the phone the SMS code goes to).
 */
public class ZgxxbgzsAdapter extends MBaseAdapter<ZgxxbgzsBean.ResultBean> {
    /** Row name of the bound phone number. */
    public static final String SJHM = "sjhm";
    /** Row name of the home address. */
    public static final String JTZZ = "jtzz";

    public ZgxxbgzsAdapter(Context context, List<ZgxxbgzsBean.ResultBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_zgxxbgzs, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_zgxxbgzs_title);
            holder.info = (TextView) convertView.findViewById(R.id.item_zgxxbgzs_info);
            holder.bg = (TextView) convertView.findViewById(R.id.item_zgxxbgzs_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ZgxxbgzsBean.ResultBean bean = getItem(position);
        holder.title.setText(bean.getTitle());
        holder.info.setText(bean.getInfo());
        if (SJHM.equals(bean.getName()) || JTZZ.equals(bean.getName())) {
            holder.bg.setVisibility(View.VISIBLE);
            holder.bg.setOnClickListener(v -> {
                Intent intent = new Intent();
                if (SJHM.equals(bean.getName())) {
                    intent.setClass(mContext, SjhmbgActivity.class);
                } else {
                    intent.setClass(mContext, JtzzbgActivity.class);
                    intent.putExtra("jtzz", bean.getInfo());
                }
                intent.putExtra("ysjhm", getInfo(SJHM));
                mContext.startActivity(intent);
            });
        } else {
            holder.bg.setVisibility(View.GONE);
            holder.bg.setOnClickListener(null);
        }
        return convertView;
    }

    /** The value of the row with this name, or "" when there is none. */
    private String getInfo(String name) {
        for (ZgxxbgzsBean.ResultBean bean : mDatas) {
            if (name.equals(bean.getName())) {
                return bean.getInfo();
            }
        }
        return "";
    }

    private static class ViewHolder {
        TextView title;
        TextView info;
        TextView bg;
    }
}
