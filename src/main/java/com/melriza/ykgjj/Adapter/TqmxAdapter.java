/*
 * Shows each group of ListBean entries as a stack of HorizontalTitleValue rows inside a reusable
 * container view. On a recycled view, getView clears the title/value rows left from the previous
 * group, then adds one new row per entry of the current group. Other children of the container are
 * left in place.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;

import java.util.List;

public class TqmxAdapter extends MBaseAdapter<List<ListBean>>{
    public TqmxAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas);
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder ;
        if(view==null) {
            view = View.inflate(mContext, R.layout.linearlayout_container, null);
            holder=new ViewHolder();
            holder.contain=(LinearLayout) view.findViewById(R.id.llayout_container);
            holder.title= (TextView) view.findViewById(R.id.linearlayout_container_title);
            holder.margin=(TextView)view.findViewById(R.id.linearlayout_container_margin);
            // The holder caches the container, title and margin views so recycled rows skip the
            // lookups.
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        List<ListBean> list=mDatas.get(i);
        // The margin is made visible on every bind, so a recycled view always shows it.
        holder.margin.setVisibility(View.VISIBLE);
        // Only HorizontalTitleValue children are removed, so other children of the container stay.
        // The loop runs from the last index down because removing a child shifts the ones after
        // it. For example, children [A, H1, H2] lose H2 at index 2 and H1 at index 1, then A at
        // index 0 is kept.
        for(int j=holder.contain.getChildCount()-1;j>=0;j--){
            if(holder.contain.getChildAt(j) instanceof HorizontalTitleValue){
                holder.contain.removeViewAt(j);
            }
        }
        for(ListBean listBean :list){
            HorizontalTitleValue horizontalTitleInfo = new HorizontalTitleValue(mContext);
            horizontalTitleInfo.setTitle(listBean.getTitle());
            horizontalTitleInfo.setValue(listBean.getInfo());
            holder.contain.addView(horizontalTitleInfo);
        }
        return view;
    }

    static class ViewHolder{
        TextView title;
        TextView margin;
        LinearLayout contain;
    }
}
