/*
 * Shows appointments as rows of item_wdyy, one WdyyBean from the inherited mDatas list per row.
 * For each row getView fills six text fields and uses the state text to decide whether the cancel
 * button is active. When the bean's imgurl is present, it is drawn as a 150x150 QR bitmap through
 * ZXingUtils. Taps on the cancel button and on the QR image both go to the single
 * OnShowLargeQCRListener set with setEwmClickListener, told apart by the first argument. That
 * listener must be set before either kind of tap, because the handlers call it directly.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.WdyyBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.Common.Util.ZXingUtils;
import com.melriza.ykgjj.R;

import java.util.List;

public class WdyyAdapter extends MBaseAdapter<WdyyBean> {

    /**
     * Receives both kinds of row tap. See showLarge for how they are told apart.
     */
    private OnShowLargeQCRListener listener;


    public void setEwmClickListener(OnShowLargeQCRListener lis) {
        this.listener = lis;
    }

    public WdyyAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_wdyy, null);
            holder = new ViewHolder();
            holder.yybh = (TextView) convertView.findViewById(R.id.item_wdyy_yybh);
            holder.yywd = (TextView) convertView.findViewById(R.id.item_wdyy_yywd);
            holder.yyyw = (TextView) convertView.findViewById(R.id.item_wdyy_yyyw);
            holder.yyrq = (TextView) convertView.findViewById(R.id.item_wdyy_yyrq);
            holder.yysj = (TextView) convertView.findViewById(R.id.item_wdyy_yysj);
            holder.state = (TextView) convertView.findViewById(R.id.item_wdyy_state);
            holder.ewm = (ImageView) convertView.findViewById(R.id.item_wdyy_ewm);
            holder.cancel = (Button) convertView.findViewById(R.id.item_wdyy_btn_cancle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is fetched once and reused for every field below.
        WdyyBean yywdBean = mDatas.get(position);
        holder.yybh.setText(yywdBean.getYybh());
        holder.yyyw.setText(yywdBean.getYyyw());
        holder.yywd.setText(yywdBean.getYywd());
        holder.yyrq.setText(yywdBean.getYyrq());
        holder.yysj.setText(yywdBean.getYysj());
        holder.state.setText(yywdBean.getState());

        // Only the exact pending-state literal enables the button, relabels it and attaches a
        // cancel handler that reports showLarge(1, position). Any other state disables the button
        // and shows the state text on it. Because a disabled view does not dispatch clicks, a
        // listener left on a reused row does not fire.
        if ("待办理".equals(yywdBean.getState())) {
            holder.cancel.setText("取消预约");
            holder.cancel.setEnabled(true);
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showLarge(1, position);
                }
            });
        } else {
            holder.cancel.setText(yywdBean.getState());
            holder.cancel.setEnabled(false);
        }
        // A null or empty imgurl gets no code: the image is cleared and its click listener is
        // removed, so a reused row neither shows nor reacts to another appointment's code.
        String imgurl = yywdBean.getImgurl();
        if (imgurl != null && !"".equals(imgurl)) {
            // The bitmap is generated again on every bind, so it is rebuilt each time a row
            // scrolls back into view.
            Bitmap code = ZXingUtils.createQRImage(yywdBean.getImgurl(), 150, 150);
            holder.ewm.setImageBitmap(code);
            // A tap on the code reports showLarge(2, position).
            holder.ewm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showLarge(2, position);
                }
            });
        } else {
            holder.ewm.setImageBitmap(null);
            holder.ewm.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter instance.
     */
    static class ViewHolder {
        TextView yybh;//预约编号
        TextView yywd;//预约网点
        TextView yyyw;//预约业务
        TextView yyrq;//预约日期
        TextView yysj;//预约时间
        TextView state;//办理状态
        ImageView ewm;//二维码
        Button cancel;//取消预约
    }

    /**
     * state is 1 for a cancel tap and 2 for a QR-code tap, and ma is the row position in mDatas.
     */
    public interface OnShowLargeQCRListener {
        void showLarge(int state, int ma);
    }

}
