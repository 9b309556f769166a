/*
 * Downloads a PDF through a background service, then shows it either in the embedded PDFView or in
 * an external viewer. initParams picks the source: a "title" extra supplies the url directly;
 * otherwise the "result" extra is a voucher id that getLink exchanges for a file path through
 * netapi. Either way, handler message 5 calls downFile, which starts MyDownLoadService with the
 * url and a timestamped file name. The receiver registered in findView is built with the same
 * handler, whose cases 1 and 4 handle download failure and success. onYesClick renders the saved
 * file in place, and onNoClick hands it to another app.
 */
package com.melriza.ykgjj.Activity.ywbl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.service.MyDownLoadReceiver;
import com.melriza.ykgjj.service.MyDownLoadService;

import java.io.File;

public class PdfViewActivity extends BaseActivity {
    private PDFView pdfView;
    final String TAG = "PdfViewActivity";
    /**
     * pdffilename is set only in downFile, so showPdfView needs a download to have started first;
     * before that the path ends in "null", no file is found and it returns.
     */
    private String actmpid = "", stitle, url, pdffilename;
    private MyDownLoadReceiver myDownLoadReceiver;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1://下载失败
                    dialogdismiss();
                    showMsgDialog(PdfViewActivity.this, "下载失败或稍后重试！");
                    break;
                case 4://下载成功
                    // Result 7 is set before the dialog, so the caller sees success even if the
                    // user leaves without opening the file.
                    setResult(7);
                    dialogdismiss();
                    showMsgDialogAction(PdfViewActivity.this, "文件已下载到内部存储设备/ykgjj/目录下，请选择打开方式");
                    break;
                case 5://已经获得了下载链接
                    // By this point url has been filled either from the intent extra or from
                    // getLink's response.
                    downFile(url);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onYesClick() {
        super.onYesClick();
        showPdfView(true);
    }

    @Override
    protected void onNoClick() {
        super.onNoClick();
        showPdfView(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pdf;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        Intent intent = getIntent();
        // Only the presence of the "title" extra decides the mode; if the caller omitted "url", a
        // null url is passed on to the download service.
        if (intent.hasExtra("title")) {
            stitle = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            handler.sendEmptyMessage(5);
        } else {
            // This fixed title also tells downFile to use the fixed voucher file-name prefix
            // instead of the title.
            stitle = "凭证查询";
            actmpid = intent.getStringExtra("result");
            getLink(actmpid);
        }
        setTitle(stitle);
    }

    @Override
    protected void findView() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.useBestQuality(true);
        //广播
        myDownLoadReceiver = new MyDownLoadReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyDownLoadService.ACTION_COMPLETE);
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // this action to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(myDownLoadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myDownLoadReceiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.sendEmptyMessage(10);
    }

    /*
     * 根据 actmpid 获取pdf链接
     * */
    private void getLink(String actmpid) {
        // The progress dialog stays up through the request and the download. It is dismissed on a
        // network error or a non-success recode, or later by handler cases 1 and 4 or the PDFView
        // load callback.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", 6000, null);
        netapi.forDownloadLink(actmpid, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                JsonParser parse = new JsonParser();
                // The response must be a JSON object with string fields recode and msg, plus
                // filepath on success; a missing field makes get return null and the following
                // getAsString throw. Only recode "000000" counts as success.
                JsonObject asJsonObject1 = parse.parse(result).getAsJsonObject();//创建JsonObject对象
                String recode = asJsonObject1.get("recode").getAsString();
                String msg = asJsonObject1.get("msg").getAsString();

                if ("000000".equals(recode)) {
                    url = asJsonObject1.get("filepath").getAsString();
                    handler.sendEmptyMessage(5);
                } else {
                    dialogdismiss();
                    ToastUtils.showLong(PdfViewActivity.this, msg);
                }
            }
        });

    }

    /*
     * 下载文件
     * */
    private void downFile(String url) {

        Intent intent = new Intent(this, MyDownLoadService.class);
        intent.putExtra("url", url);

        if ("凭证查询".equals(stitle)) {
            // The millisecond timestamp makes each download's name different: title "A" gives
            // "A_<millis>.pdf". Only the voucher mode uses the fixed prefix.
            pdffilename = "示例中心原始凭证文件_" + System.currentTimeMillis() + ".pdf";
        } else {
            pdffilename = stitle + "_" + System.currentTimeMillis() + ".pdf";
        }

        intent.putExtra("filename", pdffilename);
        startService(intent);
    }

    /*
     * 显示pdf文件
     * */
    private void showPdfView(boolean show) {
        // The file is looked up in the app's external files directory under "files"; if it is
        // absent, neither view is opened and the method returns without a message.
        String filePath = getExternalFilesDir("files") + "/" + pdffilename;
        Uri uri;
        File localFile = new File(filePath);
        if (!localFile.exists()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", localFile);
        } else {
            uri = Uri.fromFile(localFile);
        }
        if (show) {
            // The load callback dismisses the progress dialog, while a page error only shows a
            // toast and leaves the view as is.
            pdfView.fromUri(uri)
                    .defaultPage(0)
                    .onPageChange((page, pageCount) -> {
                    })
                    .enableAnnotationRendering(true)//渲染注释
                    .onLoad(nbPages -> dialogdismiss())
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10)
                    .onPageError((page, t) -> ToastUtils.showShort(PdfViewActivity.this, "打开失败，请稍后再试"))
                    .load();
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the external viewer open the content URI produced by
            // FileProvider.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri,
                    "application/pdf");

            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in findView; both calls must stay paired, or unregistering
        // a receiver that was never registered throws.
        unregisterReceiver(myDownLoadReceiver);
        myDownLoadReceiver = null;
    }
}
