/*
 * Shows a query-in-progress overlay as soon as the screen opens, and after three seconds hides it
 * and reveals the footer. The Handler is kept in a field so onDestroy can cancel the pending
 * message.
 */
package com.melriza.ykgjj.Activity.gjdw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

public class SBCKActivity extends AppCompatActivity {

    private LinearLayout ll_footer;
    private ProgressHUD mProgressHUD;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbck);
        ll_footer = findViewById(R.id.ll_footer);
        mProgressHUD = ProgressHUD.show(SBCKActivity.this, "查询中...", true, false, null);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mProgressHUD.dismiss();
                ll_footer.setVisibility(View.VISIBLE);
                return false;
            }
        });
        mHandler.sendEmptyMessageDelayed(0,3000);

    }

    @Override
    protected void onDestroy() {
        // Removing all messages drops the delayed one if the user leaves early, so the callback
        // never dismisses the overlay or changes the footer of a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
