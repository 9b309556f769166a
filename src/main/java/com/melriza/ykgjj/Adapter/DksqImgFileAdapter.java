/*
 * Draws each material row from a FunctionBean, choosing the colours and the state text from the
 * freeuse0 marker on every call. Because of this, a recycled row, found through its cached holder,
 * never keeps the last item's look.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * 贷款申请材料: one row a material to photograph (its name in fucName). A row whose freeuse0 is
 * "gone" is still locked (greyed) until the upload is started; then it can be chosen; "done" once uploaded.
 */
public class DksqImgFileAdapter extends MBaseAdapter<FunctionBean> {

    public DksqImgFileAdapter(Context context, List<FunctionBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_dksq_img_file, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.dksq_img_name);
            holder.state = (TextView) convertView.findViewById(R.id.dksq_img_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FunctionBean bean = mDatas.get(position);
        holder.name.setText(bean.getFucName());
        // "gone" is checked before "done". Any value other than "gone", null included, makes the
        // row choosable.
        if ("gone".equals(bean.getFreeuse0())) {
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.main_gray));
            holder.state.setTextColor(ContextCompat.getColor(mContext, R.color.main_gray));
            holder.state.setText("待上传");
        } else {
            holder.name.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
            holder.state.setTextColor(ContextCompat.getColor(mContext, R.color.main_blue));
            // In the choosable branch, "done" reads 已上传 and every other value reads 点击上传, both in
            // blue beside a black name.
            holder.state.setText("done".equals(bean.getFreeuse0()) ? "已上传" : "点击上传");
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView state;
    }
}
