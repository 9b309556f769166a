/*
 * Lists ResultBean entries as rows of item_yyy_list, each showing a title and a distance. The
 * title comes from the info text of the first ListBean in the result's list, with any prefix
 * ending in "://" removed. The distance comes from the result's map.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Bean.ResultBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

public class YyylistAdapter extends MBaseAdapter<ResultBean> {

    public YyylistAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            // Inflating with the parent and attachToRoot false keeps the root layout params from
            // item_yyy_list without adding the row to the list itself.
            convertView = mLayoutInflater.inflate(R.layout.item_yyy_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.zjwd_title);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.zjwd_distance);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each result must have at least one element in getList(), and that element must be a
        // ListBean with non-null info, or this line throws.
        String s = ((ListBean) mDatas.get(position).getList().get(0)).getInfo();
        if (s.indexOf("://")>=0){
            String[] ss = s.split("://");
            viewHolder.title.setText(ss[1]);
        }else {
            viewHolder.title.setText(s);
        }
        // getMap() must not be null for any result.
        viewHolder.distance.setText(mDatas.get(position).getMap().getDistance());
        return convertView;
    }

    public class ViewHolder{
        TextView title;
        TextView distance;
    }
}
