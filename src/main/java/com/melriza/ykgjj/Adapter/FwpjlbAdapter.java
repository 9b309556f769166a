/*
 * Shows FwpjContentBean options as a single-choice list; each row has a radio button, the item
 * text and the item id. The states map records which row is checked. A radio click clears every
 * entry, stores the clicked row's checked state and redraws the list. getView then restores each
 * button from the map, so the checked mark follows the position rather than the recycled view.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.FwpjContentBean;
import com.melriza.ykgjj.R;

import java.util.HashMap;
import java.util.List;

public class FwpjlbAdapter extends BaseAdapter {
    private Context mContext;
    private List<FwpjContentBean> mList;
    private LayoutInflater mInflater;
    /**
     * Keys are positions written as strings, for example "3"; a missing key counts as unchecked.
     * The field has package access.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    public FwpjlbAdapter(Context context, List<FwpjContentBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView=mInflater.inflate(R.layout.item_kffwpj_list,parent,false);
            holder=new ViewHolder();
            holder.fwpj_content = (TextView) convertView.findViewById(R.id.fwpj_content);
            holder.fwpj_content_id= (TextView) convertView.findViewById(R.id.fwpj_content_id);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // The radio button is looked up on every call instead of once with the other holder
        // fields. The final local lets the click listener read the button's checked state at click
        // time.
        final RadioButton radio=holder.radio_btn=(RadioButton) convertView.findViewById(R.id.radio_btn);

        // Calling toString() on itemval or itemid throws NullPointerException when either is null.
        holder.fwpj_content.setText(mList.get(position).getItemval().toString());
        holder.fwpj_content_id.setText(mList.get(position).getItemid().toString());

        holder.radio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every existing key before writing the clicked one leaves at most one
                // true entry, which keeps the list single-choice.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), radio.isChecked());
                notifyDataSetChanged();
            }
        });

        boolean res=false;
        // Writes false for each unchecked position it binds, so every row that has been drawn has
        // a key that the next click's loop can reset.
        if(states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false){
            res=false;
            states.put(String.valueOf(position), false);
        }else
            res=true;
        holder.radio_btn.setChecked(res);

        return convertView;
    }
    public class ViewHolder{
        RadioButton radio_btn;
        TextView fwpj_content;
        TextView fwpj_content_id;
    }

}
