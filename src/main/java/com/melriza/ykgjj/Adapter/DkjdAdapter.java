package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Bean.ListCommonBean;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * 贷款进度: the approval stages of the loan, one row a stage (its entries shown as "title：info"
 * lines). The entry named "apprflag" carries the stage's code; the stage whose code is the reply's
 * apprflagID is the current one, the stages before it are done and the ones after it are still to
 * come.
 */
public class DkjdAdapter extends MBaseAdapter<ListCommonBean> {
    private final String apprflagID;

    public DkjdAdapter(Context context, List<ListCommonBean> list, String apprflagID) {
        super(context, list);
        this.apprflagID = apprflagID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_dkjd_list, parent, false);
            holder = new ViewHolder();
            holder.state = (TextView) convertView.findViewById(R.id.dkjd_item_state);
            holder.info = (TextView) convertView.findViewById(R.id.dkjd_item_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StringBuilder lines = new StringBuilder();
        for (CommonBean bean : mDatas.get(position).getList()) {
            if ("apprflag".equals(bean.getName())) {
                continue;
            }
            if (lines.length() > 0) {
                lines.append('\n');
            }
            lines.append(bean.getTitle()).append("：").append(bean.getInfo());
        }
        holder.info.setText(lines.toString());

        int current = currentPosition();
        int color;
        if (current < 0) {
            holder.state.setText("");
            color = R.color.text_gray;
        } else if (position < current) {
            holder.state.setText("已完成");
            color = R.color.text_gray;
        } else if (position == current) {
            holder.state.setText("办理中");
            color = R.color.main_blue;
        } else {
            holder.state.setText("未开始");
            color = R.color.main_gray;
        }
        holder.state.setTextColor(ContextCompat.getColor(mContext, color));
        holder.info.setTextColor(ContextCompat.getColor(mContext, color));
        return convertView;
    }

    /** The position of the stage whose "apprflag" entry is apprflagID, or -1. */
    private int currentPosition() {
        if (apprflagID == null) {
            return -1;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            for (CommonBean bean : mDatas.get(i).getList()) {
                if ("apprflag".equals(bean.getName()) && apprflagID.equals(bean.getInfo())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView state;
        TextView info;
    }
}
