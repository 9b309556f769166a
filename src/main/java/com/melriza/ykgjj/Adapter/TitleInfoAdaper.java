/*
 * Each row stands for one group, a list of result beans, taken from a list of groups and shown as
 * a form of labelled fields. getView inflates the form and caches its field views once per new
 * view, then writes text into them from the group's first bean. getItem returns the whole group
 * for a position, and getItemId is the position itself.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.GjjmxBean;
import com.melriza.ykgjj.R;

import java.util.List;

public class TitleInfoAdaper extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<List<GjjmxBean.ResultBean>> mList;

    public TitleInfoAdaper(Context c, List<List<GjjmxBean.ResultBean>> listBeen){
        mContext= c;
        mInflater=LayoutInflater.from(mContext);
        // The list of groups is stored by reference, so getCount and getView read its current size
        // and contents.
        mList=listBeen;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // Attach is false so the row gets the parent's layout parameters while the list itself
            // adds it.
            convertView = mInflater.inflate(R.layout.item_zhmx_list_layout,parent,false);
            holder = new ViewHolder();
            holder.ywlx=(TextView) convertView.findViewById(R.id.ywlx);
            holder.jyrq=(TextView) convertView.findViewById(R.id.jyrq_info);
            holder.zhlx=(TextView) convertView.findViewById(R.id.zhlx_info);
            holder.fse=(TextView) convertView.findViewById(R.id.fse_info);
            holder.fslxe=(TextView) convertView.findViewById(R.id.fslxe_info);
            holder.zhye=(TextView) convertView.findViewById(R.id.zhye_info);
            holder.zy=(TextView) convertView.findViewById(R.id.zy_info);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Every field of a row reads the title of the first entry of that row's group. The group
        // must hold at least one entry, or this throws IndexOutOfBoundsException.
        holder.ywlx.setText(mList.get(position).get(0).getTitle());
        holder.jyrq.setText(mList.get(position).get(0).getTitle());
        holder.zhlx.setText(mList.get(position).get(0).getTitle());
        holder.fse.setText(mList.get(position).get(0).getTitle());
        holder.fslxe.setText(mList.get(position).get(0).getTitle());
        holder.zhye.setText(mList.get(position).get(0).getTitle());
        // jbjg is never looked up when the holder is built, so it stays null and this guard keeps
        // the write from throwing.
        if(holder.jbjg!=null){
            holder.jbjg.setText(mList.get(position).get(0).getTitle());
        }
        holder.zy.setText(mList.get(position).get(0).getTitle());
        return convertView;
    }
    /**
     * Caches the row's field views so that recycled rows skip findViewById.
     */
    private class ViewHolder{
        TextView ywlx,jyrq,zhlx,fse,fslxe,zhye,jbjg,zy;
    }
}
