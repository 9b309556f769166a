package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.GjjxxBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * 账户查询: the fund-account facts (title and value of each entry) of the A2001 reply, one row an
 * entry. The compact form is for a list that sits inside a form (TcgrzyActivity), where the rows
 * are drawn as narrow lines instead of full-height rows.
 */
public class ZhcxAdapter extends MBaseAdapter<GjjxxBean.Result2Bean> {
    private final boolean compact;

    public ZhcxAdapter(Context context, List<GjjxxBean.Result2Bean> list) {
        this(context, list, false);
    }

    public ZhcxAdapter(Context context, List<GjjxxBean.Result2Bean> list, boolean compact) {
        super(context, list);
        this.compact = compact;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_cxdk_title_info, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.info = (TextView) convertView.findViewById(R.id.item_info);
            if (compact) {
                convertView.setMinimumHeight(0);
                int pad = (int) (6 * mContext.getResources().getDisplayMetrics().density);
                convertView.setPadding(convertView.getPaddingLeft(), pad, convertView.getPaddingRight(), pad);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GjjxxBean.Result2Bean bean = mDatas.get(position);
        holder.title.setText(bean.getTitle());
        holder.info.setText(bean.getInfo());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView info;
    }
}
