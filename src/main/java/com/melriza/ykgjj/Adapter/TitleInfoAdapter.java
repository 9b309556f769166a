package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * Shows a list of CommonBean rows as "title … info" rows (the label on the left, the value on the
 * right), one row per bean in list order; the screens' own row types extend it with their layout.
 */
public class TitleInfoAdapter<T extends CommonBean> extends MBaseAdapter<T> {
    private final int layout;
    private final int titleId;
    private final int infoId;

    public TitleInfoAdapter(Context context, List<T> list) {
        this(context, list, R.layout.item_title_info, R.id.title_info_title, R.id.title_info_info);
    }

    /** Rows drawn in another title/value layout, its two TextViews named by titleId and infoId. */
    protected TitleInfoAdapter(Context context, List<T> list, int layout, int titleId, int infoId) {
        super(context, list);
        this.layout = layout;
        this.titleId = titleId;
        this.infoId = infoId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(titleId);
            holder.info = (TextView) convertView.findViewById(infoId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T bean = mDatas.get(position);
        holder.title.setText(bean.getTitle());
        holder.info.setText(bean.getInfo());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView info;
    }
}
