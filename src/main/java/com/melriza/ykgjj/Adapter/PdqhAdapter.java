/*
 * Shows one row per map, reading a branch name, a number of people and a distance under the keys
 * "wdname", "persons" and "distance". Rows are reused through a ViewHolder tag, and the data list
 * and context come from MBaseAdapter.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;
import java.util.Map;

public class PdqhAdapter extends MBaseAdapter<Map> {


    public PdqhAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view==null){
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_pdqh,null);
            holder.wd_yw = (TextView) view.findViewById(R.id.item_pdqh_wdname_ywlx);
            holder.persons = (TextView) view.findViewById(R.id.item_pdqh_persons);
            holder.distance = (TextView) view.findViewById(R.id.item_pdqh_distance);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        Map map = mDatas.get(i);
        // Each value is cast to CharSequence, so Strings pass, but a value of another type, such
        // as an Integer, throws ClassCastException here.
        holder.wd_yw.setText((CharSequence) map.get("wdname"));
        holder.persons.setText((CharSequence) map.get("persons"));
        holder.distance.setText((CharSequence) map.get("distance"));
        return view;
    }


    class ViewHolder{
        TextView wd_yw;
        TextView persons;
        TextView distance;
    }
}
