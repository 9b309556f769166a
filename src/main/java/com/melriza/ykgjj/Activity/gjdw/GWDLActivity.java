/*
 * Routes four buttons to their screens through one shared click handler. Two of the buttons open
 * the same AqxxActivity and differ only in the "tag" extra, which that screen reads to choose its
 * text.
 */
package com.melriza.ykgjj.Activity.gjdw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.melriza.ykgjj.R;

public class GWDLActivity extends AppCompatActivity implements View.OnClickListener{
    private Button btn_ywdl,btn_aqxx,btn_gcxx,btn_sbgk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwdl);
        btn_ywdl = findViewById(R.id.btn_ywdl);
        btn_aqxx = findViewById(R.id.btn_aqxx);
        btn_gcxx = findViewById(R.id.btn_gcxx);
        btn_sbgk = findViewById(R.id.btn_sbgk);
        btn_ywdl.setOnClickListener(this);
        btn_aqxx.setOnClickListener(this);
        btn_gcxx.setOnClickListener(this);
        btn_sbgk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The switch fills in a single Intent: each case sets the target class, the two study
        // cases also add "tag", and one startActivity call follows.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.btn_ywdl:
                intent.setClass(GWDLActivity.this,LoActivity.class);
                break;
            case R.id.btn_aqxx:
                intent.setClass(GWDLActivity.this,AqxxActivity.class);
                // "1" makes AqxxActivity show the terminal-device rules, and the "2" below sends
                // it to its other branch, the portal-site rules.
                intent.putExtra("tag","1");
                break;
            case R.id.btn_gcxx:
                intent.setClass(GWDLActivity.this,AqxxActivity.class);
                intent.putExtra("tag","2");
                break;
            case R.id.btn_sbgk:
                intent.setClass(GWDLActivity.this,G1Activity.class);
                break;
        }
        startActivity(intent);
    }
}
