/*
 * Shows one entry of a Wdcx1Bean list that arrives as JSON in the "json" extra, picked by the
 * "position" extra. Its content list is read by fixed slot: 0 gives a title and text, 1 a phone
 * number, 2 a time and 3 an address. Each value holds "://", and only the part after it is shown.
 * The address icon opens MapActivity_1 with the address, and the phone icon opens a confirm dialog
 * that can dial. initParams reads the view fields, so findView must assign them first.
 */
package com.melriza.ykgjj.Activity.bmfw;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.ContentAdapter;
import com.melriza.ykgjj.Bean.Wdcx1Bean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.R;

public class ContentActivity extends BaseActivity {
        public static final String TAG = ContentActivity.class.getSimpleName();
        private TextView tv_title,tv_dz,tv_tel,tv_wxts,tv_time,info;
        private ImageView iv_qdh,iv_ddh;

    /**
     * Index into the result list, taken from the "position" extra and 0 when that extra is absent.
     */
    int position = 0;
        private ContentAdapter mAdapter;
        private Wdcx1Bean wdcxBean;
        private String dzTemp;
        private MyDialog dialog;
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
            setTitle(R.string.wdcx);

            Intent intent = this.getIntent();
            position = intent.getIntExtra("position", 0);
            String json = intent.getStringExtra("json");
        // gson is inherited. The bean must hold at least position + 1 results, each with a list
        // and at least four content items, or the reads below throw.
        wdcxBean = gson.fromJson(json, new TypeToken<Wdcx1Bean>() {
            }.getType());
        tv_title.setText(wdcxBean.getResult().get(position).getList().get(0).getInfo());
        info.setText(wdcxBean.getResult().get(position).getContent().get(0).getTitle()+"："+wdcxBean.getResult().get(position).getContent().get(0).getInfo());

        tv_dz.setText(wdcxBean.getResult().get(position).getContent().get(3).getInfo().split("://")[1]);
        iv_qdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContentActivity.this, MapActivity_1.class);
                // Passes the same cut address as "info", which MapActivity_1 puts into its map
                // query.
                intent.putExtra("info",wdcxBean.getResult().get(position).getContent().get(3).getInfo().split("://")[1]);
                startActivity(intent);
            }
        });



        tv_tel.setText(wdcxBean.getResult().get(position).getContent().get(1).getInfo().split("://")[1]);
        iv_ddh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is both the dialog text and, on confirm, the dial target.
                showNoticeDialog(wdcxBean.getResult().get(position).getContent().get(1).getInfo().split("://")[1]);
            }
        });

        tv_time.setText(wdcxBean.getResult().get(position).getContent().get(2).getInfo().split("://")[1]);
        // This local shadows the info TextView field. tv_wxts gets the same slot-3 text as tv_dz.
        String info = wdcxBean.getResult().get(position).getContent().get(3).getInfo();
        tv_wxts.setText(info.split("://")[1]);


    }
    void showNoticeDialog(final String msg) {
        // A new dialog is built on each call and kept in the field so both button listeners can
        // dismiss it.
        dialog = new MyDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setYesOnclickListener("拨打电话", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg));
                // ACTION_CALL needs CALL_PHONE. Without that grant the tap returns after
                // dismissing, with no call and no permission request.
                if (ActivityCompat.checkSelfPermission(ContentActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(i);
            }
        });
        dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();

            }
        });
        dialog.show();

    }
    @Override
    protected void findView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        info= (TextView) findViewById(R.id.info);
        tv_dz = (TextView) findViewById(R.id.tv_dz);
        iv_qdh = (ImageView) findViewById(R.id.iv_qdh);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_wxts = (TextView) findViewById(R.id.tv_wxts);
        iv_ddh = (ImageView) findViewById(R.id.iv_ddh);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_content;

    }
}
