/*
 * Shows repayment detail records, each as a fixed grid of seven label/value pairs. Every record is
 * a list of ResultBean entries read by index, with entry i giving both the title and the value for
 * the i-th pair of views. An eighth pair of views is hidden when the row is inflated. Rows reuse
 * inflated views through a ViewHolder kept as the view's tag.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.HkmxBean;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * 还款明细adapter
 */
public class HkmxAdaper extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Each outer entry is one record. Its inner list must hold at least seven ResultBean entries
     * in a fixed order, because getView reads them by index.
     */
    private List<List<HkmxBean.ResultBean>> mList;

    public HkmxAdaper(Context context, List<List<HkmxBean.ResultBean>> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout parameters without adding it to the list.
            convertView = mInflater.inflate(R.layout.item_hkmx_list_layout, parent, false);
            holder = new ViewHolder();
            holder.hkze = (TextView) convertView.findViewById(R.id.hkze_info);
            holder.jkhth = (TextView) convertView.findViewById(R.id.jkhtbh_info);
            holder.hkrq = (TextView) convertView.findViewById(R.id.hkrq_info);
            holder.hklx = (TextView) convertView.findViewById(R.id.hklx_info);
            holder.bjhj = (TextView) convertView.findViewById(R.id.bjhj_info);
            holder.lxhj = (TextView) convertView.findViewById(R.id.lxhj_info);
            holder.fxhj = (TextView) convertView.findViewById(R.id.fxhj_info);
            holder.bjye = (TextView) convertView.findViewById(R.id.bjye_info);
            // The bjye value and its title are hidden once, at inflation. Nothing sets them
            // visible again, so recycled rows keep them hidden.
            holder.bjye.setVisibility(View.GONE);

            holder.hkze_title = (TextView) convertView.findViewById(R.id.hkze_title);
            holder.jkhth_title = (TextView) convertView.findViewById(R.id.jkhtbh_title);
            holder.hkrq_title = (TextView) convertView.findViewById(R.id.hkrq_title);
            holder.hklx_title = (TextView) convertView.findViewById(R.id.hklx_title);
            holder.bjhj_title = (TextView) convertView.findViewById(R.id.bjhj_title);
            holder.lxhj_title = (TextView) convertView.findViewById(R.id.lxhj_title);
            holder.fxhj_title = (TextView) convertView.findViewById(R.id.fxhj_title);
            holder.bjye_title = (TextView) convertView.findViewById(R.id.bjye_title);
            holder.bjye_title.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Indexes 0 to 6 map to hkze, jkhth, hkrq, hklx, bjhj, lxhj and fxhj in that order. A
        // record with fewer than seven entries throws IndexOutOfBoundsException, and entries past
        // index 6 are not shown.
        holder.hkze.setText(mList.get(position).get(0).getInfo());
        holder.jkhth.setText(mList.get(position).get(1).getInfo());
        holder.hkrq.setText(mList.get(position).get(2).getInfo());
        holder.hklx.setText(mList.get(position).get(3).getInfo());
        holder.bjhj.setText(mList.get(position).get(4).getInfo());
        holder.lxhj.setText(mList.get(position).get(5).getInfo());
        holder.fxhj.setText(mList.get(position).get(6).getInfo());


        // Titles come from the same entries as the values, so each label and its value always
        // describe one ResultBean.
        holder.hkze_title.setText(mList.get(position).get(0).getTitle());
        holder.jkhth_title.setText(mList.get(position).get(1).getTitle());
        holder.hkrq_title.setText(mList.get(position).get(2).getTitle());
        holder.hklx_title.setText(mList.get(position).get(3).getTitle());
        holder.bjhj_title.setText(mList.get(position).get(4).getTitle());
        holder.lxhj_title.setText(mList.get(position).get(5).getTitle());
        holder.fxhj_title.setText(mList.get(position).get(6).getTitle());

        return convertView;
    }

    /**
     * Value views are listed first and the matching title views second, in the same order.
     */
    private class ViewHolder {
        TextView hkze,jkhth,hkrq,hklx,bjhj,lxhj,fxhj,bjye;//真正数据
        TextView hkze_title,jkhth_title,hkrq_title,hklx_title,bjhj_title,lxhj_title,fxhj_title,bjye_title;//标题
    }
}
