/*
 * Turns each period of the trial's repayment plan into one table row. The six cells are first
 * cleared, then filled by walking the period's name/info entries and routing each one by name to
 * its column.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Bean.ListCommonBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * 贷款额度试算: the repayment plan of the trial, one row a period. Each period's entries are matched
 * by name to the columns: qs (期数), yhrq (还款日期), yhbj (应还本金), yhlx (应还利息), yhke (月还款额)
 * and dkye (剩余本金).
 */
public class DkedssHkjhAdapter extends MBaseAdapter<ListCommonBean> {

    public DkedssHkjhAdapter(Context context, List<ListCommonBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_hkjh_list, parent, false);
            holder = new ViewHolder();
            holder.qs = (TextView) convertView.findViewById(R.id.qs);
            holder.yhrq = (TextView) convertView.findViewById(R.id.yhrq);
            holder.yhbj = (TextView) convertView.findViewById(R.id.yhbj);
            holder.yhlx = (TextView) convertView.findViewById(R.id.yhlx);
            holder.yhke = (TextView) convertView.findViewById(R.id.yhke);
            holder.dkye = (TextView) convertView.findViewById(R.id.dkye);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clearing first keeps a recycled row from showing the previous period's value in a column
        // for which this period has no entry.
        holder.qs.setText("");
        holder.yhrq.setText("");
        holder.yhbj.setText("");
        holder.yhlx.setText("");
        holder.yhke.setText("");
        holder.dkye.setText("");
        // Entries may come in any order, and one whose name matches no column is skipped. If a
        // name repeats, the later entry wins because it is written last.
        for (CommonBean bean : mDatas.get(position).getList()) {
            String name = bean.getName();
            // The literal is compared first, so a null name simply matches nothing.
            if ("qs".equals(name)) {
                holder.qs.setText(bean.getInfo());
            } else if ("yhrq".equals(name)) {
                holder.yhrq.setText(bean.getInfo());
            } else if ("yhbj".equals(name)) {
                holder.yhbj.setText(bean.getInfo());
            } else if ("yhlx".equals(name)) {
                holder.yhlx.setText(bean.getInfo());
            } else if ("yhke".equals(name)) {
                holder.yhke.setText(bean.getInfo());
            } else if ("dkye".equals(name)) {
                holder.dkye.setText(bean.getInfo());
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView qs;
        TextView yhrq;
        TextView yhbj;
        TextView yhlx;
        TextView yhke;
        TextView dkye;
    }
}
