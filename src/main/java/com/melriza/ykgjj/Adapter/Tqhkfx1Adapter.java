/*
 * Only chooses the row layout and its title and value views; the binding itself is inherited from
 * TitleInfoAdapter.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;

import com.melriza.ykgjj.Bean.Tqhkfx1Bean;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * Early-repayment figures (Tqhkfx1Bean) shown as title and value (dkyw.TqhkActivity).
 */
public class Tqhkfx1Adapter extends TitleInfoAdapter<Tqhkfx1Bean.ResultBean> {

    public Tqhkfx1Adapter(Context context, List<Tqhkfx1Bean.ResultBean> list) {
        // Uses zhxx_layout with its title and info views in place of the base adapter's default
        // layout.
        super(context, list, R.layout.zhxx_layout, R.id.title, R.id.info);
    }
}
