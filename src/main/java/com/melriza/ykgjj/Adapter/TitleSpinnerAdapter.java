package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.Arrays;

/**
 * The choices of a TitleSpinnerLayout, one string per row, in the given order (position i is
 * items[i]); the same row serves the closed selector and its drop-down.
 */
public class TitleSpinnerAdapter extends MBaseAdapter<String> {

    public TitleSpinnerAdapter(Context context, String[] items) {
        super(context, Arrays.asList(items));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_title_spinner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title_spinner_item)).setText(mDatas.get(position));
        return convertView;
    }
}
