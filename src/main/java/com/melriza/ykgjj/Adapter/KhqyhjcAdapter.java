/*
 * Renders a list of result beans as two kinds of rows: a bean whose name equals "divider" becomes
 * a thick divider row, and any other bean becomes a title/info row. getItemViewType picks the kind
 * for each position, and getViewTypeCount reports two kinds, so the list hands getView only
 * recycled views of the requested kind. Only title/info rows are filled with data; divider rows
 * are returned as inflated.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.Hqdkxx;
import com.melriza.ykgjj.R;

import java.util.List;

public class KhqyhjcAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Hqdkxx.ResultBean> beanList;
    private static final int ITEM = 0;
    private static final int DIVIDER = 1;
    /**
     * The list is stored by reference, so getCount and getView always read its current contents.
     */
    public KhqyhjcAdapter(Context c,List<Hqdkxx.ResultBean> list){
        mContext= c;
        beanList =list;
        mInflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Putting the literal first means a bean with a null name is treated as an ITEM row
        // instead of throwing NullPointerException.
        if(("divider").equals(beanList.get(position).getName()))
        return DIVIDER;
        else return ITEM;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        ViewHolder1 holder1;
        // A fresh view gets the holder of its kind as its tag. A recycled view already carries the
        // matching holder because the list recycles only within one view type.
        if(convertView==null){
            if(DIVIDER==getItemViewType(position)){
                convertView= View.inflate(mContext, R.layout.item_thick_divider,null);
                holder1=new ViewHolder1();
                convertView.setTag(holder1);
            }else{
                convertView= View.inflate(mContext, R.layout.zhxx_layout,null);
                holder=new ViewHolder();
                holder.line=convertView.findViewById(R.id.line);
                holder.title=(TextView) convertView.findViewById(R.id.title);
                holder.info=(TextView) convertView.findViewById(R.id.info);
                convertView.setTag(holder);
            }
        }else{
            if(getItemViewType(position)==ITEM) {
                holder = (ViewHolder) convertView.getTag();
            }else{
                holder1 = (ViewHolder1) convertView.getTag();
            }
        }
        // Binding is gated on the type again because holder is set only for ITEM rows; divider
        // rows have no fields to fill.
        if(ITEM==getItemViewType(position)) {
            holder.title.setText(beanList.get(position).getTitle());
            holder.info.setText(beanList.get(position).getInfo());
            // The thin separator inside each title/info row is hidden on every bind, including on
            // recycled views.
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }
    static class ViewHolder{
        TextView title,info;
        View line;
    }
    static class ViewHolder1{
        View view;
    }
    static class ViewHolder2{
        TextView title;
    }
}
