/*
 * Shows each group of ListBean entries as a vertical stack of title/value rows, one
 * HorizontalTitleValue per entry, placed in a container view. The data list, context and inflater
 * come from MBaseAdapter.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;

import java.util.List;

public class TitleInfoGroupsAdapter extends MBaseAdapter<List<ListBean>> {

    public TitleInfoGroupsAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The passed-in view is not reused and a fresh container is inflated on every call. The
        // loop below therefore always starts from an empty container, and an empty group produces
        // an empty row.
        view = mLayoutInflater.inflate(R.layout.linearlayout_container, null);
        LinearLayout llayout_container = (LinearLayout) view.findViewById(R.id.llayout_container);
        List<ListBean> list = mDatas.get(i);
        // Entries are added in list order, so the first bean appears at the top of the stack.
        for (ListBean hztValBean : list) {
            HorizontalTitleValue horizontalTitleInfo = new HorizontalTitleValue(mContext);
            horizontalTitleInfo.setTitle(hztValBean.getTitle());
            horizontalTitleInfo.setValue(hztValBean.getInfo());
            llayout_container.addView(horizontalTitleInfo);
        }
        return view;
    }

}
