/*
 * Fetches a deposit certificate PDF for the logged-in account and shows it. httpRequest posts the
 * account and employer fields; on recode "000000" it stores the returned filepath and posts
 * message 5, which checks storage permission and leads to doWriteSDCard. That starts
 * MyDownLoadService with the URL and a timestamped file name, and ACTION_COMPLETE broadcasts reach
 * a MyDownLoadReceiver built around the handler. Messages 1 and 4 close the progress dialog and
 * show either a failure dialog or a choice dialog. Its yes and no callbacks open the saved file
 * either in the embedded PDFView or in another app.
 */
package com.melriza.ykgjj.Activity.cx;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.service.MyDownLoadReceiver;
import com.melriza.ykgjj.service.MyDownLoadService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公积金缴存证明Activity
 */
public class GjjjczmActivity extends BaseActivity {
    private static final String TAG = "GjjjczmActivity";
    /**
     * Download URL from the response; it stays empty until a successful reply, and doWriteSDCard
     * does nothing while it is null or empty.
     */
    private String filepath="";
    private PDFView pdfView;
    private MyDownLoadReceiver myDownLoadReceiver;
    /**
     * Set by downFile and read by showPdfView so both use the same file name; null until a
     * download has started.
     */
    private String pdffilename;

    /**
     * Created on the current looper, which for an Activity field is the main thread, so dialogs
     * can be shown from here; returning false leaves the message unconsumed.
     */
    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case 1:
                dialogdismiss();
                showMsgDialog(this, "下载失败或稍后重试！");
                break;
            case 4:
                dialogdismiss();
                showMsgDialogAction(this, "文件已下载到内部存储设备/ykgjj/目录下，请选择打开方式");
                break;
            case 5:
                // Without the permission, only a request with code 1 is made here, and no download
                // starts from this branch.
                if (hasPermission(WRITE_READ_EXTERNAL_PERMISSION)) {
                    doWriteSDCard();
                } else {
                    requestPermission(1, WRITE_READ_EXTERNAL_PERMISSION);
                }
                break;
        }
        return false;
    });

    @Override
    public  void doWriteSDCard() {
        super.doWriteSDCard();
        if (this.filepath != null && !"".equals(this.filepath)){
            downFile(this.filepath);
        }
    }

    @Override
    protected void onYesClick() {
        super.onYesClick();
        // Yes renders the file inside this screen; no hands it to an external viewer.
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
        setTitle("缴存证明");
        httpRequest();
    }

    @Override
    protected void findView() {
        pdfView=findViewById(R.id.pdfView);
        pdfView.useBestQuality(true);
        myDownLoadReceiver = new MyDownLoadReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyDownLoadService.ACTION_COMPLETE);
        // API 33 and up accept the export flag, and RECEIVER_NOT_EXPORTED stops other apps from
        // delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(myDownLoadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myDownLoadReceiver,filter);
        }
    }

    private void httpRequest(){
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            // All four fields come from BaseApp's logged-in state; a JSONException from put is
            // only logged, and the request is still sent with whatever fields were added.
            jsonObject.put("accnum",BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("accname",BaseApp.getInstance().getUserName());
            jsonObject.put("unitaccnum",BaseApp.getInstance().getZcdwzh());
            jsonObject.put("unitaccname",BaseApp.getInstance().getZcdwname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        netapi.getCommonRequest(jsonObject.toString(), "https://api.example/miapp/app00041700.A2045", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mprogressHUD.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    String recode = null;
                    String msg = "";
                    // A missing recode stays null and a missing msg stays empty, so a reply
                    // without recode falls to the else branch and shows an empty toast.
                    if(object.has("recode")){
                        recode = object.getString("recode");
                    }
                    if(object.has("msg")){
                        msg = object.getString("msg");
                    }
                    if("000000".equals(recode)){
                        // getString throws if filepath is absent even when recode is 000000; that
                        // JSONException is only printed, so no download starts.
                        filepath=object.getString("filepath");
                        handler.sendEmptyMessage(5);
                    }else{
                        Toast.makeText(GjjjczmActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void downFile(String urlstr) {

        Intent intent = new Intent(GjjjczmActivity.this, MyDownLoadService.class);
        intent.putExtra("url", urlstr);
        // The millisecond timestamp gives each download its own name, e.g. 1700000000000 yields
        // 职工住房公积金缴存证明1700000000000.pdf.
        pdffilename="职工住房公积金缴存证明"+System.currentTimeMillis()+".pdf";
        intent.putExtra("filename", pdffilename);
        startService(intent);
    }

    private void showPdfView(boolean canshowinPdfView) {
        // Looks in a "files" folder under the app's external files dir; if the file is not there,
        // or no download has set pdffilename yet, it returns without any message.
        String path = getExternalFilesDir("files") + "/" + pdffilename;
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        //使用PDFView打开
        if (canshowinPdfView) {

            // onLoad dismisses the progress dialog once the document is loaded; the page-change
            // and page-error callbacks do nothing.
            pdfView.fromUri(uri)
                    .defaultPage(0)
                    .onPageChange((page, pageCount) -> {

                    })
                    .enableAnnotationRendering(true)
                    .onLoad(nbPages -> dialogdismiss())
                    .scrollHandle(new DefaultScrollHandle(GjjjczmActivity.this))
                    .spacing(10) // in dp
                    .onPageError((page, t) -> {

                    })
                    .load();
        } else {
            // 使用其他PDF工具打开
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the viewer start as its own task, and the read grant lets it open the
            // content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/pdf");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in findView, so the receiver does not outlive the Activity.
        unregisterReceiver(myDownLoadReceiver);
        myDownLoadReceiver = null;
    }
}
