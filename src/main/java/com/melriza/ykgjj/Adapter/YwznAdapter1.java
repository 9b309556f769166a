/*
 * Lists YwznBean titles, one row per item, inflating a new view on every getView call. The final
 * position is drawn with item_ywzn_line_long_list and all earlier positions with
 * item_ywzn_line_short_list, so only the last row differs in layout.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.YwznBean;
import com.melriza.ykgjj.R;

import java.util.List;

public class YwznAdapter1 extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<YwznBean> mList;

    public YwznAdapter1(Context context, List<YwznBean> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public int getCount() {
        // The count reads the caller's list directly, so items the caller adds appear after
        // notifyDataSetChanged.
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
        ViewHolder viewHolder;
        View inflate;
        // Choosing the layout by position is why convertView is not reused. A view from the other
        // layout could otherwise land at the wrong position. When the list has one item, it gets
        // the long layout.
        if(position == mList.size()-1){
            inflate = mInflater.inflate(R.layout.item_ywzn_line_long_list, parent,false);
        }else{
            inflate = mInflater.inflate(R.layout.item_ywzn_line_short_list, parent,false);
        }
        viewHolder = new ViewHolder();
        viewHolder.title = (TextView) inflate.findViewById(R.id.title);
        // Surrounding whitespace is trimmed before display, and a null title throws.
        viewHolder.title.setText(mList.get(position).getTitle().trim());
        return inflate;
    }

    public class ViewHolder{
        TextView title;
    }
}
