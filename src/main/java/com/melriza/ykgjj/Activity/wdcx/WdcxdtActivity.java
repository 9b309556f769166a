package com.melriza.ykgjj.Activity.wdcx;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.ykgjj.Adapter.ContentAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Bean.WdxqBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

import java.util.List;

public class WdcxdtActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = "ContentActivity";
    private String areid;
    private ListView mListView;
    private ContentAdapter mAdapter;
    private String title;
    private String websiteType;
    /**
     * Read by the handler and by the click handler; both use the entry at index 0.
     */
    private List<WdxqBean> cList;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                List<WdxqBean> list = cList;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_content;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
    }

    @Override
    protected void findView() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the content list of the first cList entry, and that item is
        // cast to CommonBean.
        CommonBean commonBean = (CommonBean) cList.get(0).getContent().get(position);
        String info = commonBean.getInfo();
        if (info.indexOf("://") >= 0) {
            String[] parts = info.split("://");
            String type = parts[0];
            if ("tel".equals(type) || "officetel".equals(type)) {
                Intent myIntentDial = new Intent(Intent.ACTION_DIAL);
                myIntentDial.setData(Uri.parse("tel:" + parts[1].replaceAll("\n", "")));
                startActivity(myIntentDial);
            } else if ("map".equals(type)) {
                // The coordinates come from the first entry's map object, not from the tapped
                // item.
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra("x", cList.get(0).getMap().getX());
                intent.putExtra("y", cList.get(0).getMap().getY());
                intent.putExtra("info", parts[1]);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        }
    }
}
