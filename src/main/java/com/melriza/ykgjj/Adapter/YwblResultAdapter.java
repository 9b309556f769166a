/*
 * Binds each ListBean of the withdrawal result to one row, setting its title and info texts. A
 * recycled row reuses the two TextViews cached in its tag.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * The rows of the withdrawal result (YwblResultActivity): each ListBean as its title followed by
 * its info.
 */
public class YwblResultAdapter extends MBaseAdapter<ListBean> {

    public YwblResultAdapter(Context context, List<ListBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is inflated, and the cached holder spares those
        // lookups on recycled rows. Both texts are reset on every call, so a reused row always
        // shows the current item.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_ywbl_result, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.item_ywbl_result_title);
            holder.info = convertView.findViewById(R.id.item_ywbl_result_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListBean bean = mDatas.get(position);
        holder.title.setText(bean.getTitle());
        holder.info.setText(bean.getInfo());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView info;
    }
}
