/*
 * Binds each FwpjBean to an item_fwpj row, showing the source channel, the creation time, and
 * either the score text or a button that leads to scoring. Rows reuse inflated views through a
 * ViewHolder kept in the view's tag. There are two click paths. The button opens Fwpj3Activity
 * with only the chat id. The arrow opens FwpjDetailActivity with the score flag, chat id, channel,
 * time and score text as extras. The data list and context come from MBaseAdapter as mDatas and
 * mContext.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.ykgjj.Activity.online.Fwpj3Activity;
import com.melriza.ykgjj.Activity.online.FwpjDetailActivity;
import com.melriza.ykgjj.Bean.FwpjBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

public class FwpjAdapter extends MBaseAdapter<FwpjBean> {

    /**
     * The raw List goes straight to MBaseAdapter, and getView reads its elements back as FwpjBean.
     */
    public FwpjAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a row is freshly inflated; a recycled row takes its
        // holder from the tag. Because of that, every field below must be written on every call to
        // overwrite the previous item's values.
        ViewHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.item_fwpj,null);
            holder = new ViewHolder();
            holder.channel = (TextView) convertView.findViewById(R.id.item_fwpj_channel);
            holder.time = (TextView) convertView.findViewById(R.id.item_fwpj_time);
            holder.fwpj = (TextView) convertView.findViewById(R.id.item_fwpj_pj);
            holder.topj = (Button) convertView.findViewById(R.id.item_fwpj_topj);
            holder.arrow_detail = (ImageView) convertView.findViewById(R.id.arrow_detail);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Exact, case-sensitive match on five app_plat_name values; any other value clears the
        // channel text.
        if ("android".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  Android");
        } else if ("ios".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  Ios");
        } else if ("web".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  Web");
        } else if ("weixin".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  WeiXin");
        } else if ("sina".equals(mDatas.get(position).getApp_plat_name())) {
            holder.channel.setText("来自渠道  Sina");
        } else {
            holder.channel.setText("");
        }

        holder.time.setText(mDatas.get(position).getCreatetime());
        // Only the exact string "true" counts as scored; null, "false" or any other value shows
        // the button. Visibility is set in both branches because a recycled row may arrive in the
        // other state.
        if("true".equals(mDatas.get(position).getIs_score())){
            holder.topj.setVisibility(View.GONE);
            holder.fwpj.setVisibility(View.VISIBLE);
            holder.fwpj.setText(mDatas.get(position).getChat_score_info());
        }else{
            holder.topj.setVisibility(View.VISIBLE);
            holder.fwpj.setVisibility(View.GONE);
            //进入评价页面
            holder.topj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Fwpj3Activity.class);
                    intent.putExtra("chat_id",mDatas.get(position).getChat_id());
                    mContext.startActivity(intent);
                }
            });
        }
        // The arrow listener is rebound on every call, so it always matches the current position.
        // The extra "isscore" carries the raw is_score string, not a boolean.
        holder.arrow_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FwpjDetailActivity.class);
                intent.putExtra("isscore",mDatas.get(position).getIs_score());
                intent.putExtra("chatId",mDatas.get(position).getChat_id());
                intent.putExtra("fromchannel",mDatas.get(position).getApp_plat_name());
                intent.putExtra("createtime",mDatas.get(position).getCreatetime());
                intent.putExtra("scoredes",mDatas.get(position).getChat_score_info());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the five child views looked up once per inflated row.
     */
    static class ViewHolder {
        TextView channel;
        TextView time;
        TextView fwpj;
        Button topj;
        ImageView arrow_detail;
    }
}
