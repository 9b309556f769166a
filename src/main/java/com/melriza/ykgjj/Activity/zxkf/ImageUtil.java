/*
 * Downsamples an image file, recompresses it as JPEG until it is at most about 1 MB, writes those
 * bytes to filePath and returns a bitmap decoded from them. getimage picks a sample size from the
 * image bounds alone, then compressImage lowers the JPEG quality in steps of 10.
 */
package com.melriza.ykgjj.Activity.zxkf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {
	public static final String TAG = "ImageUtil";

	
	
	/**
	 * 压缩图片的方法
	 * @param srcPath 原始地址
	 * @param filePath 压缩后的新文件地址
	 * @param dirPath 压缩后文件存放的路径
	 * @return 压缩后的图片
	 */
	public static Bitmap getimage(String srcPath,String filePath,String dirPath) {
		    BitmapFactory.Options options = new BitmapFactory.Options();
	        // The first decode fills only outWidth and outHeight; the flag is cleared after it so
	        // that the second decode loads pixels.
	        options.inJustDecodeBounds = true;
	        //只读取图片尺寸，不加载像素
	        BitmapFactory.decodeFile(srcPath, options);
	        options.inJustDecodeBounds = false;
	        int w = options.outWidth;
	        int h = options.outHeight;
	        float hh = 800f;//
	        float ww = 480f;
	        int be = 1;//be=1表示不缩放
	        // The longer side sets the integer ratio: 3000x2000 gives 3000/480 = 6, and 1080x1920
	        // gives 1920/800 = 2. A square image matches neither branch and stays at 1.
	        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
	            be = (int) (options.outWidth / ww);
	        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
	            be = (int) (options.outHeight / hh);
	        }
	        // Keeps the sample size at 1 or more.
	        if (be <= 0)
	            be = 1;
	        options.inSampleSize = be;//设置缩放比例
	        // An unreadable srcPath decodes to null, which then fails at image.compress in
	        // compressImage.
	        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
	        bitmap = compressImage(bitmap,filePath,dirPath);
		return bitmap;
	}
	private static Bitmap compressImage(Bitmap image,String filePath,String dirPath) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，这里50是压缩质量，100表示不压缩。把压缩后的数据存放到baos中
		int options = 50;
	// Size is checked in whole KB: 1,100,000 bytes is 1074 KB, so it retries, and the loop stops
	// once under 1025 KB. Quality goes 50, 40, ..., 0, and Bitmap.compress rejects the -10 that
	// would follow.
	while (baos.toByteArray().length / 1024 > 1024) {
		baos.reset();//重置baos即让下一次的写入覆盖之前的内容
		options = options - 10;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
	}
	
    // Decoded from the final JPEG bytes, so the returned bitmap shows the quality loss.
    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    try {
		File dir = new File(dirPath);
		// Missing parent directories are created first; a failed write is only printed, and the
		// bitmap is still returned.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try (FileOutputStream fos = new FileOutputStream(filePath)) {
			fos.write(baos.toByteArray());
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
    return bitmap;
	}
}
