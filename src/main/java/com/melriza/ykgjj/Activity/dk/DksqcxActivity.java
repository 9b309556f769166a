/*
 * Read-only query screen built in code. Four sections are added to the container, each showing the
 * same five title/value pairs as HorizontalTitleValue rows, then a button labelled cxsq. addViews
 * and addButton both use container, which findView assigns, so findView must run before
 * initParams.
 */
package com.melriza.ykgjj.Activity.dk;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;

import java.util.ArrayList;
import java.util.List;

public class DksqcxActivity extends BaseActivity{

    private static String TAG = DksqcxActivity.class.getSimpleName();


    private LinearLayout container;

    private List<ListBean> list;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dksqcx);

        list = initData();
        // The same list instance feeds all four sections, so they show identical rows. The first
        // two get no name, so they show the margin view instead of a title.
        addViews("",list);
        addViews("",list);
        addViews("购房信息",list);
        addViews("贷款信息",list);
        addButton();
    }

    @Override
    protected void findView() {
        container = (LinearLayout) findViewById(R.id.activity_layout_container);
    }

    /**
     * Returns a raw List of five beans: "title0"/"info0" through "title4"/"info4".
     */
    public List initData(){
        List list = new ArrayList<>();
        for (int i = 0;i<5;i++){
            ListBean bean = new ListBean();
            bean.setTitle("title"+i);
            bean.setInfo("info"+i);
            list.add(bean);
        }
        return list;
    }

    /**
     * An empty name shows the margin view. Any other name shows the title view with that text. One
     * HorizontalTitleValue per bean is then appended in list order, so an empty list gives a
     * section with only its header or margin.
     */
    public void addViews(String name,List<ListBean> list){
        View v = View.inflate(this,R.layout.linearlayout_container,null);
        LinearLayout llayout = v.findViewById(R.id.llayout_container);

        TextView margin = v.findViewById(R.id.linearlayout_container_margin);
        TextView title = v.findViewById(R.id.linearlayout_container_title);

        //判断是否为间隔
        if("".equals(name)){
            margin.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.VISIBLE);
            title.setText(name);
        }

        for (ListBean bean :list){
            HorizontalTitleValue hs = new HorizontalTitleValue(this);
            hs.setTitle(bean.getTitle());
            hs.setValue(bean.getInfo());
            llayout.addView(hs);
        }

        container.addView(llayout);
    }

    /**
     * Inflates the shared button layout and adds it as the last child of container. Its click
     * handler is empty, so tapping it has no effect.
     */
    public void addButton(){
        View v = View.inflate(this,R.layout.layout_common_button,null);
        Button btn = v.findViewById(R.id.common_btn1);
        btn.setText(R.string.cxsq);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        container.addView(v);
    }

    protected int getLayout() {
        return R.layout.activity_layout_gjj;
    }

}
