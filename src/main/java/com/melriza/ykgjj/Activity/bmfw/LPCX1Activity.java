/*
 * Search screen for loan projects. Tapping the button opens HzlpcxSubActivity with the typed
 * keyword as the "projectname" extra and switches screens with an animation.
 */
package com.melriza.ykgjj.Activity.bmfw;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melriza.ykgjj.Activity.dk.HzlpcxSubActivity;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

public class LPCX1Activity extends BaseActivity {

    private EditText et_gjz;
    private Button btn_ss;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("贷款楼盘查询");

        btn_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LPCX1Activity.this, HzlpcxSubActivity.class);
                // A blank or all-space entry sends "1" rather than an empty name. Otherwise the
                // trimmed text goes, so "  abc " becomes "abc".
                if (et_gjz.getText().toString().trim().equals("")) {
                    intent.putExtra("projectname", "1");
                } else {
                    intent.putExtra("projectname", et_gjz.getText().toString().trim());
                }
                startActivity(intent);
                // Applies the in_from_right and out_to_right animations to this switch.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            }
        });
    }

    @Override
    protected void findView() {
        et_gjz = (EditText) findViewById(R.id.et_gjz);
        btn_ss = (Button) findViewById(R.id.btn_ss);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_lpcx1;
    }

}
