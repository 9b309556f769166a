/*
 * Binds each outlet detail row from a CommonBean, showing the title as is and the value with its
 * scheme prefix cut off, and reuses the cached holder on recycled rows.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * The detail rows of an outlet (its "content" entries): the title and the value. Values are kept
 * as "type://value" (tel://, map://, ...), and the row shows the part after "://".
 */
public class ContentAdapter extends MBaseAdapter<CommonBean> {

    public ContentAdapter(Context context, List<CommonBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_content, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.item_content_title);
            holder.info = convertView.findViewById(R.id.item_content_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonBean bean = mDatas.get(position);
        // A null info is treated as empty, so the row shows a blank value instead of failing in
        // indexOf.
        String info = bean.getInfo() == null ? "" : bean.getInfo();
        int sep = info.indexOf("://");
        holder.title.setText(bean.getTitle());
        holder.info.setText(sep >= 0 ? info.substring(sep + 3) : info);
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView info;
    }
}
