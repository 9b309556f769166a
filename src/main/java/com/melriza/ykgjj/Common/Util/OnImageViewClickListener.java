package com.melriza.ykgjj.Common.Util;

/**
 * Tap on an image in a chat row: position of the image and the image address(es).
 */
public interface OnImageViewClickListener {
    void onImageViewClick(int position, String imgStr);
}
