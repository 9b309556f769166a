package com.melriza.ykgjj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melriza.ykgjj.Common.Util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the PDFs of 缴存证明 and 凭证查询) in the background. Started with the extras
 * {@code url} and {@code filename}; writes {@code getExternalFilesDir("files")/filename}, then
 * announces the end with an {@link #ACTION_COMPLETE} broadcast to this app (the system's
 * DOWNLOAD_COMPLETE is a protected broadcast that only the system may send) carrying
 * {@link #EXTRA_FILENAME} and {@link #EXTRA_SUCCESS}, which {@link MyDownLoadReceiver} reads.
 */
public class MyDownLoadService extends Service {
    private static final String TAG = "MyDownLoadService";
    public static final String ACTION_COMPLETE = "com.melriza.ykgjj.download.COMPLETE";
    public static final String EXTRA_FILENAME = "com.melriza.ykgjj.download.FILENAME";
    public static final String EXTRA_SUCCESS = "com.melriza.ykgjj.download.SUCCESS";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        final String filename = intent == null ? null : intent.getStringExtra("filename");
        new Thread(() -> {
            boolean success = url != null && filename != null && download(url, filename);
            Intent done = new Intent(ACTION_COMPLETE);
            done.setPackage(getPackageName());
            done.putExtra(EXTRA_FILENAME, filename);
            done.putExtra(EXTRA_SUCCESS, success);
            sendBroadcast(done);
            stopSelf(startId);
        }, TAG).start();
        return START_NOT_STICKY;
    }

    /**
     * GET url into filename (through a ".part" file, so a broken download leaves no file of that
     * name).
     *
     * @return true when the whole body of a 200 reply was written
     */
    private boolean download(String url, String filename) {
        File dir = getExternalFilesDir("files");
        if (dir == null) {
            LogUtils.e(TAG, "no external files dir");
            return false;
        }
        dir.mkdirs();
        File target = new File(dir, filename);
        File part = new File(dir, filename + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (IOException e) {
            LogUtils.e(TAG, "download " + url + ": " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            part.delete();
        }
    }
}
