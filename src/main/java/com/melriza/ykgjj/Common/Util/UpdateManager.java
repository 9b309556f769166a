package com.melriza.ykgjj.Common.Util;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Version update (版本更新, gateway A0001): asks the gateway for the current release, reports the
 * grey mode, offers the update (optional or forced), downloads the APK into the app's external
 * files and hands it to the system installer through the app's FileProvider.
 * <p>
 * Request: the common envelope (buztype "5001") plus {@code version} = the running versionName.
 * Reply: {@code recode} ("000000" = answered), {@code msg}, {@code version} (latest versionName),
 * {@code downloadUrl} (the APK), {@code force} ("1" = must update), {@code isgray} ("1" = grey
 * mode), {@code content} (what is new). An update is offered when {@code version} is newer than
 * the running one.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static final String URL_VERSION = "https://gjjwx.yingkou.gov.cn/miapp/app00041700.A0001/gateway";
    private static final String BUZTYPE = "5001";
    /**
     * Request codes of the host's answers: MainActivity shows the download dialog from
     * onRequestPermissionsResult(100) and calls installApk() from onActivityResult(101).
     */
    private static final int REQUEST_CODE_STORAGE = 100;
    private static final int REQUEST_CODE_UNKNOWN_APP = 101;

    /**
     * Told when the user refuses what the update needs. type 0: optional update, install permission
     * declined; 1: forced update, install permission declined; 2: forced update, the permission was
     * still not granted on return from the settings; 3: the same for an optional update.
     */
    public interface OnRefuseListener {
        void onRefuse(int type);
    }

    /**
     * Told the grey mode of every answered check: 1 grey, 0 normal.
     */
    public interface OnResposeResultListener {
        void onGrayModeResult(int result);
    }

    private final Activity activity;
    private final OnRefuseListener refuseListener;
    private OnResposeResultListener listener;
    private boolean updateForce;
    private String newVersion = "";
    private String downloadUrl = "";
    private String content = "";
    private File apkFile;
    private boolean installPermissionAsked;
    private Callback.Cancelable download;

    public UpdateManager(Activity activity, OnRefuseListener refuseListener) {
        this.activity = activity;
        this.refuseListener = refuseListener;
    }

    public void setListener(OnResposeResultListener listener) {
        this.listener = listener;
    }

    /**
     * @return whether the update on offer must be installed before the app can be used
     */
    public boolean isUpdateforce() {
        return updateForce;
    }

    /**
     * Asks the gateway for the current release; an error or a failed reply leaves the app as it is.
     */
    public void checkUpate() {
        final String current = BaseApp.getInstance().getCurrenVersion();
        RequestParams params = new NetApi().getBaseRequestParams(BUZTYPE, URL_VERSION);
        params.addBodyParameter("version", current);
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (!"000000".equals(obj.optString("recode"))) {
                        LogUtils.e(TAG, "check: " + obj.optString("msg"));
                        return;
                    }
                    if (listener != null) {
                        listener.onGrayModeResult("1".equals(obj.optString("isgray")) ? 1 : 0);
                    }
                    newVersion = obj.optString("version");
                    downloadUrl = obj.optString("downloadUrl");
                    content = obj.optString("content");
                    updateForce = "1".equals(obj.optString("force"));
                    if (!newVersion.isEmpty() && !downloadUrl.isEmpty() && compareVersion(newVersion, current) > 0) {
                        showNoticeDialog();
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "check: " + e);
                }
            }
        });
    }

    /**
     * The offer: 立即更新 starts the download (before Android 10 only once the storage permission is
     * granted: asked here, answered through the host's onRequestPermissionsResult); an optional
     * update can be put off.
     */
    private void showNoticeDialog() {
        if (activity.isFinishing()) {
            return;
        }
        String message = content.isEmpty() ? "检测到新版本，是否立即更新？" : content;
        if (updateForce) {
            message = "本次更新为重要更新，需要更新后才能使用。\n" + message;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + newVersion)
                .setMessage(message)
                .setCancelable(!updateForce)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasStoragePermission()) {
                        ActivityCompat.requestPermissions(activity, GlobalParams.WRITE_READ_EXTERNAL_PERMISSION,
                                REQUEST_CODE_STORAGE);
                    } else {
                        showDownloadDialog();
                    }
                });
        if (!updateForce) {
            builder.setNegativeButton("以后再说", (dialog, which) -> dialog.dismiss());
        }
        builder.create().show();
    }

    /**
     * Downloads the APK under a progress dialog and installs it when done. An optional download can
     * be cancelled; a failed forced one offers the update again.
     */
    public void showDownloadDialog() {
        if (activity.isFinishing() || downloadUrl.isEmpty()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView percent = new TextView(activity);
        percent.setText("0%");
        layout.addView(percent);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("正在下载新版本")
                .setView(layout)
                .setCancelable(false);
        if (!updateForce) {
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
                if (download != null) {
                    download.cancel();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.show();

        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(activity.getCacheDir(), "update");
        }
        dir.mkdirs();
        final File target = new File(dir, "ykgjj_" + newVersion + ".apk");
        if (target.exists()) {
            target.delete();
        }
        RequestParams params = new RequestParams(downloadUrl);
        params.setSaveFilePath(target.getAbsolutePath());
        params.setAutoRename(false);
        params.setCancelFast(true);
        download = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    int p = (int) (current * 100 / total);
                    progressBar.setProgress(p);
                    percent.setText(p + "%");
                }
            }

            @Override
            public void onSuccess(File result) {
                dialog.dismiss();
                apkFile = result;
                installApk();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG, "download: " + ex);
                dialog.dismiss();
                Toast.makeText(activity, "新版本下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                if (updateForce) {
                    showNoticeDialog();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dialog.dismiss();
            }

            @Override
            public void onFinished() {
                download = null;
            }
        });
    }

    /**
     * Hands the downloaded APK to the system installer. From Android 8 on, the app first needs the
     * "install unknown apps" permission: it asks once (opens the setting; the host calls this again
     * from onActivityResult), and a refusal goes to the OnRefuseListener.
     */
    public void installApk() {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls()) {
            if (installPermissionAsked) {
                installPermissionAsked = false;
                refuse(updateForce ? 2 : 3);
            } else {
                installPermissionAsked = true;
                showInstallPermissionDialog();
            }
            return;
        }
        installPermissionAsked = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    private void showInstallPermissionDialog() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("安装新版本需要允许本应用安装未知来源应用，请前往设置开启")
                .setCancelable(false)
                .setPositiveButton("去设置", (dialog, which) -> {
                    dialog.dismiss();
                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + activity.getPackageName())), REQUEST_CODE_UNKNOWN_APP);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    installPermissionAsked = false;
                    refuse(updateForce ? 1 : 0);
                })
                .create().show();
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void refuse(int type) {
        if (refuseListener != null) {
            refuseListener.onRefuse(type);
        }
    }

    /**
     * Compares dotted version names number by number ("1.10" > "1.9"); a part without digits
     * counts as 0.
     *
     * @return positive if a is newer than b, 0 if equal, negative if older
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = (b == null ? "" : b).trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? number(pa[i]) : 0;
            long vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
