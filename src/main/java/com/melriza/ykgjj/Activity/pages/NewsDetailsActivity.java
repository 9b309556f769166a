/*
 * Shows a news or download page in a WebView, treats each non-empty link the page navigates to as
 * a file to download into the 营口文件 folder on external storage, and then offers the saved file to
 * another app. initParams reads titleId, title, buztype and, for the 常用下载 title, a fileName prefix
 * from the intent, builds the page URL and configures the WebView. shouldOverrideUrlLoading stores
 * the link in downloadurl and the target name in fileNmae. If storage permission is missing it
 * stops there, and onRequestPermissionsResult later runs the same download from those fields. Each
 * download runs on a background thread that keeps the target inside the folder and writes it
 * through save, then posts back to the UI thread to dismiss mProgressHUD and either launch an
 * ACTION_VIEW intent or report the failure through downloadFailed.
 */
package com.melriza.ykgjj.Activity.pages;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class NewsDetailsActivity extends BaseActivity {
    private WebView webView;
    private  String url; //详情网址
    public  String newsInfo;//后台返回的异步数据
    public static final String TAG ="NewsDetailsActivity";
    public  String title ="";
    public String titleId;
    /**
     * Download file name: empty, or the "fileName" extra when the title is 常用下载. Each intercepted
     * link appends "_" plus its last path segment to the kept value.
     */
    private String fileNmae = "";
    public String buztype;
    /**
     * Last intercepted link, kept so that onRequestPermissionsResult can start the download after
     * permission is granted.
     */
    private URL downloadurl;
    /**
     * Holds the most recently shown HUD; page loading and both download paths assign and dismiss
     * it.
     */
    private ProgressHUD mProgressHUD;
    /**
     * Created on the thread that builds the activity, so its messages run on the main thread and
     * may touch webView. What 6 is sent from onPageFinished and calls getContentDetail. What 2
     * passes newsInfo to the page's setQueryList function as a JavaScript argument, so newsInfo
     * must already be valid script text such as a JSON literal.
     */
    Handler handler = new Handler(){//取异步消息
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    webView.loadUrl("javascript:setQueryList(" + newsInfo + ")");
                    break;
                case 6:
                    getContentDetail();
                    break;

            }
        }
    };
    @Override
    protected void initParams() {//加载页面
        showBackwardView(true);
        showForwardView(true);
        Intent intent = this.getIntent();
        titleId = intent.getStringExtra("titleId");
        title = intent.getStringExtra("title");
        // Only the 常用下载 entry reads a fileName extra. For other titles fileNmae stays empty, so a
        // link to .../a.pdf is saved as "_a.pdf".
        if (title.equals("常用下载"))
        {
            fileNmae=intent.getStringExtra("fileName");
        }
        buztype = intent.getStringExtra("buztype");
        setTitle(title);
          try {
                // titleId is URL-encoded so that spaces or & cannot split the query, e.g. "a b&c"
                // becomes "a+b%26c". Java always supports UTF-8, so the catch is not expected to
                // run.
                url = netapi.getNetNewsStr(buztype)+"&titleId="+ URLEncoder.encode(titleId,"utf-8") ;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        // 0 is SCROLLBARS_INSIDE_OVERLAY, which draws the scrollbars over the content without
        // reserving width for them.
        webView.setScrollBarStyle(0);
        webView.freeMemory();
        // JavaScript is needed both by the page and by the javascript: call the handler makes.
        // File access stays off, so the page cannot load local files through file URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.requestFocus();
        // Every navigation the page starts is handled here, and true is always returned, so the
        // WebView never follows a link itself. Non-empty links become downloads and empty ones are
        // dropped.
        webView.setWebViewClient( new WebViewClient(){
        //防止其他浏览器打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                if (urlString != null && !"".equals(urlString)) {
                        String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
                        // Appends to the stored value, so with fileNmae "表" the name becomes
                        // "表_report.pdf". The result stays in the field for the next link and for
                        // the permission callback.
                        fileNmae=fileNmae+"_"+fileName;
                            try {
                                // On a malformed link downloadurl is set to null, and the thread
                                // below returns.
                                downloadurl = new URL(urlString);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                downloadurl = null;
                            }
                            //下载
                            if(!isGrantExternalRW(NewsDetailsActivity.this)) {
                                requestPermission(101, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                return true;
                            }
                            // The thread below works on this link's URL and file name, even if
                            // another link is tapped meanwhile.
                            final URL downloadurl = NewsDetailsActivity.this.downloadurl;
                            final String fileNmae = NewsDetailsActivity.this.fileNmae;
                            // Shown as cancelable before the thread starts. Every exit of the
                            // thread below dismisses it on the UI thread, either directly or
                            // through downloadFailed.
                            mProgressHUD = ProgressHUD.show(NewsDetailsActivity.this, "下载中请稍候...", true, true, null);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        if (downloadurl == null) {
                                            NewsDetailsActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mProgressHUD.dismiss();
                                                }
                                            });
                                            return;
                                        } else {

                                            // Runs off the main thread because connecting and
                                            // reading block. Any exception here, including a
                                            // failed connection, lands in the catch below and
                                            // reports the failure.
                                            URLConnection con = downloadurl.openConnection();
                                            InputStream is = con.getInputStream();
                                            con.getContentLength();
                                            // Target folder under the external storage root, e.g.
                                            // root /sdcard gives /sdcard/营口文件/.
                                            String path = Environment.getExternalStorageDirectory() + "/营口文件/";
                                            File file = new File(path);
                                            if (!file.exists()) {
                                                // mkdir creates only the last folder level. If it
                                                // fails, opening the output file in save throws, and
                                                // the catch below reports a failed download.
                                                file.mkdir();
                                            }
                                            String apkFile = path + fileNmae;
                                            final File f = new File(apkFile);
                                            // fileNmae comes from the link and the intent, so the
                                            // resolved file must lie inside the folder before
                                            // anything is written. Otherwise the stream is closed
                                            // and the HUD is dismissed with no message.
                                            if (!isInsideFolder(file, f)) {
                                                is.close();
                                                NewsDetailsActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mProgressHUD.dismiss();
                                                    }
                                                });
                                                return;
                                            }
                                            // Removes an earlier file of the same name before save
                                            // writes the new one.
                                            if (f.exists()) {
                                                f.delete();
                                            }
                                            save(is, f);
                                            NewsDetailsActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mProgressHUD.dismiss();
                                                    // Strips the storage root from the path, so
                                                    // /sdcard/营口文件/ is shown as /营口文件/.
                                                    showMsgDialog( NewsDetailsActivity.this, "下载完成！请至" + path.substring(Environment.getExternalStorageDirectory().getPath().length()) + "目录查看");

                                                    // Checked again on the UI thread. If permission is
                                                    // gone, isGrantExternalRW asks for it again and only
                                                    // a toast is shown, although the file has already
                                                    // been saved.
                                                    if(isGrantExternalRW(NewsDetailsActivity.this))
                                                    {
                                                        try
                                                        {
                                                            // 用外部应用打开下载的附件
                                                            Intent intent = new Intent();
                                                            // 设置intent的Action属性
                                                            intent.setAction(Intent.ACTION_VIEW);
                                                            // 设置intent的category属性
                                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            Uri uri = null;
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                uri = FileProvider.getUriForFile(NewsDetailsActivity.this, getPackageName() + ".fileProvider", f);
                                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            }
                                                            else {
                                                                uri = Uri.fromFile(f);
                                                            }
                                                            // 按扩展名设置MIME类型
                                                            if (fileNmae.endsWith(".docx") || fileNmae.endsWith(".doc")) {
                                                                intent.setDataAndType(uri, "application/msword");
                                                            } else if (fileNmae.endsWith(".xlsx") || fileNmae.endsWith(".xls")) {
                                                                intent.setDataAndType(uri, "application/vnd.ms-excel");
                                                            } else if (fileNmae.endsWith(".pdf")) {
                                                                intent.setDataAndType(uri, "application/pdf");
                                                            } else {
                                                                intent.setData(uri);// 设置intent的Data属性。
                                                            }
                                                            // 跳转
                                                            startActivity(intent);
                                                            // 创建应用选择器
                                                            Intent target = Intent.createChooser(intent, "请选择对应的软件打开该附件！");
                                                        }
                                                        catch(ActivityNotFoundException e)
                                                        {
                                                            Toast toast = Toast.makeText(NewsDetailsActivity.this, "sorry附件不能打开，请下载相关软件！", Toast.LENGTH_SHORT);
                                                            toast.show();
                                                        }
                                                    } else{
                                                        Toast.makeText(NewsDetailsActivity.this,"请检查是否开启读写权限",Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });

                                        }
                                    }catch (Exception e)
                                    {
                                        // Any failure in connecting, resolving paths or writing
                                        // ends here. If save failed with an IOException, it has
                                        // already deleted the partial file.
                                        e.printStackTrace();
                                        downloadFailed();
                                    }
                                }
                            }).start();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Not cancelable, so the user waits for the page; onPageFinished dismisses it.
                mProgressHUD = ProgressHUD.show(NewsDetailsActivity.this, "请稍候...", true, false, null);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressHUD.dismiss();
                // Runs getContentDetail through the handler once the page has loaded.
                handler.sendEmptyMessage(6);
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Older WebView versions register these JavaScript interfaces by default. Removing them
        // keeps page script from reaching those Java objects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Loaded only after the client is set, so the first load already reaches onPageStarted and
        // shows the HUD.
        webView.loadUrl(url);
    }
    @Override
    protected int getLayout() {
        return R.layout.layout_base_web;
    }
    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.base_webview);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first. Only when no history is left does the
        // key reach the default handling.
        if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //判断读写权限
    public static boolean isGrantExternalRW(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty array comes back when the permission request is interrupted, and nothing is
        // started then.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        // Counts granted entries: {GRANTED, GRANTED} gives 2 and starts the download, while
        // {GRANTED, DENIED} gives 1 and does nothing.
        int sum=0;
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_GRANTED) {
                sum = sum + 1;
            }
        }
        if (sum == 2) {
            mProgressHUD = ProgressHUD.show(NewsDetailsActivity.this, "下载中请稍候...", true, true, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // null when no link has been intercepted yet or the last one was
                        // malformed.
                        if (downloadurl == null) {
                            return;
                        } else {
                            // Same steps as the link path, but it reads the downloadurl and
                            // fileNmae fields when the thread runs rather than from snapshots.
                            URLConnection con = downloadurl.openConnection();
                            InputStream is = con.getInputStream();
                            con.getContentLength();
                            String path = Environment.getExternalStorageDirectory() + "/营口文件/";
                            File file = new File(path);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            String apkFile = path + fileNmae;
                            final File f = new File(apkFile);
                            if (!isInsideFolder(file, f)) {
                                is.close();
                                NewsDetailsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressHUD.dismiss();
                                    }
                                });
                                return;
                            }
                            if (f.exists()) {
                                f.delete();
                            }
                            save(is, f);
                            NewsDetailsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(NewsDetailsActivity.this, "下载完成！请至" + path.substring(Environment.getExternalStorageDirectory().getPath().length()) + "目录查看");
                                    if (isGrantExternalRW(NewsDetailsActivity.this)) {
                                        try {
                                            // 用外部应用打开下载的附件
                                            Intent intent = new Intent();
                                            // 设置intent的Action属性
                                            intent.setAction(Intent.ACTION_VIEW);
                                            // 设置intent的category属性
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            Uri uri = null;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                                uri = FileProvider.getUriForFile(NewsDetailsActivity.this, getPackageName() + ".fileProvider", f);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            } else {
                                                uri = Uri.fromFile(f);
                                            }
                                            // 按扩展名设置MIME类型
                                            if (fileNmae.endsWith(".docx") || fileNmae.endsWith(".doc")) {
                                                intent.setDataAndType(uri, "application/msword");
                                            } else if (fileNmae.endsWith(".xlsx") || fileNmae.endsWith(".xls")) {
                                                intent.setDataAndType(uri, "application/vnd.ms-excel");
                                            } else if (fileNmae.endsWith(".pdf")) {
                                                intent.setDataAndType(uri, "application/pdf");
                                            } else {
                                                intent.setData(uri);// 设置intent的Data属性。
                                            }
                                            // 跳转
                                            startActivity(intent);
                                            // 创建应用选择器
                                            Intent target = Intent.createChooser(intent, "请选择对应的软件打开该附件！");
                                        } catch (ActivityNotFoundException e) {
                                            Toast toast = Toast.makeText(NewsDetailsActivity.this, "sorry附件不能打开，请下载相关软件！", Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                    } else {
                                        Toast.makeText(NewsDetailsActivity.this, "请检查是否开启读写权限", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        downloadFailed();
                    }
                }
            }).start();
        }
    }

    private void getContentDetail(){
    }

    /** From a download thread: closes the progress HUD and says the download failed. */
    private void downloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD.dismiss();
                Toast.makeText(NewsDetailsActivity.this, "下载失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes the download to the file and closes both streams; a failed download leaves no
     * partial file behind.
     */
    private static void save(InputStream is, File f) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        try (InputStream in = is; OutputStream os = new FileOutputStream(f)) {
            // read returns -1 at the end of the stream. Only len bytes are written each time, so a
            // 2500-byte download is written as 1024, 1024 and 452 bytes.
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            f.delete();
            throw e;
        }
    }

    /**
     * The separator is appended so a sibling folder sharing the prefix fails, e.g. base "/s/营口文件/"
     * rejects "/s/营口文件2/x". If a canonical path cannot be resolved, the IOException ends up in the
     * callers' catch-all, which reports a failed download.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        // Canonical paths resolve . and .. segments and symbolic links before the prefix test.
        return target.getCanonicalPath().startsWith(base);
    }
}
