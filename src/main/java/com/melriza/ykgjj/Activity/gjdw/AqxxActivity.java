/*
 * Shows one of two fixed study-rule texts, chosen by the launching intent, and then simulates
 * finishing the study. The button shows a progress overlay, waits three seconds, shows a
 * completion toast and closes the screen. Nothing is sent or stored; the delay is a single Handler
 * message posted on the main thread.
 */
package com.melriza.ykgjj.Activity.gjdw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

public class AqxxActivity extends AppCompatActivity {
    private Button btn_ksxx;
    private TextView title;
    private EditText aqxx;
    private ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqxx);

        title = findViewById(R.id.title);
        aqxx = findViewById(R.id.aqxx);
        // The launching intent must carry a "tag" string extra, because equals is called on it
        // directly. "1" selects the terminal-device rules, and any other value, such as the "2"
        // that GWDLActivity sends, selects the portal-site rules.
        if(getIntent().getStringExtra("tag").equals("1")){
            title.setText("确认完成学习");
            aqxx.setText("终端设备的使用\n" +
                    "1终端设备用户应妥善保管账号及密码，不得随意授予他人。\n"+
                    "2禁止终端设备在管理信息内、外网之间交叉使用。\n"+
                    "3办公计算机应安装防病毒、桌面管理等安全防护软件\n"+
                    "4卸载或禁用计算机防病毒、桌面管理等安全防护软件，以及拆卸、更换终端设备硬件应经信息运维单位（部门）批准。");
        }else{
            title.setText("门户网站管理规程");
            aqxx.setText("1建立备用系统，并保持与主系统的同步，同步间隔为1天，以便在主系统发生故障或遭遇非法篡改后，能及时投入使用。\n" +
                    "2主、备服务器数据库每周备份一次，定期清理备份文件，保留最近一个月内的数据库备份文件。\n"+
                    "3系统必须有一定的安全强度，防止未经授权用户对系统的访问，保护站点的内容不受侵犯。\n"+
                    "4系统应具有主页访问控制功能，能够通过设置域名或IP地址等方式禁止某些用户进行访问");
        }
        btn_ksxx = findViewById(R.id.btn_ksxx);
        btn_ksxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressHUD = ProgressHUD.show(AqxxActivity.this, "进入学习...", true, false, null);
                // The Handler is created inside onClick, so it binds to the main looper; its one
                // message fires after 3000 ms. Returning false lets the Handler's own
                // handleMessage run as well, and that method does nothing here.
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        mProgressHUD.dismiss();
                        ToastUtils.show(AqxxActivity.this,"您已经完成本次学习!",Toast.LENGTH_LONG);
                        finish();
                        return false;
                    }
                }).sendEmptyMessageDelayed(0,3000);
            }
        });
    }
}
