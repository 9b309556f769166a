/*
 * Shows a pull-to-refresh list of detail groups filled with placeholder data. Handler message 1
 * rebuilds the whole data set and adapter; it is sent once from initParams and again on every
 * pull-down. pagenum holds the paging state: a refresh resets it to 0 and the load-more action
 * increments it. The refresh check looks at listView itself, so pulling starts only when the list
 * is scrolled to its top.
 */
package com.melriza.ykgjj.Activity.tq;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melriza.ykgjj.Adapter.TqmxAdapter;
import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.GjjMaterialHeader;
import com.melriza.ykgjj.View.ListViewHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class TqmxActivity extends BaseActivity {
    private static String TAG = TqmxActivity.class.getSimpleName();

    /**
     * Page size, kept as a string.
     */
    private String pagerows = "10";
    /**
     * Zero-based page index.
     */
    private int pagenum = 0;

    LinearLayout layout;
    PtrFrameLayout storePtrFrame;
    ListView listView;
    private ListViewHelper mListViewHelper;
    private TqmxAdapter mAdapter;
    /**
     * Each inner list is one group of rows handed to TqmxAdapter.
     */
    private List<List<ListBean>> mList;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqmx;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.tqmx);

        // Registering the header as a UI handler lets it receive the frame's pull and refresh
        // callbacks.
        MaterialHeader header = new GjjMaterialHeader(this).getHeader();
        storePtrFrame.setHeaderView(header);
        storePtrFrame.addPtrUIHandler(header);
        // Stops horizontal drags from triggering a refresh.
        storePtrFrame.disableWhenHorizontalMove(true);
        storePtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //判断listview是否到了最顶部，而不是视图不可见
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh starts again from the first page, reloads it and ends.
                pagenum = 0;
                handler.sendEmptyMessage(1);
                // sendEmptyMessage only queues the message, so the header closes before the list
                // is rebuilt.
                frame.refreshComplete();
            }
        });

        // Load-more only advances pagenum; the list contents are left as they are.
        mListViewHelper = new ListViewHelper(listView);
        mListViewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction() {
            @Override
            public void onLoadMoreAction() {
                pagenum++;
            }
        });
        //模拟后台请求数据
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void findView() {
        layout = findViewById(R.id.tqmx_layout);
        storePtrFrame = findViewById(R.id.tqmx_ptr_flayout);
        listView = findViewById(R.id.tqmx_listview);
    }

    /**
     * Message 1 builds a new list of three groups, each from a separate initData call, and sets a
     * new adapter, so earlier items are replaced rather than appended; message 0 and other codes
     * are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    mList = new ArrayList<>();
                    mList.add(initData());
                    mList.add(initData());
                    mList.add(initData());
                    mAdapter = new TqmxAdapter(TqmxActivity.this, mList);
                    listView.setAdapter(mAdapter);
                    break;
            }
        }
    };

    /**
     * 获取假数据
     */
    public List<ListBean> initData() {
        // Returns a new list of five beans, title0 to title4 with info0 to info4.
        List<ListBean> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ListBean bean = new ListBean();
            bean.setTitle("title" + i);
            bean.setInfo("info" + i);
            data.add(bean);
        }
        return data;
    }
}
