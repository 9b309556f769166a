package com.melriza.ykgjj.Adapter;

import android.content.Context;

import com.melriza.ykgjj.Bean.ChgdBean;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * Rows of the fund-loan query (ChgdBean) shown as title and value, for the loan-payoff withdrawal
 * screens (tqyw.ChgjjdktqActivity, Chgjjdktq2Activity).
 */
public class ChgdAdapter extends TitleInfoAdapter<ChgdBean.ResultBean> {

    public ChgdAdapter(Context context, List<ChgdBean.ResultBean> list) {
        super(context, list, R.layout.zhxx_layout, R.id.title, R.id.info);
    }
}
