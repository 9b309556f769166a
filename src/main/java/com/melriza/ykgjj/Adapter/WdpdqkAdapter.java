/*
 * Lists queue entries, one QueueBean per row of item_wdpdqk, each showing an icon picked by entry
 * type, the job name and the waiting count. A row is inflated once and reused through a ViewHolder
 * tag. Each row's button shows a short toast when tapped. The four-argument constructor also
 * stores websitename and tips, and the two-argument one leaves them null.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.QueueBean;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;

import java.util.List;

public class WdpdqkAdapter extends BaseAdapter {

    private Context c;
    private List<QueueBean> list;
    private String websitename,tips;

    public WdpdqkAdapter(Context context, List<QueueBean> list, String websitename,
                         String tips) {
        c = context;
        this.list = list;
        this.websitename = websitename;
        this.tips = tips;
    }

    public WdpdqkAdapter(Context context, List<QueueBean> list) {
        c = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the count follows changes to the caller's list.
        // notifyDataSetChanged is still needed for the view to redraw.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so an id changes when items are inserted or removed ahead
        // of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(c, R.layout.item_wdpdqk, null);
            holder.yw = (ImageView) convertView.findViewById(R.id.wdpdqk_yw);
            holder.ywlx = (TextView) convertView.findViewById(R.id.wdpdqk_ywlx);
            holder.waitcount = (TextView) convertView.findViewById(R.id.wdpdqk_persons);
            holder.pdlh = (Button) convertView.findViewById(R.id.wdpdqk_pdlh);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type "1" selects order_icon_yy, and any other value selects order_icon_pt. Both branches
        // set an image, so a reused row never keeps the previous row's icon. getType() must not be
        // null.
        if (list.get(position).getType().equals("1")) {
            holder.yw.setImageResource(R.mipmap.order_icon_yy);
        } else {
            holder.yw.setImageResource(R.mipmap.order_icon_pt);
        }
        holder.ywlx.setText(list.get(position).getJobname());
        holder.waitcount.setText(list.get(position).getWaitcount());
        // A new click listener replaces the old one on every bind, so a reused button does not
        // keep a handler from an earlier position.
        holder.pdlh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort(c, "排队领号");
            }
        });


        return convertView;
    }


    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView yw;//业务类型图标
        TextView ywlx;//业务类型
        TextView waitcount;//等待人数
        Button pdlh;//排队领号
    }
}
