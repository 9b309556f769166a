/*
 * Builds a screen listing placeholder entries under one heading; tapping any row opens
 * YysjActivity with this screen's title. initParams takes the title from the "title" intent extra
 * or a string resource, builds the rows with initData and adds them with addViews. addViews writes
 * into the container that findView looks up, so findView must run before initParams.
 */
package com.melriza.ykgjj.Activity.online;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;

import java.util.ArrayList;
import java.util.List;

public class YywdActivity extends BaseActivity {

    private static String TAG = YywdActivity.class.getSimpleName();

    /**
     * Replaced in initParams by the "title" extra, and passed on as the "title" extra when any row
     * is tapped.
     */
    private String stitle = "提取预约";
    private LinearLayout container;
    private List<ListBean> list;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        stitle = getIntent().getStringExtra("title");
        // An empty extra is treated like a missing one, so the resource title is used.
        if(stitle!=null && !"".equals(stitle)){
            setTitle(stitle);
        }else{
            setTitle(R.string.tqyy);
        }
        list = initData();
        addViews("请选择网点", list);
    }

    @Override
    protected void findView() {
        container = (LinearLayout)findViewById(R.id.activity_layout_container);
    }

    /**
     * Returns five beans titled "title0" to "title4" with matching "info0" to "info4" texts;
     * addViews reads only the titles.
     */
    public List initData(){
        List<ListBean> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ListBean bean = new ListBean();
            bean.setTitle("title"+i);
            bean.setInfo("info"+i);
            list.add(bean);
        }
        return list;
    }

    /**
     * Each call inflates a fresh section, fills its inner layout with one row per bean and appends
     * that inner layout to container; an empty list adds an empty section.
     */
    public void addViews(String title, List<ListBean> list){
        View view = View.inflate(this, R.layout.linearlayout_container, null);
        LinearLayout llayout = (LinearLayout)view.findViewById(R.id.llayout_container);
        TextView tvContainetTitle = (TextView)view.findViewById(R.id.linearlayout_container_title);
        tvContainetTitle.setVisibility(View.VISIBLE);
        tvContainetTitle.setText(title);
        for(ListBean bean : list){
            HorizontalTitleValue addView = new HorizontalTitleValue(this);
            addView.setTitle(bean.getTitle());
            // The value is left blank, so each row shows only its title and the arrow image.
            addView.setValue("");
            addView.setInfoImage(R.mipmap.account_bt_arrow_blue);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YywdActivity.this, YysjActivity.class);
                    intent.putExtra("title", stitle);
                    startActivity(intent);
                }
            });
            llayout.addView(addView);
        }
        container.addView(llayout);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_layout_gjj;
    }
}
