/*
 * Renders a chat transcript of ZxzxBean messages. Each message gets an incoming or outgoing bubble
 * layout and shows either HTML-rendered text or an image. A date header appears above a message
 * when its time is later than the previous message's by a new year, month, day or hour, or by more
 * than two minutes within the same hour. Image taps are passed, together with the message text, to
 * the OnImageViewClickListener given at construction. Every call inflates a new view and ignores
 * convertView, so no state carries over between rows.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ZxzxBean;
import com.melriza.ykgjj.Common.Util.OnImageViewClickListener;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.R;

import java.util.Calendar;
import java.util.List;

public class FwpjChatDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ZxzxBean> mList;
    private OnImageViewClickListener mImgViewClickListener;//图片回调接口

    /**
     * The list is kept by reference, so getCount and getView always read its current contents. The
     * listener is called on image taps without a null check.
     */
    public FwpjChatDetailAdapter(Context context, List<ZxzxBean> list,OnImageViewClickListener listener) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mImgViewClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Only a msgfrom of exactly "IN" gets the incoming layout; null or any other value is
        // drawn as outgoing.
        if (!"IN".equals(mList.get(position).getMsgfrom())) {//非收入信息
            view = mInflater.inflate(R.layout.formclient_chat_out, null);
        } else {
            view = mInflater.inflate(R.layout.formclient_chat_in, null);
        }
        TextView dateTextView = (TextView) view.findViewById(R.id.formclient_row_date);
        TextView msgTextView = (TextView) view.findViewById(R.id.formclient_row_msg);
        ImageView imgView = (ImageView) view.findViewById(R.id.formclient_img_photo);
        //图片查看传递图片路径，调用回调接口传递路径
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is always 1 here, and the second is the message's raw msg
                // string, read at tap time from the captured position.
                mImgViewClickListener.onImageViewClick(1,mList.get(position).getMsg());
            }
        });

        //处理时间显示逻辑
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_date);
        // The first message has no predecessor, so its header keeps whatever visibility the layout
        // file declares.
        if (position > 0) {
            //当前item head信息
            Calendar mCalendarCurrent = Utils.strToZxzxCalendar((mList.get(position).getDate()).substring(0, 16));
            //前一个item head信息
            Calendar mCalendarPre = Utils.strToZxzxCalendar((mList.get(position - 1).getDate()).substring(0, 16));
            // Fields are compared from year down to minute. At the first field where the current
            // value is larger, the header shows; where it is smaller, the header hides. A message
            // older than its predecessor therefore never gets a header.
            if (mCalendarCurrent.get(Calendar.YEAR) > mCalendarPre.get(Calendar.YEAR)) {//年份不同，必须显示
                linearLayout.setVisibility(View.VISIBLE);
            } else if (mCalendarCurrent.get(Calendar.YEAR) == mCalendarPre.get(Calendar.YEAR)) {//同一年
                if (mCalendarCurrent.get(Calendar.MONTH) > mCalendarPre.get(Calendar.MONTH)) {//月份不同，必须显示
                    linearLayout.setVisibility(View.VISIBLE);
                } else if (mCalendarCurrent.get(Calendar.MONTH) == mCalendarPre.get(Calendar.MONTH)) {//同一月份

                    if (mCalendarCurrent.get(Calendar.DAY_OF_MONTH) > mCalendarPre.get(Calendar.DAY_OF_MONTH)) {//天数不同
                        linearLayout.setVisibility(View.VISIBLE);
                    } else if (mCalendarCurrent.get(Calendar.DAY_OF_MONTH) == mCalendarPre.get(Calendar.DAY_OF_MONTH)) {//同一天

                        if (mCalendarCurrent.get(Calendar.HOUR_OF_DAY) > mCalendarPre.get(Calendar.HOUR_OF_DAY)) {//小时不同
                            linearLayout.setVisibility(View.VISIBLE);
                        } else if (mCalendarCurrent.get(Calendar.HOUR_OF_DAY) == mCalendarPre.get(Calendar.HOUR_OF_DAY)) {//同一小时

                            // Worked example: previous 10:03 and current 10:06 give 3 > 2, so the
                            // header shows; current 10:05 gives 2, so it hides. Minutes are
                            // compared only within the same hour, so 10:59 followed by 11:00 shows
                            // through the hour check instead.
                            if (mCalendarCurrent.get(Calendar.MINUTE) - mCalendarPre.get(Calendar.MINUTE) > 2) {//相差超过2分钟，显示时间
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                linearLayout.setVisibility(View.GONE);//相差不超过2分钟，不显示时间
                            }
                        } else {
                            linearLayout.setVisibility(View.GONE);
                        }

                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
        // The header text uses the same 16-character prefix that the comparison parsed.
        dateTextView.setText((mList.get(position).getDate()).substring(0, 16));

        //msg需要判断是文字还是图片
        if("picture".equals(mList.get(position).getCmd())){//空文字
            msgTextView.setVisibility(View.GONE);
            imgView.setVisibility(View.VISIBLE);
        }else{//显示文字
            msgTextView.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.GONE);

            msgTextView.setText(Html.fromHtml((mList.get(position).getMsg())));//使用Html解析msg中的文字
        }
        return view;
    }

}
