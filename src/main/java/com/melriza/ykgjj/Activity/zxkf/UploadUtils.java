package com.melriza.ykgjj.Activity.zxkf;

/**
 * Upload state shared with the photo upload screens: the address of the last uploaded image
 * ("" while none), which DksqImgFilesReadyActivity hands to BaseApp.
 */
public class UploadUtils {
    public static String imgurl = "";

    private UploadUtils() {
    }
}
