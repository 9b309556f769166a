package com.melriza.ykgjj.Adapter;

import android.content.Context;

import com.melriza.ykgjj.Bean.CxmmBean;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * 公积金密码查询: the entries of the A2039 reply (the password already decoded by the screen), one
 * title/value row an entry.
 */
public class GjjmmcxAdapter extends TitleInfoAdapter<CxmmBean.ResultBean> {

    public GjjmmcxAdapter(Context context, List<CxmmBean.ResultBean> list) {
        super(context, list, R.layout.item_cxdk_title_info, R.id.item_title, R.id.item_info);
    }
}
