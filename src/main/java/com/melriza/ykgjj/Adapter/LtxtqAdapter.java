package com.melriza.ykgjj.Adapter;

import android.content.Context;

import com.melriza.ykgjj.Bean.YhkbdcxBean;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * Account and settlement rows (YhkbdcxBean) shown as title and value, for the withdrawal screens
 * (tqyw.TxxhtqActivity, ChgjjdktqActivity).
 */
public class LtxtqAdapter extends TitleInfoAdapter<YhkbdcxBean.ResultBean> {

    public LtxtqAdapter(Context context, List<YhkbdcxBean.ResultBean> list) {
        super(context, list, R.layout.zhxx_layout, R.id.title, R.id.info);
    }
}
