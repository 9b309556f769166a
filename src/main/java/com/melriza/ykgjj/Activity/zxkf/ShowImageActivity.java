/*
 * Displays one chat picture full screen. initParams uses the imageView that findView binds, so it
 * relies on findView having run before it.
 */
package com.melriza.ykgjj.Activity.zxkf;

import android.view.View;
import android.widget.ImageView;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;
import com.squareup.picasso.Picasso;

/**
 * A picture of the online chat shown whole (查看图片), opened from ZxkfActivity with its
 * address ("image_urls"); a tap closes it.
 */
public class ShowImageActivity extends BaseActivity {
    private ImageView imageView;

    @Override
    protected int getLayout() {
        return R.layout.activity_show_image;
    }

    @Override
    protected void findView() {
        imageView = (ImageView) findViewById(R.id.show_image);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("查看图片");
        String url = getIntent().getStringExtra("image_urls");
        // A missing or empty address skips the Picasso load and leaves the view blank, but the
        // tap-to-close listener is still set.
        if (url != null && !"".equals(url)) {
            Picasso.with(this).load(url).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
