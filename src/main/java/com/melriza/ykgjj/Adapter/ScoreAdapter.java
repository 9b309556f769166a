/*
 * Lists each ScoreBean's detail text as one row of the rating dialog.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ScoreBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * The choices of the chat rating dialog (满意度评价): one row per score, showing its text.
 */
public class ScoreAdapter extends MBaseAdapter<ScoreBean> {

    public ScoreAdapter(Context context, List<ScoreBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView detail;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_score, parent, false);
        }
        // No holder is cached, so the lookup runs on every call for fresh and recycled rows alike.
        // The text is always reset, so a reused row cannot show a stale score.
        detail = (TextView) convertView.findViewById(R.id.item_score_detail);
        detail.setText(mDatas.get(position).getDetail());
        return convertView;
    }
}
