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
 * 合作楼盘: the facts of one housing project (PgjgContentActivity), one title/value row an entry.
 */
public class LpContentAdapter extends MBaseAdapter<CommonBean> {

    public LpContentAdapter(Context context, List<CommonBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_cxdk_title_info, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.info = (TextView) convertView.findViewById(R.id.item_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonBean bean = mDatas.get(position);
        holder.title.setText(bean.getTitle());
        holder.info.setText(bean.getInfo());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView info;
    }
}
