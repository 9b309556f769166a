package com.melriza.ykgjj.Adapter;

import android.content.Context;

import com.melriza.ykgjj.Bean.DkxxBean;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * 贷款信息: the loan facts of the A2003 reply (result2..result5 merged), one title/value row an
 * entry.
 */
public class DkxxAdapter extends TitleInfoAdapter<DkxxBean.Result1Bean> {

    public DkxxAdapter(Context context, List<DkxxBean.Result1Bean> list) {
        super(context, list, R.layout.item_cxdk_title_info, R.id.item_title, R.id.item_info);
    }
}
