/*
 * Builds a pull-to-refresh MaterialHeader that is full width (-1 is MATCH_PARENT) and wrap-content
 * high (-2), with 30 px padding and a single progress color from colorPrimary, and hands it out
 * through getHeader.
 */
package com.melriza.ykgjj.View;

import android.content.Context;

import com.melriza.ykgjj.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class GjjMaterialHeader {
    MaterialHeader header = null;

    public GjjMaterialHeader(Context context) {
        header = new MaterialHeader(context);
        PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(-1, -2);
        header.setLayoutParams(lp);
        header.setPadding(30, 30, 30, 30);
        int[] colors = {context.getResources().getColor(R.color.colorPrimary)};
        header.setColorSchemeColors(colors);
    }

    public MaterialHeader getHeader() {
        return header;
    }
}
