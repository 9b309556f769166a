/*
 * Shows one list row per ListCommonBean, each row being a fixed form of labelled amounts filled
 * from that bean's inner list of name/title/info entries. getView inflates the form once per new
 * view and caches its fifteen text views in a ViewHolder tag. Each bind then blanks every field
 * and walks the inner list, sending each entry by its name to one label and value pair. The
 * business-type field shows only an entry's info, while the other seven pairs show the entry's
 * title plus a full-width colon as the label and its info as the value.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ListCommonBean;
import com.melriza.ykgjj.R;

import java.util.List;

public class MxcxAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ListCommonBean> mList;

    /**
     * The list is kept by reference, and getCount reads its size on every call, so changes to it
     * appear once the list view refreshes.
     */
    public MxcxAdapter(Context c, List<ListCommonBean> listBeen){
        mContext=c;
        mInflater=LayoutInflater.from(mContext);
        mList=listBeen;
    }

    @Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // Inflating against the parent with attach set to false applies the parent's layout
            // parameters to the row while leaving the list to attach it.
            convertView = mInflater.inflate(R.layout.item_gjjmx_list,parent,false);
            holder = new ViewHolder();
            holder.ywlx=(TextView) convertView.findViewById(R.id.ywlx);
            holder.tt_rzrq=(TextView) convertView.findViewById(R.id.tt_rzrq);
            holder.tv_rzrq=(TextView) convertView.findViewById(R.id.tv_rzrq);
            holder.tt_gjjzc=(TextView) convertView.findViewById(R.id.tt_gjjzc);
            holder.tv_gjjzc=(TextView) convertView.findViewById(R.id.tv_gjjzc);
            holder.tt_gjjsr=(TextView) convertView.findViewById(R.id.tt_gjjsr);
            holder.tv_gjjsr=(TextView) convertView.findViewById(R.id.tv_gjjsr);
            holder.tt_ye=(TextView) convertView.findViewById(R.id.tt_ye);
            holder.tv_ye=(TextView) convertView.findViewById(R.id.tv_ye);
            holder.tt_btzc=(TextView) convertView.findViewById(R.id.tt_btzc);
            holder.tv_btzc=(TextView) convertView.findViewById(R.id.tv_btzc);
            holder.tt_btsr=(TextView) convertView.findViewById(R.id.tt_btsr);
            holder.tv_btsr=(TextView) convertView.findViewById(R.id.tv_btsr);
            holder.tt_btye=(TextView) convertView.findViewById(R.id.tt_btye);
            holder.tv_btye=(TextView) convertView.findViewById(R.id.tv_btye);
            convertView.setTag(holder);
        }else{
            // A recycled row still shows the text of whatever position it last displayed, which is
            // why every field is blanked before the new entries are written.
            holder=(ViewHolder)convertView.getTag();
        }
        // Matching is by name, so entry order does not matter and unknown names are skipped. With
        // a duplicate name, the later entry's text wins. A name absent from this row leaves that
        // field empty.
        holder.ywlx.setText("");
        holder.tt_rzrq.setText("");
        holder.tv_rzrq.setText("");
        holder.tt_gjjzc.setText("");
        holder.tv_gjjzc.setText("");
        holder.tt_gjjsr.setText("");
        holder.tv_gjjsr.setText("");
        holder.tt_ye.setText("");
        holder.tv_ye.setText("");
        holder.tt_btzc.setText("");
        holder.tv_btzc.setText("");
        holder.tt_btsr.setText("");
        holder.tv_btsr.setText("");
        holder.tt_btye.setText("");
        holder.tv_btye.setText("");
        // Each entry is matched against the fixed names in order. For example, an entry named
        // "gjjye" with title T and info V sets the balance label to "T：" and its value to V.
        for(int i=0;i<mList.get(position).getList().size();i++) {
            if ("ywlx".equals(mList.get(position).getList().get(i).getName())) {
                // This field has no label view, so the entry's title is not shown.
                holder.ywlx.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("ywrq".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_rzrq.setText(mList.get(position).getList().get(i).getTitle()+"：");
                holder.tv_rzrq.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("gjjzcje".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_gjjzc.setText(mList.get(position).getList().get(i).getTitle()+"：");
                holder.tv_gjjzc.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("gjjsrje".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_gjjsr.setText(mList.get(position).getList().get(i).getTitle()+"：");
                holder.tv_gjjsr.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("gjjye".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_ye.setText(mList.get(position).getList().get(i).getTitle()+"：");
                holder.tv_ye.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("btzcje".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_btzc.setText(mList.get(position).getList().get(i).getTitle()+"：");
                holder.tv_btzc.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("btsrje".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_btsr.setText(mList.get(position).getList().get(i).getTitle()+"：");
                holder.tv_btsr.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("btye".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_btye.setText(mList.get(position).getList().get(i).getTitle()+"：");
                holder.tv_btye.setText(mList.get(position).getList().get(i).getInfo());
            }
        }
        return convertView;
    }
    /**
     * The tv_ fields hold values and the matching tt_ fields hold their labels; ywlx is a single
     * field with no label.
     */
    private class ViewHolder{
        TextView  tv_rzrq,tv_gjjzc,tv_gjjsr,tv_ye,
                tv_btzc,tv_btsr,tv_btye;
        TextView ywlx,tt_rzrq,tt_gjjzc,tt_gjjsr,tt_ye,
                tt_btzc,tt_btsr,tt_btye;
    }
}
