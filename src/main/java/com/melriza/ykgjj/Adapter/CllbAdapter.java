/*
 * Builds each material row by reusing a recycled row's cached holder, then fills the name, the
 * requirement and the upload state from the bean and from the shared count map in BaseApp. The
 * count is read when the row is drawn, so the list shows new uploads only once its rows are
 * redrawn.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * The materials of one application (dkyw.CllbActivity): each row shows the material's name,
 * whether it is required (type "1") and how many pictures have been uploaded for it (the count
 * photo.WxDemoActivity keeps in BaseApp.Sctp_Tpsl under the material id).
 */
public class CllbAdapter extends MBaseAdapter<CllbnBean.FpdataPatBean> {

    public CllbAdapter(Context context, List<CllbnBean.FpdataPatBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its three TextViews looked up; a recycled row gets
        // its holder back from the tag, so every field below must be set on each call to overwrite
        // the previous item's values.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_cllb, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_cllb_name);
            holder.type = (TextView) convertView.findViewById(R.id.item_cllb_type);
            holder.state = (TextView) convertView.findViewById(R.id.item_cllb_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CllbnBean.FpdataPatBean bean = getItem(position);
        holder.name.setText(bean.getName());
        // Any type other than "1", null included, counts as optional and is drawn grey.
        if ("1".equals(bean.getType())) {
            holder.type.setText("必传");
            holder.type.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            holder.type.setText("选传");
            holder.type.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        }
        // The map may be null before any upload; then count stays null and the row reads 未上传.
        String count = BaseApp.Sctp_Tpsl == null ? null : BaseApp.Sctp_Tpsl.get(bean.getId());
        // Both a full flag and a non-zero count are needed. A full of null or "0", or a count that
        // is null, empty or "0", gives 未上传. For example, full "1" with count "3" shows 已上传3张.
        if (bean.getFull() == null || "0".equals(bean.getFull()) || count == null || "".equals(count)
                || "0".equals(count)) {
            holder.state.setText("未上传");
        } else {
            holder.state.setText("已上传" + count + "张");
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView type;
        TextView state;
    }
}
