/*
 * Binds each of the member's messages to a row, reusing the recycled row's four cached TextViews.
 * The type and subject come from the nested info_desc_json object, while the text and the answered
 * flag come from the message itself.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ZxlyxqBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * My messages (我的留言): each row shows the message's type and subject (from info_desc_json),
 * the start of its text and whether the centre has answered it.
 */
public class MyzxlyAdapter extends MBaseAdapter<ZxlyxqBean.DatasBean> {

    public MyzxlyAdapter(Context context, List<ZxlyxqBean.DatasBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_myzxly, parent, false);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.item_myzxly_type);
            holder.title = (TextView) convertView.findViewById(R.id.item_myzxly_title);
            holder.state = (TextView) convertView.findViewById(R.id.item_myzxly_state);
            holder.content = (TextView) convertView.findViewById(R.id.item_myzxly_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZxlyxqBean.DatasBean bean = mDatas.get(position);
        // The nested description may be missing; then type and subject are set to empty, so a
        // recycled row does not keep the previous message's values.
        ZxlyxqBean.InfoDescJsonBean desc = bean.getInfo_desc_json();
        holder.type.setText(desc == null ? "" : desc.getType_name());
        holder.title.setText(desc == null ? "" : desc.getTitle());
        holder.content.setText(bean.getInformation());
        // The isreturn flag picks the label: true gives 已回复 and false gives 未回复.
        holder.state.setText(bean.isIsreturn() ? "已回复" : "未回复");
        return convertView;
    }

    static class ViewHolder {
        TextView type;
        TextView title;
        TextView state;
        TextView content;
    }
}
