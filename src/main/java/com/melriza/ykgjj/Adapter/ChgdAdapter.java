package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ChgdBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * Rows of the fund-loan query (ChgdBean) shown as title and value, for the loan-payoff withdrawal
 * screens (tqyw.ChgjjdktqActivity, Chgjjdktq2Activity).
 */
public class ChgdAdapter extends MBaseAdapter<ChgdBean.ResultBean> {

    public ChgdAdapter(Context context, List<ChgdBean.ResultBean> list) {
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
        ChgdBean.ResultBean bean = getItem(position);
        holder.title.setText(bean.getTitle());
        holder.info.setText(bean.getInfo());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView info;
    }
}
