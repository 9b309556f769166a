/*
 * Shows the details of one service point whose fields arrive as Intent extras from the list
 * screen. getLayout reads all the extras, findView binds the text views and their click listeners,
 * and initParams writes the values into those views, so findView must have run before initParams.
 * The phone, hours and address extras carry a prefix before "://" and only the part after it is
 * shown or used. Tapping the phone dials it through PhoneUtils, and tapping the address opens
 * MapActivity_1 with the coordinates, image, address text and point name.
 */
package com.melriza.ykgjj.Activity.sy;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melriza.ykgjj.Activity.bmfw.MapActivity_1;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.PhoneUtils;
import com.melriza.ykgjj.R;

public class Wdcx2Activity extends BaseActivity {
    /**
     * Raw extra values; lxdh, fwsj and wddz still contain the "://" prefix and are split each time
     * they are used.
     */
    private String wdmc,ywlx,lxdh,fwsj,wddz;
    private TextView tv_wdmc,tv_ywlx,tv_lxdh,tv_fwsj,tv_wddz;
    /**
     * Passed through unchanged to the map screen; x and y are the point's coordinates as strings.
     */
    private String img,x,y;

    @Override
               protected int getLayout() {
                   Intent intent = getIntent();
                   wdmc=intent.getStringExtra("wdmc");
                   ywlx=intent.getStringExtra("ywlx");
                   lxdh=intent.getStringExtra("lxdh");
                   fwsj=intent.getStringExtra("fwsj");
                   wddz=intent.getStringExtra("wddz");
                   img=intent.getStringExtra("img");
                   x=intent.getStringExtra("x");
                   y=intent.getStringExtra("y");
                   return R.layout.activity_wdcx3;
               }

               @Override
               protected void initParams() {
                  setTitle("网点查询");
                  showBackwardView(true);
                  showForwardView(true);

                  tv_wdmc.setText(wdmc);
                  tv_ywlx.setText(ywlx);
                  String[] tel=lxdh.split("://");
                  tv_lxdh.setText(tel[1]);
                  String[] t=fwsj.split("://");
                  tv_fwsj.setText(t[1]);
                  String[] aa=wddz.split("://");
                  tv_wddz.setText(aa[1]);
               }

               @Override
               protected void findView() {
                tv_wdmc=findViewById(R.id.wdmc);
                tv_ywlx=findViewById(R.id.ywlx);
                tv_lxdh=findViewById(R.id.lxdh);
                tv_fwsj=findViewById(R.id.fwsj);
                tv_wddz=findViewById(R.id.wddz);
                tv_lxdh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Split again at click time rather than stored, so the dialled number is
                        // always the text after "://" in the phone extra.
                        String[] tel=lxdh.split("://");
                        PhoneUtils.call(Wdcx2Activity.this,tel[1]);
                    }
                });
                tv_wddz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] aa=wddz.split("://");
                        Intent intent = new Intent(Wdcx2Activity.this, MapActivity_1.class);
                        intent.putExtra("x",x);
                        intent.putExtra("y",y);
                        intent.putExtra("img",img);
                        // The map receives the address without its prefix, while the title uses
                        // the point name unchanged.
                        intent.putExtra("info",aa[1]);
                        intent.putExtra("title",wdmc);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });

               }
}
