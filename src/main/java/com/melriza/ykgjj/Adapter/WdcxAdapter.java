/*
 * Lists service branches from Wdcx1Bean results, showing each branch's name and distance in a row
 * with three tap areas: details, phone and navigation. Each bind replaces the three click
 * listeners so they act on the current position. The details tap starts ContentActivity with the
 * position and the whole JSON string. The phone tap opens a confirm dialog that can place a call,
 * and the navigation tap starts MapActivity_1 with an address taken from the bean's content
 * entries.
 */
package com.melriza.ykgjj.Adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.melriza.ykgjj.Activity.bmfw.ContentActivity;
import com.melriza.ykgjj.Activity.bmfw.MapActivity_1;
import com.melriza.ykgjj.Bean.Wdcx1Bean;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.R;

import java.util.List;

public class WdcxAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Wdcx1Bean.ResultBean> mList;
    private MyDialog dialog;
    private String json;
    public WdcxAdapter(Context c, List<Wdcx1Bean.ResultBean> listBeen,String json){
        mContext= c;
        mInflater=LayoutInflater.from(mContext);
        mList=listBeen;
        // The raw JSON is kept only to pass on to the details screen, which receives the position
        // as well.
        this.json = json;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_title_arrow,parent,false);
            holder.title=(TextView) convertView.findViewById(R.id.title);
            holder.info=(TextView)convertView.findViewById(R.id.info);
            holder.layout_xq = (LinearLayout)convertView.findViewById(R.id.layout_xq);
            holder.layout_dianhua = (LinearLayout)convertView.findViewById(R.id.layout_dianhua);
            holder.layout_daohang = (LinearLayout)convertView.findViewById(R.id.layout_daohang);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The name comes from the first entry of the branch's list, so that list must not be
        // empty, and the distance comes from the bean's map object.
        holder.title.setText(mList.get(position).getList().get(0).getInfo());
        holder.info.setText(mList.get(position).getMap().getDistance());

        // Listeners are set on every bind so that a recycled row never keeps handlers for its old
        // position. Each one captures the final position parameter.
        holder.layout_dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = mList.get(position).getContent().get(1).getInfo().split("://");
                showNoticeDialog(str[1]);
            }
        });
        holder.layout_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext ,ContentActivity.class);
                intent.putExtra("position",position);
                intent.putExtra("json",json);
                mContext.startActivity(intent);
            }
        });
        holder.layout_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way on the fourth content entry, passing the text after "://" to
                // the map screen as "info".
                String str[] =mList.get(position).getContent().get(3).getInfo().split("://");
                Intent intent = new Intent(mContext , MapActivity_1.class);//跳到导航页面
                intent.putExtra("info",str[1]);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
    private class ViewHolder{
        private TextView title,info;
        private LinearLayout layout_xq,layout_dianhua,layout_daohang;
    }
    /**
     * Builds a new dialog on each call and keeps it in the dialog field, so the button handlers
     * dismiss the dialog they belong to. The message is the number that will be dialed.
     */
    void showNoticeDialog(final String msg){
        dialog = new MyDialog(mContext);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setYesOnclickListener("拨打电话", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The dialog is dismissed before the permission check, so it closes even when no
                // call follows.
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+msg));
                // Without the CALL_PHONE permission the handler returns silently, and no call is
                // placed and no request is shown.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mContext.startActivity(intent);
            }
        });
        dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
