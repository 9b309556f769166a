/*
 * Displays the repayment schedule passed in the "mList" extra as a single ListView through
 * DkedssHkjhAdapter.
 */
package com.melriza.ykgjj.Activity.dk;

import android.widget.ListView;

import com.melriza.ykgjj.Adapter.DkedssHkjhAdapter;
import com.melriza.ykgjj.Bean.ListCommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

import java.util.List;

/**
 * 类的功能描述：贷款额度试算结果还款计划
 */

public class DkedssResultHkjhActivity extends BaseActivity {

    private ListView listView ;
    private DkedssHkjhAdapter mAdapter ;
    private List<ListCommonBean> mList ;
    String TAG = "DkedssResultHkjhActivity";

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkedss);
        // Reads the list stored under the same key by DkedssResultActivity; listView must already
        // be bound by findView.
        mList = (List<ListCommonBean>) getIntent().getSerializableExtra("mList");
        mAdapter = new DkedssHkjhAdapter(DkedssResultHkjhActivity.this, mList);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void findView() {

        listView = (ListView) findViewById(R.id.dkss_result_hkjh_list);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dkss_result_hkjh;
    }

}
