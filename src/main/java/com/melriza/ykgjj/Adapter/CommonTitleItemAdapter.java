/*
 * Fills each menu row from a FunctionBean, reusing the recycled row's cached icon and name views.
 * Icon visibility is set on every call, so a reused row never keeps the previous item's picture.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * The rows of a menu screen: each FunctionBean is shown as its icon, its name and an arrow. A
 * bean without an icon (image resource 0) shows the name alone.
 */
public class CommonTitleItemAdapter extends MBaseAdapter<FunctionBean> {

    public CommonTitleItemAdapter(Context context, List<FunctionBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_common_title, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.common_title_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.common_title_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FunctionBean bean = mDatas.get(position);
        // Zero marks a bean without an icon. GONE removes the icon from the layout entirely rather
        // than leaving an empty gap.
        if (bean.getImgRes() != 0) {
            holder.icon.setImageResource(bean.getImgRes());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.name.setText(bean.getFucName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
