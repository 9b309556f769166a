package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.YhkbdcxBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * Account and settlement rows (YhkbdcxBean) shown as title and value, for the withdrawal screens
 * (tqyw.TxxhtqActivity, ChgjjdktqActivity).
 */
public class LtxtqAdapter extends MBaseAdapter<YhkbdcxBean.ResultBean> {

    public LtxtqAdapter(Context context, List<YhkbdcxBean.ResultBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.zhxx_layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YhkbdcxBean.ResultBean bean = getItem(position);
        holder.title.setText(bean.getTitle());
        holder.info.setText(bean.getInfo());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView info;
    }
}
