/*
 * Binds each queue-ticket record from the inherited mDatas list into a reused row of the item_wdph
 * layout. getView inflates a row only when no reusable view is passed in, keeps its child views in
 * a ViewHolder stored as the view's tag, and on every call rewrites the text fields from the bean
 * at that position. A caller can register an OnUpdateListener through setOnUpdateListener, which
 * stores it in updatelistener.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.QueueDetailBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

public class WdpdAdapter extends MBaseAdapter<QueueDetailBean> {

    /**
     * Holds whatever listener was last passed to setOnUpdateListener, or null if none was set.
     */
    OnUpdateListener updatelistener;

    /**
     * The list is passed untyped to MBaseAdapter, and getView reads its elements through
     * QueueDetailBean getters.
     */
    public WdpdAdapter(Context c, List list) {
        super(c, list);
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.updatelistener = listener;
    }

    public interface OnUpdateListener {
        void getUpdate(int position);
    }

    class ViewHolder {
        TextView wdmc;
        TextView blyw;
        TextView time;
        TextView centername;
        TextView dqzt;
        TextView personnums;
        Button update;
        RelativeLayout toplayout;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no view to reuse, so the layout is inflated and each
        // child is found once. The holder is then saved as the tag, so later reuse skips
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_wdph, null);
            holder.toplayout = (RelativeLayout) convertView.findViewById(R.id.layout_top);
            holder.wdmc = (TextView) convertView.findViewById(R.id.item_wdpd_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_wdpd_time);
            holder.blyw = (TextView) convertView.findViewById(R.id.wdpd_blyw);
            holder.centername = (TextView) convertView.findViewById(R.id.wdpd_centername);
            holder.dqzt = (TextView) convertView.findViewById(R.id.wdpd_dqzt);
            holder.personnums = (TextView) convertView.findViewById(R.id.wdpd_num);
            holder.update = (Button) convertView.findViewById(R.id.wdpd_btn_update);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getStatus() must not return null here, or equals throws a NullPointerException.
        if (mDatas.get(position).getStatus().equals("01")) {
        } else if (mDatas.get(position).getStatus().equals("02")){
        } else if (mDatas.get(position).getStatus().equals("03")){
        }

        // All five text fields are set on every call, which replaces whatever a reused row showed
        // for its previous position. centername is filled with the ticket number, not a centre
        // name.
        holder.centername.setText(mDatas.get(position).getTicketNo());
        holder.wdmc.setText(mDatas.get(position).getWebsitename()); //网点名称
        holder.time.setText(mDatas.get(position).getGettickettime()); //时间
        holder.blyw.setText(mDatas.get(position).getJobname()); //办理业务
        holder.personnums.setText(mDatas.get(position).getWaitno()); //当等人数

        return convertView;
    }
}
