package com.king.zxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.camera.FrontLightMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for ZXingLite 1.x's scan helper (com.king.zxing; the camera is a device, so this is a
 * plain stand-in; decoding hands on to zxing core; no registry serves the 1.x API). It keeps the
 * settings {@link CaptureActivity}'s subclass chains, takes the result the host delivers in the
 * starting Intent (see CaptureActivity) and hands it to onResultCallback, with the beep and
 * vibration asked for. The torch settings (frontLightMode, tooDarkLux, brightEnoughLux) are kept
 * for a camera this stand-in does not open.
 */
public class CaptureHelper {
    private static final String TAG = "CaptureHelper";
    /** Longest side an image is decoded at; larger ones are scaled down first. */
    private static final int MAX_IMAGE_SIDE = 2048;

    private final CaptureActivity activity;
    private final ViewfinderView viewfinderView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean playBeep;
    private boolean vibrate;
    private Collection<BarcodeFormat> decodeFormats;
    private FrontLightMode frontLightMode = FrontLightMode.OFF;
    private float tooDarkLux;
    private float brightEnoughLux;
    private boolean continuousScan;
    private boolean supportLuminanceInvert;

    CaptureHelper(CaptureActivity activity, ViewfinderView viewfinderView) {
        this.activity = activity;
        this.viewfinderView = viewfinderView;
    }

    /** Whether a result beeps. */
    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    /** Whether a result vibrates (needs the VIBRATE permission; without it, it does not). */
    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /** The formats a delivered image is searched for (null: all zxing core reads). */
    public CaptureHelper decodeFormats(Collection<BarcodeFormat> decodeFormats) {
        this.decodeFormats = decodeFormats;
        return this;
    }

    public CaptureHelper frontLightMode(FrontLightMode mode) {
        this.frontLightMode = mode;
        return this;
    }

    public CaptureHelper tooDarkLux(float lux) {
        this.tooDarkLux = lux;
        return this;
    }

    public CaptureHelper brightEnoughLux(float lux) {
        this.brightEnoughLux = lux;
        return this;
    }

    /**
     * true: after a result the screen stays for the next one; false: a result onResultCallback
     * does not take finishes the screen with it.
     */
    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    /** Whether a delivered image is also read with light and dark swapped (light code on dark). */
    public CaptureHelper supportLuminanceInvert(boolean support) {
        this.supportLuminanceInvert = support;
        return this;
    }

    /**
     * Takes the result out of the Intent (so it is delivered once) and hands it on: text at once
     * (posted, after the current resume), an image after decoding it off the main thread.
     */
    void deliverFrom(Intent intent) {
        if (intent == null) {
            return;
        }
        String text = intent.getStringExtra(CaptureActivity.EXTRA_SCAN_RESULT);
        String image = intent.getStringExtra(CaptureActivity.EXTRA_SCAN_IMAGE);
        intent.removeExtra(CaptureActivity.EXTRA_SCAN_RESULT);
        intent.removeExtra(CaptureActivity.EXTRA_SCAN_IMAGE);
        if (text != null) {
            mainHandler.post(() -> onResult(text));
        } else if (image != null) {
            setLabel("正在识别图片...");
            Context app = activity.getApplicationContext();
            new Thread(() -> {
                String decoded = decodeImage(app, image);
                mainHandler.post(() -> {
                    if (decoded != null) {
                        setLabel(null);
                        onResult(decoded);
                    } else {
                        setLabel("图片中未识别到二维码");
                    }
                });
            }, "ScanImageDecode").start();
        }
    }

    private void onResult(String text) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (playBeep) {
            beep();
        }
        if (vibrate) {
            vibrateOnce();
        }
        if (activity.onResultCallback(text)) {
            return;
        }
        if (!continuousScan) {
            activity.setResult(CaptureActivity.RESULT_OK,
                    new Intent().putExtra(CaptureActivity.EXTRA_SCAN_RESULT, text));
            activity.finish();
        }
    }

    /** The text of the first code zxing core finds in the image, or null. */
    private String decodeImage(Context context, String image) {
        Bitmap bitmap = loadBitmap(context, image);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (supportLuminanceInvert) {
            hints.put(DecodeHintType.ALSO_INVERTED, Boolean.TRUE);
        }
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)));
            Result result = new MultiFormatReader().decode(binary, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** The image at a file path or a content:/file: Uri, scaled down to MAX_IMAGE_SIDE. */
    private static Bitmap loadBitmap(Context context, String image) {
        Uri uri = image.contains("://") ? Uri.parse(image) : Uri.fromFile(new File(image));
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read image " + image, e);
            return null;
        }
    }

    private void setLabel(String text) {
        if (viewfinderView != null) {
            viewfinderView.setLabelText(text);
        }
    }

    private void beep() {
        try {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            mainHandler.postDelayed(tone::release, 300);
        } catch (RuntimeException e) {
            Log.w(TAG, "no beep", e);
        }
    }

    private void vibrateOnce() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        try {
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(200);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no VIBRATE permission", e);
        }
    }
}
