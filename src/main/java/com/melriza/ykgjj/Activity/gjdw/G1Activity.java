/*
 * Acts as a menu: three buttons each open another screen, and an exit label closes this one after
 * a three-second progress overlay. The exit path posts one delayed message to a Handler created in
 * the click, and the callback dismisses the overlay and then finishes the activity. initParams
 * hides the action bar.
 */
package com.melriza.ykgjj.Activity.gjdw;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

public class G1Activity extends BaseActivity {
    private TextView tc;
    private Button btn_sbck,btn_sbgk,btn_sbjx;
    private ProgressHUD mProgressHUD;

    @Override
    protected int getLayout() {
        return R.layout.activity_g1;
    }

    @Override
    protected void findView() {
        btn_sbck = findViewById(R.id.btn_sbck);
        // btn_sbgk is looked up by the id btn_sbxs, and its click opens SbxsActivity.
        btn_sbgk = findViewById(R.id.btn_sbxs);
        btn_sbjx = findViewById(R.id.btn_sbjx);
        tc = findViewById(R.id.tc);
        tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay stays up for the full 3000 ms because the Handler message is the
                // only thing that dismisses it.
                mProgressHUD = ProgressHUD.show(G1Activity.this, "退出中...", true, false, null);
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The overlay is dismissed before finish, so its window closes while the
                        // owning activity is still alive.
                        mProgressHUD.dismiss();
                        G1Activity.this.finish();
                        return false;
                    }
                }).sendEmptyMessageDelayed(0,3000);
            }
        });
        // Each button starts its screen on top of this one without finishing it, so pressing back
        // returns here.
        btn_sbjx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G1Activity.this,SbjxActivity.class);
                startActivity(intent);
            }
        });
        btn_sbck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G1Activity.this,SBCKActivity.class);
                startActivity(intent);
            }
        });
        btn_sbgk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G1Activity.this,SbxsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initParams() {
        showActionBar(false);
    }
}
