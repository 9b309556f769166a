/*
 * Lists nearby service points: it gets the device position through the Baidu LocationClient, posts
 * the coordinates to a gateway, parses the reply into Wdcx1Bean and shows it in a ListView.
 * initParams starts getWdcxPermission. With both location permissions it starts location and each
 * fix posts message 100 to the handler, which sends the request while wdcxBean is still null.
 * Without them a dialog either asks the system for the permissions (answered in
 * onRequestPermissionsResult) or requests at once with the default coordinates. A successful reply
 * posts message 1, which attaches the adapter; tapping a row opens Wdcx2Activity with that row's
 * fields.
 */
package com.melriza.ykgjj.Activity.sy;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.WdcxAdapter;
import com.melriza.ykgjj.Bean.Wdcx1Bean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WdcxActivity extends BaseActivity {
    private static final String TAG = "WdcxActivity";
    private ListView lv_wdcx;
    public LocationClient mLocationClient = null;
    /**
     * Default longitude and latitude sent when no location fix has arrived, as after a permission
     * refusal; the listener overwrites both.
     */
    public String positionX="122.511113";
    public String positionY="40.641735";

    private WdcxAdapter adapter;
    /**
     * Stays null until a reply with recode "000000" is parsed; the handler uses null to decide
     * whether a new fix should trigger a request.
     */
    private Wdcx1Bean wdcxBean;
    /**
     * The "定位中" progress view shared by the location paths; httpRequest uses its own local one
     * instead.
     */
    public ProgressHUD mprogresssHUD;


    @Override
               protected int getLayout() {
                   return R.layout.activity_wdcx2;
               }

               @Override
               protected void initParams() {
                  setTitle("网点查询");
                  showBackwardView(true);
                  showForwardView(true);
                  // The clicked position indexes getResult() directly, so rows must be in the same
                  // order as the result list. Each entry needs a first list item (the name) and at
                  // least four content items, read in order as business type, phone, service hours
                  // and address.
                  lv_wdcx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          Intent it = new Intent(WdcxActivity.this, Wdcx2Activity.class);
                          it.putExtra("wdmc",wdcxBean.getResult().get(position).getList().get(0).getInfo());
                          it.putExtra("ywlx",wdcxBean.getResult().get(position).getContent().get(0).getInfo());
                          it.putExtra("lxdh",wdcxBean.getResult().get(position).getContent().get(1).getInfo());
                          it.putExtra("fwsj",wdcxBean.getResult().get(position).getContent().get(2).getInfo());
                          it.putExtra("wddz",wdcxBean.getResult().get(position).getContent().get(3).getInfo());
                          it.putExtra("img",wdcxBean.getResult().get(position).getMap().getImg());
                          it.putExtra("x",wdcxBean.getResult().get(position).getMap().getX());
                          it.putExtra("y",wdcxBean.getResult().get(position).getMap().getY());

                          startActivity(it);
                          overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                      }
                  });

                  // Started after the click listener is set; every branch of this flow ends with
                  // either a location start or a direct httpRequest.
                  getWdcxPermission();
               }

               @Override
               protected void findView() {
           lv_wdcx=findViewById(R.id.lv_wdcx);
               }


    private void httpRequest(){
        // Dismissed in onSuccess, onError and onFinished, so every outcome of the call removes it.
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        RequestParams rp = netapi.getBaseRequestParams(
                "5431",
                "https://gateway.example/miapp/app00041700.A1202/gateway");

        // positionX holds longitude and positionY latitude, from the latest fix or from the
        // defaults.
        rp.addBodyParameter("positionX", positionX);
        rp.addBodyParameter("positionY", positionY);
        x.http().post(rp, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    String recode = null;
                    String msg = null;
                    if (json.has("recode")) {
                        recode = json.getString("recode");
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }

                        // Only "000000" counts as success; any other recode shows msg, which stays
                        // null if the reply has no "msg" key.
                        if (recode.equals("000000")) {
                            wdcxBean = gson.fromJson(result,new TypeToken<Wdcx1Bean>() {}.getType());
                            // Built in the callback but attached to the list only when the handler
                            // processes message 1.
                            adapter=new WdcxAdapter(WdcxActivity.this,wdcxBean.getResult(),result);
                          handler.sendEmptyMessage(1);
                        }else {
                            Toast.makeText(WdcxActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(WdcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse or mapping failure in the block above lands here, including a
                    // reply that is not valid JSON.
                    Toast.makeText(WdcxActivity.this, "网络请求失败！！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Errors are sorted by their text; anything other than a connect or timeout error
                // only dismisses the progress view with no message.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(WdcxActivity.this, "请检查网络设置!");
                }else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(WdcxActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }
        });
    }
    /**
     * Created on the main thread, so setAdapter and the follow-up request run there; message 100
     * comes from the location listener and 1 from a successful reply.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // With a 5000 ms scan span fixes keep arriving, so a request is sent on each fix until
            // a successful reply has set wdcxBean.
            if (msg.what == 100) {
                if (mprogresssHUD != null) {
                    mprogresssHUD.dismiss();
                }
                //定位
                if (wdcxBean == null) {
                    httpRequest();
                }
            }else if (msg.what==1){
                lv_wdcx.setAdapter(adapter);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * Stores each fix as strings in positionX and positionY; only onReceiveLocation posts message
     * 100, so onReceivePoi updates the position without sending a request.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            positionX = String.valueOf(location.getLongitude());
            positionY = String.valueOf(location.getLatitude());
            handler.sendEmptyMessage(100);
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }

        public void onReceivePoi(BDLocation location) {
            if (location == null) {
                return;
            }
            positionX = String.valueOf(location.getLongitude());
            positionY = String.valueOf(location.getLatitude());
        }
    }

    /**
     * 百度定位
     */
    private void initBd() {
        // With a 5000 ms scan span the client keeps reporting while started; it is stopped only in
        // onDestroy.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setAddrType("all");
        // The bd09ll coordinates reported here are the values sent to the gateway as positionX and
        // positionY.
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);

        option.setLocationNotify(true);
        option.setIsNeedLocationPoiList(true);
        option.setPriority(LocationClientOption.GpsFirst);
        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }


    /**
     * A value of 0 from checkSelfPermission is PackageManager.PERMISSION_GRANTED, so location
     * starts only when both coarse and fine are granted. The client and its listener are created
     * once and reused on later calls.
     */
    public void getWdcxPermission() {
        //获取位置信息
        int corsePremission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
        int finePermission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        if (corsePremission == 0 && finePermission == 0) {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(this);
                mLocationClient.registerLocationListener(new MyLocationListenner());
                initBd();
            }
            if (mprogresssHUD == null) {
                mprogresssHUD = ProgressHUD.show(WdcxActivity.this, "定位中...", 6000L, null);
            }else {
                mprogresssHUD.setMessage("定位中...");
            }
            //请求位置信息
            mLocationClient.start();
        } else {

            // When either permission is missing, the user chooses between a system request and
            // continuing with default coordinates.
            showForPermission(this);

        }
    }

    protected void showForPermission(Activity context) {

        final MyDialog dialog = new MyDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("此功能将会使用定位功能，是否授权？");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // The request code is not checked in onRequestPermissionsResult; every result
                // there is handled as the answer to this request.
                ActivityCompat.requestPermissions(WdcxActivity.this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 100);
            }
        });
        dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
                ToastUtils.showLong(WdcxActivity.this, "需要赋予定位权限,否则本页面显示距离仅为示意，非真实距离数据！");
                // Without permission the list is still loaded, using the default positionX and
                // positionY.
                httpRequest();
            }
        });
        dialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts entries equal to 0 (PERMISSION_GRANTED); with two requested permissions both must
        // be granted to pass the check below.
        int successNum = 0;
        //判断申请结果，申请成功总数是否等于数组长度
        for (int result : grantResults) {
            if (result == 0) {
                successNum++;
            }
        }

        // Every entry must be granted. An empty grantResults array does not count as granted.
        if (grantResults.length > 0 && successNum == grantResults.length) {
            // Repeats the setup in getWdcxPermission, so a grant here behaves like having had the
            // permissions from the start.
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(this);
                mLocationClient.registerLocationListener(new MyLocationListenner());
                initBd();
            }
            if (mprogresssHUD == null) {
                mprogresssHUD = ProgressHUD.show(WdcxActivity.this, "定位中...", 6000L, null);
            }else {
                mprogresssHUD.setMessage("定位中...");
            }
            mLocationClient.start();
        } else {
            ToastUtils.showLong(this, "需要赋予定位权限,否则本页面显示距离仅为示意，非真实距离数据！");
            // Refused or cancelled requests fall back to the default coordinates so the list still
            // loads.
            httpRequest();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the client ends the periodic fixes, so the listener no longer posts messages
        // after the screen is gone.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
