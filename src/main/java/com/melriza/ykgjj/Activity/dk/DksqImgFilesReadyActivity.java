/*
 * Lets the user upload the ten documents of a loan application as images, one list row per
 * document. Each row starts locked ("gone"). The footer button "开始上传" shows a notice dialog, and
 * confirming it unlocks every row ("no"). Tapping an unlocked row stores its index in curpos and
 * offers camera or gallery. onActivityResult hands the chosen image path to UploadFileTask, which
 * compresses the image, posts it with materialno curpos+1 and on success marks that row "done".
 * The returned file URL is passed through handler into BaseApp.
 */
package com.melriza.ykgjj.Activity.dk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melriza.ykgjj.Activity.LoginActivity;
import com.melriza.ykgjj.Activity.zxkf.ImageUtil;
import com.melriza.ykgjj.Activity.zxkf.UploadUtils;
import com.melriza.ykgjj.Adapter.DksqImgFileAdapter;
import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.FileUtils;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ActionSheet;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DksqImgFilesReadyActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
    private static String TAG = DksqImgFilesReadyActivity.class.getSimpleName();

    private ListView listView;

    /**
     * Row model for the adapter. freeuse0 holds the row state this class sets: "gone" before the
     * upload step starts, "no" once it has started, "done" after a successful upload of that row.
     */
    private List<FunctionBean> list;
    private DksqImgFileAdapter adapter;

    /**
     * Kept as a field so clickListener can remove the same footer view that addButton added.
     */
    private View footview;
    private Bitmap photo;
    private Bitmap photoTmp;
    private File tempFile;
    private String picPath = null;
    private String photographname = "";

    /**
     * Runs from the confirm button of the notice HUD that addButton shows. It closes the HUD,
     * removes the start button, and moves every row from its current state to "no", so rows become
     * tappable. notifyDataSetChanged redraws them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            // mprogressHUD is inherited and is assigned by the footer button's click. The check
            // avoids dismissing a HUD that is no longer showing.
            if (mprogressHUD.isShowing()) {
                mprogressHUD.dismiss();
            }
            listView.removeFooterView(footview);
            for (FunctionBean bean : list) {
                bean.setFreeuse0("no");
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * -1 until a row is tapped. UploadFileTask reads it in the background for materialno and again
     * on completion to choose the row to mark "done". It must still point at the tapped row when
     * the task finishes: tapping another row mid-upload redirects both.
     */
    private int curpos = -1;
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            curpos = position;
            // Only "gone" rows are blocked. "no" and "done" rows both open the sheet, so an
            // uploaded document can be uploaded again. The sheet style theme is applied before the
            // sheet is built.
            if(!"gone".equals(list.get(position).getFreeuse0())){
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
            }else {
                ToastUtils.showShort(DksqImgFilesReadyActivity.this, "请先点击开始上传按钮");
            }
        }
    };
    //相机
    private static final int PHOTO_REQUEST_CAMERA = 10;
    //图片
    private static final int PHOTO_REQUEST_GALLERY = 11;
    private static final int CAMERA_REQUEST_CODE = 0;
    private static final int IMAGE_REQUEST_CODE = 1;
    /**
     * The gallery request uses this code on API 19 and above and IMAGE_REQUEST_CODE below.
     * onActivityResult handles both the same way.
     */
    private static final int SELECT_PIC_KITKAT = 3;

    /**
     * Routed to setPicToView in onActivityResult, and only when the result carries data.
     */
    private static final int RESULT_REQUEST_CODE = 2;
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkyw);
        list = initData();
        adapter = new DksqImgFileAdapter(this,list);
        listView.setAdapter(adapter);
        listView.addFooterView(addButton());

    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview_common);
        listView.setOnItemClickListener(listener);
    }

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    /**
     * 弹出拍照对话框
     */

    public void showActionSheet() {
        //点击条目的弹框
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "选取照片").setCancelableOnTouchOutside(true).setListener(this).show();
    }


    /**
     * On API 23 and above, storage permission is checked at runtime. If granted, the camera starts
     * at once. If not, a request is made with code 1, and onRequestPermissionsResult resumes the
     * camera. Below API 23, install-time permissions apply and the camera starts directly.
     */
    public void applyWritePermission() {
        // Android 6.0 增加用户权限申请
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The variable is reused to hold the result of checkSelfPermission, not a request code.
        // The actual request code is the literal 1 used below.
        int requestCode = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCode = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (requestCode == PackageManager.PERMISSION_GRANTED) {
                // 有权限
                useCamera();
            } else {
                // 无权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            useCamera();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera resumes only for request code 1 with a first result of granted. A denial, an
        // empty result array (dialog dismissed) or any other request code shows the toast instead.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            useCamera();
        } else {
            Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the camera's output path between useCamera and onActivityResult. The camera result
     * carries no image data, so the photo is found only through this field.
     */
    File file = null;

    public void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Target path: external storage root + "/test/" + current millis + ".jpg", for example
        // <root>/test/<millis>.jpg. mkdirs creates the test directory when it is missing, and its
        // boolean result is not checked.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //小于7.0使用原来的方法
            uri = Uri.fromFile(file);
        } else {
            //7.0及以上通过MediaStore获取Uri
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            uri = getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 点击标签触发的事件
     *
     * @param actionSheet
     * @param index
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indexes follow the setOtherButtonTitles order in showActionSheet: 0 is "拍照" (camera), 1
        // is "选取照片" (gallery). Cancel is not routed here.
        if (index == 0) {
            applyWritePermission();
        } else if (1 == index) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");// 相片类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Android OS版本 >= Android API 19
                startActivityForResult(intent,SELECT_PIC_KITKAT);
            } else {
                startActivityForResult(intent,IMAGE_REQUEST_CODE);
            }
        }
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    private void setPicToView(Intent picdata) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is 0, so a cancelled camera or picker skips all handling. RESULT_OK (-1)
        // and any other non-zero code are processed.
        if (resultCode != 0) {
            Environment.getExternalStorageState();
            getContentResolver();
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                    // Uses the path chosen in useCamera. The file name becomes the task's second
                    // argument.
                    if (file != null) {
                        new UploadFileTask(DksqImgFilesReadyActivity.this).execute(file.getAbsolutePath(), file.getName());
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    upploadSelectedPic(data != null ? data.getData() : null,data);
                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
                case SELECT_PIC_KITKAT:
                    upploadSelectedPic(data != null ? data.getData() : null,data);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rejects a null intent or a null Uri with a toast. Otherwise the Uri is resolved to a path
     * through FileUtils.getPath. Only paths ending in .png, .PNG, .jpg or .JPG are uploaded, so
     * .jpeg or .Jpg go to alert(), as does a null path. Exceptions are only printed.
     */
    public void upploadSelectedPic(Uri uri,Intent data) {
        if (data == null) {
            Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            if (uri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }

            picPath = FileUtils.getPath(this, uri);
            if(picPath!=null && (picPath.endsWith(".png")||picPath.endsWith(".PNG")||picPath.endsWith(".jpg")||picPath.endsWith(".JPG"))){

                // Takes the last path segment as the name, for example
                // "/storage/emulated/0/DCIM/a.jpg" gives "a.jpg". A path without "/" leaves
                // photographname at its previous value ("" at first).
                if(picPath.contains("/")){
                    String strs[] = picPath.split("/");
                    if(strs.length>0){
                        photographname = strs[strs.length-1];
                    }
                }
                if(picPath !=null&&picPath.length()>0){
                    new UploadFileTask(DksqImgFilesReadyActivity.this).execute(picPath,photographname);
                }
            }else{
                alert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检查内存卡
    private boolean hasSdcard() {
        // True only for MEDIA_MOUNTED. Read-only mounts and other states give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //提示你选错文件了
    private void alert() {
        // Confirming the dialog clears picPath, so the rejected selection is not kept.
        Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您选择的不是有效的图片")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picPath = null;
                    }
                }).create();
        dialog.show();
    }
    /**
     * Recycles the held bitmap and nulls the field, so photo never points at a recycled bitmap.
     */
    private void destoryImage()
    {
        if(null!=photo){
            photo.recycle();
            photo=null;
        }
    }

    /**
     * One string resource per row, in display order. The row at index i uploads with materialno
     * i+1, so the first entry is material 1 and the last is material 10.
     */
    private int[] imgFileNames = {R.string.dksq_zjkrsfz,R.string.dksq_zjkrposfz,R.string.dksq_jhz,R.string.dksq_tyfp,R.string.dksq_fwygdezm,R.string.dksq_spfmmht,R.string.dksq_zjkrzm,R.string.dksq_zjkrpozm,R.string.dksq_gxzm,R.string.dksq_jkrhkb};


    /**
     * 上传选择的照片
     */
    class UploadFileTask extends AsyncTask<String,Void,String> {
        /**
         * The activity is used both to host the progress HUD and for the fallback toast in
         * onPostExecute.
         */
        private Activity context = null;
        private File compressFile;
        /**
         * A File at the external storage root named by the second argument. The task never creates
         * it and only deletes it after a "1" or "1_1" result.
         */
        private File tempFileTmp;
        private ProgressHUD mProgressHUD;
        public UploadFileTask (Activity context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts. The "0_1", "0_2" and "1"
            // branches dismiss it.
            mProgressHUD = ProgressHUD.show(context, "正在上传...", false, false, null);
        }

        @Override
        protected void onPostExecute(final String result) {

            // "1" (uploaded) marks the row done; both it and "1_1" adopt the compressed bitmap and
            // delete both working files.
            if("1".equalsIgnoreCase(result)){
                mProgressHUD.dismiss();
                list.get(curpos).setFreeuse0("done");
                adapter.notifyDataSetChanged();
                photo = photoTmp;
                if(null!=tempFileTmp){
                    tempFileTmp.delete();
                }
                if(null!=compressFile){
                    compressFile.delete();
                }
            }else if("1_1".equalsIgnoreCase(result)){
                photo = photoTmp;
                if(null!=tempFileTmp){
                    tempFileTmp.delete();
                }
                if(null!=compressFile){
                    compressFile.delete();
                }
            }else if("0_1".equalsIgnoreCase(result)){
                //照片上传失败
                mProgressHUD.dismiss();
                Toast.makeText(DksqImgFilesReadyActivity.this, "上传失败，请稍后重新上传！", Toast.LENGTH_SHORT).show();
            }else if("0_2".equalsIgnoreCase(result)){
                mProgressHUD.dismiss();
                Intent intent = new Intent(DksqImgFilesReadyActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_to_top, 0);
            }else{
                Toast.makeText(context,"上传失败!",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        @Override
        protected String doInBackground(String... resources) {
            // tempFileTmp is set only when a non-empty name is passed. Otherwise it stays null and
            // the delete steps skip it.
            if(null!=resources[1]&&resources[1].length()>0){
                tempFileTmp = new File(Environment.getExternalStorageDirectory(), resources[1]);
            }
            // The compressed copy is written to the external storage root as usericon<millis>.jpg.
            // ImageUtil.getimage gets the source path, this new path and the root directory. Its
            // Bitmap is kept in photoTmp, and the file at newPath is what gets uploaded.
            String filePath = Environment.getExternalStorageDirectory().getPath();
            //把创建的文件放到根目录中
            String newPath = filePath+"/usericon"+new Date().getTime()+".jpg";
            photoTmp = ImageUtil.getimage(resources[0],newPath,filePath);
            compressFile = new File(newPath);
            // 上传: the file service (A2021) keeps it among the loan application's (DKSQ) materials.
            RequestParams params = new RequestParams(netapi.getPostFileStr("7300"));
            params.setMultipart(true);
            // The image goes in the multipart part "files0". materialno is the 1-based row, for
            // example curpos 0 gives "1" and curpos 9 gives "10".
            params.addBodyParameter("files0", compressFile, null);
            params.addQueryStringParameter("seqno", "DKSQ");
            params.addQueryStringParameter("materialno", String.valueOf(curpos + 1));
            try {
                // postSync blocks, which is allowed here because doInBackground runs off the main
                // thread. Network failures and non-JSON replies reach the catch and report "0_1".
                JSONObject reply = new JSONObject(x.http().postSync(params, String.class));
                // Only recode "000000" counts as success. The "files" value is stored in
                // UploadUtils.imgurl, and message 0 lets handler copy it into BaseApp on the main
                // thread. Recode "299998" maps to "0_2", and any other recode maps to "0_1".
                if ("000000".equals(reply.optString("recode"))) {
                    UploadUtils.imgurl = reply.optString("files");
                    handler.sendEmptyMessage(0);
                    return "1";
                }
                return "299998".equals(reply.optString("recode")) ? "0_2" : "0_1";
            } catch (Throwable e) {
                return "0_1";
            }


        }

    }
    /**
     * Inflates the shared button layout and keeps the root in footview so clickListener can remove
     * it later. Tapping the button shows the notice HUD, whose confirm button runs clickListener
     * and unlocks the rows.
     */
    public View addButton(){
        footview = View.inflate(this,R.layout.layout_common_button,null);
        Button btn = (Button) footview.findViewById(R.id.common_btn1);
        btn.setText("开始上传");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mprogressHUD = ProgressHUD.show(DksqImgFilesReadyActivity.this, R.string.notice_dksq_uploadimg_message,0,"确定","",clickListener);
            }
        });
        return footview;
    }
    /**
     * A Handler built without a Looper binds to the thread that constructs it. This field is
     * initialised with the activity on the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // An empty URL is skipped, so BaseApp keeps whatever value it held before.
                    if(!UploadUtils.imgurl.equals("")) {
                        BaseApp.getInstance().setImgurl(UploadUtils.imgurl);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds one row per entry of imgFileNames. Each row starts as "gone", so no row opens the
     * action sheet until the footer button's confirm flow runs.
     */
    private List<FunctionBean> initData(){
        List<FunctionBean> list = new ArrayList<>();
        for(int i = 0;i<imgFileNames.length;i++){
            FunctionBean bean = new FunctionBean();
            bean.setFreeuse0("gone");
            bean.setFucName(getResources().getString(imgFileNames[i]));
            list.add(bean);
        }

        return list;

    }

}
