/*
 * Splash screen that fades the welcome view, then routes the user onward. When the animation ends,
 * BaseApp's policy-agreement flag is read: "0" opens ProgressHUD's policy dialog with this
 * activity's handler, and any other value goes straight to jugeToJump. A handler message with what
 * == 2 also leads to jugeToJump. That method initializes SDKs, opens GuideActivity or MainActivity
 * depending on the stored "isFirstIn" preference, and finishes the splash.
 */
package com.melriza.ykgjj.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;

import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

public class WelcomeActivity extends AppCompatActivity {
    public static final String TAG = "WelcomeActivity";
    public SharedPreferences _preferences;
    public SharedPreferences.Editor editor;
    private String isFirstIn;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // flags come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        _preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = _preferences.edit();
        // Defaults to "0" when the key is absent, so a fresh install is sent to the guide screen.
        isFirstIn = _preferences.getString("isFirstIn", "0");

        //设置启动动画为渐变
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.2f);//由全不透明变为半透明
        aa.setDuration(3000);

        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //判断是否同意用户协议
                if("0".equals(BaseApp.getInstance().getPolicAgree())){
                    ProgressHUD.showPolicy(WelcomeActivity.this, handler, true);
                }else{
                    jugeToJump();
                }
            }
        });
        findViewById(R.id.welcome).setAnimation(aa);

    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            //跳转
            if(2==message.what){
                jugeToJump();
            }
            return false;
        }
    });

    private void jugeToJump(){
        //初始化sdk
        BaseApp.getInstance().initSdkEtc();
        Intent intent = new Intent();
        if("0".equals(isFirstIn)) {
            //新装应用跳转至引导界面
            intent.setClass(WelcomeActivity.this, GuideActivity.class);
        }else{
            intent.setClass(WelcomeActivity.this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

}
