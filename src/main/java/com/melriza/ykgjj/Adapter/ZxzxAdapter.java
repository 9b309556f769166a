/*
 * Renders the chat as a list with two row types, inbound and outbound, each inflated from its own
 * layout and recycled only within its type. For each row it trims the message date to the minute
 * and compares it with the previous message to decide whether to show a time header. It then shows
 * either a loaded picture or the message's text rendered as HTML.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ZxzxBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.Common.Util.OnImageViewClickListener;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The online chat (在线咨询): messages from the service ("IN") on the left, the member's own on
 * the right. A time header shows above a message more than two minutes after the one before it.
 * A picture message (cmd "picture", msg its address) shows the picture; a tap on it hands the
 * address to the listener.
 */
public class ZxzxAdapter extends MBaseAdapter<ZxzxBean> {
    /**
     * Two minutes in milliseconds, which is 120000.
     */
    private static final long HEADER_GAP_MILLIS = 2 * 60 * 1000L;
    private OnImageViewClickListener mImgViewClickListener;

    public ZxzxAdapter(Context context, List<ZxzxBean> datas, OnImageViewClickListener listener) {
        super(context, datas);
        mImgViewClickListener = listener;
    }

    /**
     * Two types keep the list from handing an inbound row to an outbound message; getItemViewType
     * must therefore return only 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a sender of exactly "IN" is inbound; any other value, null included, is drawn as
        // the member's own message.
        return "IN".equals(mDatas.get(position).getMsgfrom()) ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No holder is cached, so the four views are looked up on every call. A recycled view
        // always comes from the same type, so its layout already fits.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(getItemViewType(position) == 0
                    ? R.layout.formclient_chat_in : R.layout.formclient_chat_out, parent, false);
        }
        final ZxzxBean bean = mDatas.get(position);
        LinearLayout dateLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_date);
        TextView dateView = (TextView) convertView.findViewById(R.id.formclient_row_date);
        TextView msgView = (TextView) convertView.findViewById(R.id.formclient_row_msg);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.formclient_img_photo);

        String date = minute(bean.getDate());
        dateView.setText(date);
        // The first message always gets a header; later ones compare minute-trimmed times. For
        // example, 10:00 followed by 10:03 differs by 180000 ms, which is above the gap, so the
        // header shows. 10:00 followed by 10:02 differs by exactly 120000 ms, which is not above
        // the gap, so the header is hidden.
        boolean showDate = position == 0
                || Utils.strToZxzxCalendar(date).getTimeInMillis()
                - Utils.strToZxzxCalendar(minute(mDatas.get(position - 1).getDate())).getTimeInMillis()
                > HEADER_GAP_MILLIS;
        dateLayout.setVisibility(showDate ? View.VISIBLE : View.GONE);

        if ("picture".equals(bean.getCmd())) {
            msgView.setVisibility(View.GONE);
            imgView.setVisibility(View.VISIBLE);
            // A null or empty address skips the load, but the image view is still made visible and
            // its listener is still set.
            if (bean.getMsg() != null && !"".equals(bean.getMsg())) {
                Picasso.with(mContext).load(bean.getMsg()).into(imgView);
            }
            // The listener is replaced on each bind, so a tap reports the position and address of
            // the message the row currently shows.
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImgViewClickListener != null) {
                        mImgViewClickListener.onImageViewClick(position, bean.getMsg());
                    }
                }
            });
        } else {
            imgView.setVisibility(View.GONE);
            // A text row drops the click handler so that a recycled picture row stops reporting
            // taps.
            imgView.setOnClickListener(null);
            msgView.setVisibility(View.VISIBLE);
            // The text is parsed as HTML, so tags in a message are rendered as markup; a null
            // message becomes empty.
            msgView.setText(Html.fromHtml(bean.getMsg() == null ? "" : bean.getMsg()));
        }
        return convertView;
    }

    /** The "yyyy-MM-dd HH:mm" part of a message date. */
    private static String minute(String date) {
        if (date == null) {
            return "";
        }
        // Dates longer than 16 characters are cut to "yyyy-MM-dd HH:mm", which drops any seconds;
        // shorter ones are returned as they are.
        return date.length() > 16 ? date.substring(0, 16) : date;
    }
}
