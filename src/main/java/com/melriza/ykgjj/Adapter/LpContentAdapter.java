package com.melriza.ykgjj.Adapter;

import android.content.Context;

import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * 合作楼盘: the facts of one housing project (PgjgContentActivity), one title/value row an entry.
 */
public class LpContentAdapter extends TitleInfoAdapter<CommonBean> {

    public LpContentAdapter(Context context, List<CommonBean> list) {
        super(context, list, R.layout.item_cxdk_title_info, R.id.item_title, R.id.item_info);
    }
}
