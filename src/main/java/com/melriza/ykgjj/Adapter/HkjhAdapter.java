/*
 * Fills repayment plan rows from ListCommonBean items. Each item carries a list of name/info
 * pairs, and each pair is matched by name onto one of the row's text views. Rows reuse inflated
 * views through a ViewHolder stored as the view's tag. getItem returns null and getItemId returns
 * 0 for every position.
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

public class HkjhAdapter extends BaseAdapter {
    private Context mContext;
    private List<ListCommonBean> mList;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, so getCount always reports its current size.
     */
    public HkjhAdapter(Context context, List<ListCommonBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;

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
        // Views are looked up only when a row is first inflated; recycled rows take the cached
        // holder from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_hkjh_list, null);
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

        // Walks every name/info pair of the row and matches names exactly. A name not listed in
        // the chain changes nothing. If the same view is targeted more than once, the pair that
        // comes later in the list wins, because it is written last.
        for (int i=0;i<mList.get(position).getList().size();i++){
            if ("begdate".equals(mList.get(position).getList().get(i).getName())){
                holder.qs.setText(mList.get(position).getList().get(i).getInfo());

            }else if ("planprin".equals(mList.get(position).getList().get(i).getName())){
                holder.yhke.setText(mList.get(position).getList().get(i).getInfo());
            }else if ("planint".equals(mList.get(position).getList().get(i).getName())){
                holder.yhke.setText(mList.get(position).getList().get(i).getInfo());
            }else if ("whje".equals(mList.get(position).getList().get(i).getName())){
                holder.yhbj.setText(mList.get(position).getList().get(i).getInfo());
            }else if ("yhje".equals(mList.get(position).getList().get(i).getName())){
                holder.yhlx.setText(mList.get(position).getList().get(i).getInfo());
            }

        }


        return convertView;
    }


    /**
     * Caches the six text views found once per inflated row.
     */
    static class ViewHolder {
        TextView qs;
        TextView yhrq;
        TextView yhbj;
        TextView yhlx;
        TextView yhke;
        TextView dkye;
    }
}
