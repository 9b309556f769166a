/*
 * Shows a list of strings, one per row, in the title view of the item_title_arrow layout, reusing
 * rows through a ViewHolder tag.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

public class TitleArrowAdapter extends MBaseAdapter<String> {

    public TitleArrowAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            // Inflating against the parent with attach set to false keeps the parent's layout
            // parameters while leaving the list to add the row.
            convertView = mLayoutInflater.inflate(R.layout.item_title_arrow,parent,false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The string at this position is the whole row content, and no other view in the layout is
        // filled here.
        holder.title.setText(mDatas.get(position));
        return convertView;
    }

    private class ViewHolder{
        private TextView title;
    }
}
