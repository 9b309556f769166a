/*
 * Shows the activity_tqhkxy screen, whose btn_tj button starts TqhkActivity. The listener is
 * attached in initParams, so btn_tj must already be bound by findView.
 */
package com.melriza.ykgjj.Activity.tq;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

public class TqhkxyActivity extends BaseActivity {

    private static String TAG = TqhkxyActivity.class.getSimpleName();

    private Button btn_tj;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqhkxy;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.tqhk);

        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished, so going back from TqhkActivity returns here.
                Intent it = new Intent(TqhkxyActivity.this,TqhkActivity.class);
                startActivity(it);
            }
        });
    }

    @Override
    protected void findView() {
        btn_tj = (Button) findViewById(R.id.btn_tj);
    }
}
