/*
 * Offers a confirm-or-cancel dialog for placing a phone call to a given number, on a screen with
 * back and forward buttons and a title taken from string resources. showNoticeDialog builds a
 * fresh MyDialog on each call and stores it in the dialog field so both button listeners can
 * dismiss it; the yes button dials directly, but only when the CALL_PHONE permission is already
 * granted.
 */
package com.melriza.ykgjj.Activity.dk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.melriza.ykgjj.Adapter.LpContentAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.R;

import java.util.List;

public class PgjgContentActivity extends BaseActivity {
    public static final String TAG = "ContentActivity";

    private LpContentAdapter mAdapter;
    private ListView mListView;
    private TextView text_xx;
    private List<CommonBean> mList;
    private MyDialog dialog;

    @Override
    protected void findView() {

    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.hzlp);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_lpcontent;
    }

    /**
     * text is both the dialog message and the number that is dialed, so it must read as a phone
     * number after "tel:"; for example "12345" gives the URI tel:12345.
     */
    void showNoticeDialog(final String text) {
        dialog = new MyDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setYesOnclickListener("拨打电话", new MyDialog.onYesOnclickListener() {
            Intent intent;

            @SuppressLint("MissingPermission")
            @Override
            public void onYesClick() {
                // The dialog closes first, so a missing permission ends with the dialog gone, no
                // call placed and no permission prompt.
                dialog.dismiss();
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text));
                // ACTION_CALL dials without asking the user and needs CALL_PHONE at run time, so
                // the check returns early rather than starting the call.
                int checkPermission = ActivityCompat.checkSelfPermission(PgjgContentActivity.this, Manifest.permission.CALL_PHONE);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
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
}
