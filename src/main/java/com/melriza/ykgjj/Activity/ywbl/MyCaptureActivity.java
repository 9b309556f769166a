/*
 * Scans QR codes with the library's CaptureActivity, configured in onCreate for one silent scan
 * that decodes only QR codes, and routes each decoded string in onResultCallback to one of four
 * places: a voucher PDF screen, a login or evaluation-page request, a window evaluation screen, or
 * a text dialog. The evaluation-page request goes through HcpUtil, which is given this activity's
 * handler. A message with what 1 on that handler opens PjActivity with the message's string as its
 * url and closes the scanner. The voucher branch starts PdfViewActivity with request code 1, and
 * onActivityResult passes its result code back to this screen's caller.
 */
package com.melriza.ykgjj.Activity.ywbl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.melriza.ykgjj.Activity.LoginActivity;
import com.melriza.ykgjj.Activity.zxkf.HcpOneActivity;
import com.melriza.ykgjj.Activity.zxkf.HcpUtil;
import com.melriza.ykgjj.Activity.zxkf.PjActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.ConnectionChecker;
import com.melriza.ykgjj.Common.Util.LogUtils;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.camera.FrontLightMode;

/**
 * Scanner screen whose handling of a decoded code depends on the "from" value stored in BaseApp:
 * "pz" for print vouchers, "pj" for evaluation; a window code (ykgjj00041700) opens the window
 * evaluation whatever the value, anything else shows the raw text.
 */
public class MyCaptureActivity extends CaptureActivity {

    public static final String TAG = "MyCaptureActivity";
    private TextView title,more;
    private ImageView back,home;
    /**
     * Starts empty and is replaced in onCreate by the value read from BaseApp. An empty or unknown
     * value disables both the "pz" and the "pj" branches, so those codes fall through to the later
     * checks.
     */
    private String from = "";
    private HcpUtil hcpUtil;
    private ProgressHUD mprogressHuc;

    /**
     * Only what 1 is acted on, and its obj must be a String or the cast throws; opening PjActivity
     * then closing the scanner stops a second scan from stacking another screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (1 == msg.what) {
                String url = (String) msg.obj;
                Intent intent = new Intent(MyCaptureActivity.this, PjActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                finish();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        home = findViewById(R.id.home);
        more = findViewById(R.id.more);
        title.setText("扫一扫");
        back.setOnClickListener(v -> onBackPressed());
        home.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        // HcpUtil receives the handler above, which is where a what 1 message carrying a url leads
        // to PjActivity.
        hcpUtil =  new HcpUtil(this, handler);

        from = BaseApp.getInstance().getQrcodeScanFrom();
        LogUtils.e("扫一扫=====", "from=====" + from);
        getCaptureHelper()
                .playBeep(false)
                .vibrate(false)
                .decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)//设置只识别二维码会提升速度
                .frontLightMode(FrontLightMode.AUTO)//设置闪光灯模式
                .tooDarkLux(45f)//设置最小闪光灯调节阈值 ， 对小于该值得场景进行强制开启闪光灯
                .brightEnoughLux(100f)//设置最大闪光灯调节阈值 ， 对大于该值得场景进行强制关闭闪光灯
                .continuousScan(false)
                .supportLuminanceInvert(true)//是否支持反色识别，如白纸黑字,黑纸白字，
        ;
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return R.layout.activity_mycapture;
    }

    /**
     * 获取 SurfaceView 的 id
     */
    @IdRes
    @Override
    public int getSurfaceViewId(){return R.id.surfaceView;}

    /**
     * 获取 ViewfinderView 的 id
     */
    @IdRes
    @Override
    public int getViewfinderViewId(){return R.id.viewfinderView;}

    /**
     * 获取 闪光灯按钮 的 id
     * 如果不想配置此控件id，返回为 0即可
     */
    @IdRes
    @Override
    public int getIvTorchId() {return 0;}

    /**
     * Returns true on every path, so each result is treated as handled here. The network check
     * runs first, so while offline even plain-text codes are rejected with a toast.
     */
    @Override
    public boolean onResultCallback(String result) {
        //如果网络不可用，则给出提示
        boolean boo = new ConnectionChecker(this).checkBD();
        if (!boo) {
            ToastUtils.showLong(this, "暂无网络，请检查您的网络连接后再试");
            return true;
        }

        if (result == null || "".equals(result)) {
            ToastUtils.showLong(this, "二维码信息有误，请重新扫描");
            return true;
        }

        // Both the URL prefix and from "pz" must match; a matching URL scanned with another from
        // value falls through to the later branches. The voucher id is split[1], the text after
        // the first '=' up to the next one, e.g. a result ending "vouid=ABC" gives "ABC".
        if (result.startsWith("http://203.0.113.50:9898/ykwsyyt/QZchk.jsp?&vouid=") && "pz".equals(from)) {//扫描打印凭证二维码
            String[] split = result.split("=");
            if (split.length > 1) {
                Intent intent = new Intent(this, PdfViewActivity.class);
                intent.putExtra("result", split[1]);
                startActivityForResult(intent, 1);
            }
        } else if ("00041700hcp".equals(result) && "pj".equals(from)) {//扫描评价二维码
            //点击进入单位评价
            if (!BaseApp.getInstance().isUserIdEmpty()) {
                // A non-empty user id means the user is logged in, so the evaluation page is
                // requested and its url comes back through the handler.
                if (hcpUtil != null) {
                    hcpUtil.httpRequestGetPage(this);
                }
            } else {
                // Without a login the login screen slides up from the bottom and the scanner stays
                // open underneath.
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(R.anim.bottom_to_top, 0);
            }

        } else if (result.contains("ykgjj00041700")) {//扫描窗口评价二维码
            // The window code is split on '|' and needs at least three fields: "ykgjj00041700|A|B"
            // gives glbcode "A" and glb "B". With fewer fields nothing happens.
            String[] split = result.split("\\|");
            if (split.length > 2) {
                Intent intent = new Intent(this, HcpOneActivity.class);
                intent.putExtra("glbcode", split[1]);
                intent.putExtra("glb", split[2]);
                startActivity(intent);
            }
        } else {
            // One dialog is created lazily and reused; later text results replace its message and
            // re-show it only if it was dismissed.
            if (mprogressHuc == null) {
                mprogressHuc = ProgressHUD.show(this, "文本信息", result, "确定", "");
            } else {
                mprogressHuc.setQrcodeMessage(result);
                if (!mprogressHuc.isShowing()) {
                    mprogressHuc.show();
                }
            }

        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // setResult runs first so the caller receives the same code. Code 7, which PdfViewActivity
        // sets after a successful download, closes the scanner, as does any code other than 10.
        // Code 10 only shows a toast and leaves this screen open.
        if (requestCode == 1) {//扫描打印凭证二维码要显示pdf
            this.setResult(resultCode);
            if (resultCode == 7) {
                finish();
            } else if (resultCode == 10) {
                ToastUtils.showLong(this, "取消授权");
            } else {
                finish();
            }

        }

    }
}
