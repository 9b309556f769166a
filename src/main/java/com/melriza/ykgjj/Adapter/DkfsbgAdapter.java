package com.melriza.ykgjj.Adapter;

import android.content.Context;

import com.melriza.ykgjj.Bean.Hqdkxx;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * Loan rows (Hqdkxx) shown as title and value, above the change form of dkyw.HkfsbgActivity and
 * dkyw.HkzhbgActivity.
 */
public class DkfsbgAdapter extends TitleInfoAdapter<Hqdkxx.ResultBean> {

    public DkfsbgAdapter(Context context, List<Hqdkxx.ResultBean> list) {
        super(context, list, R.layout.zhxx_layout, R.id.title, R.id.info);
    }
}
