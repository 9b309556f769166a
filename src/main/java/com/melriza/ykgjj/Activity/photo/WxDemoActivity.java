/*
 * Lets the user attach images to one material item of a list, shows them in a four-column grid,
 * and uploads them as one multipart request. initParams reads the item and its limits from the
 * launching intent, then builds the grid and restores images kept earlier in
 * BaseApp.cllb_item_imgs under the key num. The camera and gallery pickers both report through
 * MyResultCallback, which replaces the grid's list, sets hasChange and posts message 100 to
 * preview the newest image. A preview deletion broadcast also sets hasChange. On a successful
 * upload the shared BaseApp maps are filled for num, the item's full flag is set, and the updated
 * mList goes back with result 100; cancel and back return it with result 101.
 */
package com.melriza.ykgjj.Activity.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melriza.ykgjj.Activity.LoginActivity;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.SelectDialog;
import com.melriza.ykgjj.Common.Util.GlideEngine;
import com.melriza.ykgjj.Common.Util.GlobalParams;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WxDemoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ImageUploadActivity";

    private GridImageAdapter mAdapter;
    public static final int IMAGE_ITEM_ADD = -1;
    private Button qr_btn;
    private Button cancel;
    private List<LocalMedia> selImageList;
    private ArrayList<File> uploadFileList;
    /**
     * Upper bound on images, replaced in initParams from the item's counts; it feeds the pickers'
     * maxSelectNum, the adapter's setSelectMax and the upload size check.
     */
    private int maxImgCount = 1;

    /**
     * Item list passed in by the caller; only the entry at position is changed, by setFull after
     * an upload succeeds, and the whole list is returned in every result intent.
     */
    private List<CllbnBean.FpdataPatBean> mList;
    /**
     * Material number: the key for every per-item BaseApp map used here, and the materialno query
     * value of the upload.
     */
    private String num;
    private List<String> list;
    /**
     * When it equals "1" at least one image is required before an upload; any other value, null
     * included, allows zero.
     */
    private String type;
    /**
     * Sent as the seqno query value and used as the key under which mList is stored in
     * BaseApp.Sctp_cllb.
     */
    private String seqno;
    private int position;
    /**
     * Filled from the server reply on success; each keeps its previous value when the reply lacks
     * the key.
     */
    private String filenames;
    private String filecount;
    /**
     * Decides whether an item that already has an entry in BaseApp.Sctp_Tpsl may be uploaded
     * again.
     */
    private boolean hasChange = false;

    /**
     * Built with no Looper argument during field setup, so it runs on the thread that creates the
     * activity. Message 1 shows a compress-and-upload HUD, 2 dismisses the current HUD, and 100
     * opens a preview after a picker returns.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    mprogressHUD = ProgressHUD.show(WxDemoActivity.this, "正在压缩上传...", true, false, null);
                    break;

                case 2:
                    if (mprogressHUD != null && mprogressHUD.isShowing()) {
                        mprogressHUD.dismiss();
                    }
                    break;

                case 100:
                    if (mAdapter != null) {
                        List<LocalMedia> images = mAdapter.getData();
                        // An empty grid skips the preview, because the index below would be -1.
                        if (images.size() > 0) {
                            LocalMedia media = images.get(images.size() - 1);
                            if(media.isCut() && !media.isCompressed()){
                                media.getCutPath();//裁剪过,使用裁剪过的
                            }else if(media.isCompressed() || (media.isCut() && media.isCompressed())){
                                media.getCompressPath();//压缩过,使用压缩过的
                            }else{
                                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                    //判断是否开启了AndroidQTransform
                                    media.getAndroidQToPath();//开启了 Android Q 特性,使用 Android Q 特有字段, 用处不大
                                } else {
                                    media.getPath();//原图
                                }
                            }
                            // Opens the preview at the last index, so after a pick the newest
                            // image shows first; with three images the index is 2.
                            PictureSelector.create(WxDemoActivity.this).themeStyle(R.style.picture_default_style).isNotPreviewDownload(false)
                                    .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(images.size() - 1, images);// 预览图片

                        }
                    }
                    break;

            }
            // Returning false lets the Handler's own handleMessage run as well, which for a plain
            // Handler does nothing.
            return false;
        }
    });


    @Override
    protected int getLayout() {
        return R.layout.activity_wxdemo;
    }

    @Override
    protected void initParams() {
        setTitle("上传图片");
        showBackwardView(false);
        showForwardView(true);

        // The extras mList and position must be present and in range, or the get call below throws
        // before the grid is built.
        mList = (List<CllbnBean.FpdataPatBean>) getIntent().getSerializableExtra("mList");
        num = getIntent().getStringExtra("num");
        type = getIntent().getStringExtra("type");
        seqno = getIntent().getStringExtra("seqno");
        list = (List<String>) getIntent().getSerializableExtra("list");

        position = getIntent().getIntExtra("position", 0);

        // A null, empty or "0" count means no fixed limit and gives 99; otherwise the text must be
        // a plain integer, so "3" gives 3 while text with letters or spaces makes parseInt throw.
        String counts = mList.get(position).getCounts();
        if (counts == null || "".equals(counts) || "0".equals(counts.trim())) {
            maxImgCount = 99;
        } else {
            maxImgCount = Integer.parseInt(counts);
        }

        // Must come after maxImgCount is set, since initWidget passes it to setSelectMax. The
        // listeners below rely on findView having already assigned both buttons.
        initWidget();

        qr_btn.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void findView() {
        qr_btn = findViewById(R.id.qr_btn);
        cancel = findViewById(R.id.cancel);
    }

    /**
     * init views and event
     */
    private void initWidget() {
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        // Four columns, matching the span count given to the spacing decoration on the next lines.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4,
                GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                ScreenUtils.dip2px(this, 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);

        // A fresh list is filled from the stored one, so removals in this grid do not shrink the
        // list kept in BaseApp; the LocalMedia objects themselves are shared.
        selImageList = new ArrayList<>();
        if (BaseApp.cllb_item_imgs.containsKey(num)) {
            List<LocalMedia> list1 = BaseApp.cllb_item_imgs.get(num);
            selImageList.addAll(list1);
        }
        mAdapter.setList(selImageList);
        mAdapter.setSelectMax(maxImgCount);
        mRecyclerView.setAdapter(mAdapter);

        // The lambda's position is the tapped index and shadows the field of the same name; the
        // preview opens at that image.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> images = mAdapter.getData();
            if (images.size() > 0) {
                LocalMedia media = images.get(position);
                if(media.isCut() && !media.isCompressed()){
                    media.getCutPath();//裁剪过,使用裁剪过的
                }else if(media.isCompressed() || (media.isCut() && media.isCompressed())){
                    media.getCompressPath();//压缩过,使用压缩过的
                }else{
                    if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                        //判断是否开启了AndroidQTransform
                        media.getAndroidQToPath();//开启了 Android Q 特性,使用 Android Q 特有字段, 用处不大
                    } else {
                        media.getPath();//原图
                    }
                }
                PictureSelector.create(WxDemoActivity.this
                ).themeStyle(R.style.picture_default_style).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, images);// 预览图片 ;

            }
        });

        //注册广播
        BroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
    }

    /**
     * The dialog is shown only while the activity is not finishing, but it is returned in both
     * cases.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Offers two choices; without the needed permission it calls requestPermission with code 2 for
     * the camera or 1 for storage instead of opening a picker.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            List<String> list = new ArrayList<>();
            list.add("拍照");
            list.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The index follows the order of the names list: 0 is the camera entry, 1 the
                    // album entry.
                    switch (position) {
                        case 0:
                            if (hasPermission(GlobalParams.HARDWEAR_CAMERA_PERMISSION)) {
                                // 有权限
                                doOpenCamera();
                            } else {
                                // 没有权限，申请权限。
                                requestPermission(2, GlobalParams.HARDWEAR_CAMERA_PERMISSION);
                            }
                            break;
                        case 1:
                            if (hasPermission(GlobalParams.WRITE_READ_EXTERNAL_PERMISSION)) {
                                // 有权限
                                doWriteSDCard();
                            } else {
                                // 没有权限，申请权限。
                                requestPermission(1, GlobalParams.WRITE_READ_EXTERNAL_PERMISSION);
                            }
                            break;
                    }
                }
            }, list);
        }
    };


    /**
     * Camera capture uses single selection when only one image is allowed and multiple selection
     * otherwise. selectionData hands over the current grid, and MyResultCallback replaces the
     * grid's whole list with whatever the picker returns. Images are compressed at quality 60,
     * except files under the minimumCompressSize threshold.
     */
    @Override
    public void doOpenCamera() {
        super.doOpenCamera();
        PictureSelector.create(WxDemoActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_styl)
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(maxImgCount)
                .isUseCustomCamera(false) //Whether to use CameraX
                .minSelectNum(1)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .selectionMode(maxImgCount > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isPreviewImage(true)
                .isCamera(false).isEnableCrop(false)
                .isCompress(true)       // 压缩
                .compressQuality(60)       // 压缩质量0-100
                .glideOverride(160, 160)        // 长宽
                .withAspectRatio(0, 0)   // 比例
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .selectionData(mAdapter.getData())
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(mAdapter, handler));
    }

    /**
     * Gallery selection always uses multiple mode up to maxImgCount, compresses at quality 60 and
     * is seeded with the current grid in the same way as the camera. The compressed file name is
     * the time at which the picker opens, followed by .jpg.
     */
    @Override
    public void doWriteSDCard() {
        super.doWriteSDCard();
        PictureSelector.create(WxDemoActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_styl)
                .isPageStrategy(false, true)//分页模式
                .setRecyclerAnimationMode(-1)
                .isWithVideoImage(false)
                .isMaxSelectEnabledMask(false)
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .maxSelectNum(maxImgCount)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .renameCompressFile(System.currentTimeMillis() + ".jpg")
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isPreviewVideo(false)
                .isEnablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .imageFormat(SdkVersionUtils.checkedAndroid_Q() ? "image/png" : ".png")
                .isEnableCrop(false)
                .isCompress(true)       // 压缩
                .compressQuality(60)       // 压缩质量0-100
                .synOrAsy(true)
                .queryMaxFileSize(10)
                .selectionData(mAdapter.getData())
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(mAdapter, handler));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns mList as it was received, because only a successful upload changes it, and
            // that path finishes with result 100 instead.
            case R.id.cancel:
                //返回按钮,返回前返回图片系列,防止还是会引用
                Intent intent = new Intent();
                intent.putExtra("mList", (Serializable) mList);
                setResult(101, intent);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.qr_btn:
                //上传图片
                if (mAdapter != null) {
                    // Reads the adapter's current list, which reflects picker results and preview
                    // deletions.
                    selImageList = mAdapter.getData();
                    // There are three outcomes: an empty grid for a required item only shows a
                    // prompt; an item already counted in BaseApp.Sctp_Tpsl uploads only when
                    // hasChange is set; any other item uploads without that check.
                    if (selImageList.size() == 0 && "1".equals(type)) {
                        Toast.makeText(WxDemoActivity.this, "请添加图片", Toast.LENGTH_SHORT).show();
                    } else if (BaseApp.Sctp_Tpsl.containsKey(num)) {
                        //判断是否有变化
                        if (hasChange) {
                            // hasChange is set by a non-empty picker result or by a removal
                            // through the preview broadcast.
                            uploadFileList = new ArrayList<>();
                            // Picks one file per image: the crop path when the image was cropped
                            // but not compressed, the compressed path when it was compressed, then
                            // a non-empty Android Q copy path, and otherwise the original path.
                            for (LocalMedia media : selImageList) {
                                String path = "";
                                if(media.isCut() && !media.isCompressed()){
                                    path = media.getCutPath();//裁剪过,使用裁剪过的
                                }else if(media.isCompressed() || (media.isCut() && media.isCompressed())){
                                    path = media.getCompressPath();//压缩过,使用压缩过的
                                }else{
                                    if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                        //判断是否开启了AndroidQTransform
                                        path = media.getAndroidQToPath();//开启了 Android Q 特性,使用 Android Q 特有字段, 用处不大
                                    } else {
                                        path = media.getPath();//原图
                                    }
                                }
                                File file = new File(path);
                                uploadFileList.add(file);
                            }
                            // One file is added per image, so size matches the list. For example,
                            // with type "1", two images and maxImgCount 3, the check passes: 2 ≥ 1
                            // and 2 ≤ 3.
                            int size = uploadFileList.size();
                            int minNum = "1".equals(type) ? 1 : 0;
                            if ((size == selImageList.size()) && (size >= minNum) && size <= maxImgCount) {
                                UpLoadFiles(uploadFileList);
                            } else {
                                Toast.makeText(WxDemoActivity.this, "图片数量不足" + minNum + "张，请添加", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(WxDemoActivity.this, "图片无变化，无需上传", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // First upload for this num: the same path rule and count check apply,
                        // without requiring hasChange.
                        uploadFileList = new ArrayList<>();
                        for (LocalMedia media : selImageList) {
                            String path = "";
                            if(media.isCut() && !media.isCompressed()){
                                path = media.getCutPath();//裁剪过,使用裁剪过的
                            }else if(media.isCompressed() || (media.isCut() && media.isCompressed())){
                                path = media.getCompressPath();//压缩过,使用压缩过的
                            }else{
                                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                    //判断是否开启了AndroidQTransform
                                    path = media.getAndroidQToPath();//开启了 Android Q 特性,使用 Android Q 特有字段, 用处不大
                                } else {
                                    path = media.getPath();//原图
                                }
                            }
                            File file = new File(path);
                            uploadFileList.add(file);
                        }
                        int size = uploadFileList.size();
                        int minNum = "1".equals(type) ? 1 : 0;
                        if ((size == selImageList.size()) && (size >= minNum) && size <= maxImgCount) {
                            UpLoadFiles(uploadFileList);
                        } else {
                            Toast.makeText(WxDemoActivity.this, "图片数量不足" + minNum + "张，请添加", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Applies the same path rule as the upload loop and keeps the list order. A null or empty
     * input returns null rather than an empty list, and that null is what BaseApp.Sctp_tphc
     * receives after an upload with no images.
     */
    private List<String> getPicPathList(List<LocalMedia> images) {
        List<String> pathList = new ArrayList<>();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                String path = "";
                LocalMedia media = images.get(i);
                if(media.isCut() && !media.isCompressed()){
                    path = media.getCutPath();//裁剪过,使用裁剪过的
                }else if(media.isCompressed() || (media.isCut() && media.isCompressed())){
                    path = media.getCompressPath();//压缩过,使用压缩过的
                }else{
                    if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                        //判断是否开启了AndroidQTransform
                        path= media.getAndroidQToPath();//开启了 Android Q 特性,使用 Android Q 特有字段, 用处不大
                    } else {
                        path = media.getPath();//原图
                    }
                }
                pathList.add(path);
            }
            return pathList;
        }
        return null;
    }


    // 临时图片目录
    private String getPath() {
        // Fixed folder under external storage, always ending in a slash so file names can be
        // appended. The mkdirs result is ignored, so an existing folder is not an error.
        String path = Environment.getExternalStorageDirectory() + "/test/image/";
        File file = new File(path);
        if (file.mkdirs()) {// 创建文件夹
        }
        return path;
    }

    /**
     * 判断处理文件的 文件名, 是否超过了 规定的 16位的名称长度
     * 如果是. 那么指定文件名, 并删除原文件.
     * 如果小于. 那么返回原文件
     */
    private File renameFileWhenName2Long(File file) {
        // Null, missing or unnamed files give null. A name longer than 16 characters is moved into
        // the getPath folder under the current milliseconds plus .png; a name of 16 characters or
        // fewer is returned unchanged.
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        String name = file.getName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.length() > 16) {
            String randomName = System.currentTimeMillis() + ".png";
            File newFile = new File(getPath() + randomName);
            file.renameTo(newFile);
            return newFile;
        }
        return file;
    }

    /**
     * 多图上传
     */
    private void UpLoadFiles(ArrayList<File> fileArrayList) {
        // Reuses the inherited HUD when there is one and shows it again only if hidden, so
        // repeated taps do not stack dialogs.
        if (mprogressHUD == null) {
            mprogressHUD = ProgressHUD.show(this, "正在上传...", true, false, null);
        } else if (!mprogressHUD.isShowing()) {
            mprogressHUD.setMessage("正在上传...");
            mprogressHUD.show();
        }
        // The target URL comes from netapi for code 7300, and the request is sent as multipart so
        // the files travel as body parts.
        RequestParams params = new RequestParams(netapi.getPostFileStr("7300"));
        params.setMultipart(true);//设置是否使用multipart

        // Multipart parts are named files0, files1 and so on. The seqno and materialno query
        // parameters are added once, so an empty list still sends those parameters.
        params.addQueryStringParameter("seqno", seqno);
        params.addQueryStringParameter("materialno", num);
        for (int i = 0; i < fileArrayList.size(); i++) {
            File file = fileArrayList.get(i);
            // Part names follow list order, so the first image chosen by the path rule is files0.
            params.addBodyParameter("files" + i, file, null);
        }

        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                try {
                    JSONObject object = new JSONObject(result);
                    // A missing recode or msg stays empty; an empty recode then falls through to
                    // the last branch and shows an empty message.
                    String recode = "";
                    String msg = "";
                    if (object.has("recode")) {
                        recode = object.getString("recode");
                    }
                    if (object.has("msg")) {
                        msg = object.getString("msg");
                    }

                    // Only this code counts as success.
                    if ("000000".equals(recode)) {
                        if (object.has("files")) {
                            filenames = object.getString("files");
                        }
                        if (object.has("filecount")) {
                            filecount = object.getString("filecount");
                        }

                        // Pairs the material number with the server's file names, for example num
                        // "12" and files "x" give "12:x"; the same string goes into clList and
                        // clListMap.
                        String clbh_tp = num+":"+filenames;

                        BaseApp.clList.add(clbh_tp);
                        BaseApp.Sctp_sfsc.put(num, "00");
                        BaseApp.Sctp_Tpsl.put(num, filecount);//图片数量
                        BaseApp.Sctp_Tplj.put(num, filenames);//图片路径
                        BaseApp.Sctp_Tpsl.put(num, String.valueOf(fileArrayList.size()));
                        // Stores the local paths and the image list for num, so reopening this
                        // screen for the same num restores the grid in initWidget.
                        BaseApp.Sctp_tphc.put(num, getPicPathList(selImageList));
                        BaseApp.cllb_item_imgs.put(num, selImageList);
                        //判断处理数量
                        if (fileArrayList.size() == 0){
                            mList.get(position).setFull("0");
                        }else if (fileArrayList.size() == maxImgCount) {
                            mList.get(position).setFull("1");
                        } else {
                            mList.get(position).setFull("9");
                        }

                        BaseApp.Sctp_cllb.put(seqno, mList);
                        if (!selImageList.isEmpty()) {
                            // Builds the clListMap key from the first image's original path: text
                            // after the first dot is dropped, then the path is split on slashes.
                            // The seventh segment is used when there are more than six, otherwise
                            // the last; "/storage/emulated/0/Pictures/x.jpg" gives six segments
                            // and the key "x".
                            String[] arr = selImageList.get(0).getPath().split("\\.")[0].split("/");
                            String path = arr.length > 6 ? arr[6]:arr[arr.length - 1];
                            BaseApp.clListMap.put(path, clbh_tp);
                        }
                        // Clears the getPath folder before finishing; it runs on network failure
                        // too, but not on a failure code or unreadable JSON.
                        deleteGjjTemp();

                        //回传结果
                        Intent intent = new Intent();
                        intent.putExtra("mList", (Serializable) mList);
                        // Result 100 tells the caller that mList carries the updated full flag;
                        // cancel and back use 101.
                        setResult(100, intent);
                        Toast.makeText(WxDemoActivity.this, "上传成功!", Toast.LENGTH_LONG).show();
                        mprogressHUD.dismiss();
                        finish();

                    } else if (recode.equals("299998")) {
                        // This code opens the login screen on top of this one without finishing
                        // it, so returning from login shows this screen again with the HUD already
                        // dismissed.
                        mprogressHUD.dismiss();
                        com.melriza.ykgjj.Common.Util.ToastUtils.showShort(WxDemoActivity.this, msg);
                        Intent intent = new Intent(WxDemoActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.bottom_to_top, 0);
                    } else {
                        mprogressHUD.dismiss();
                        com.melriza.ykgjj.Common.Util.ToastUtils.showShort(WxDemoActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON shows a failure message and dismisses the
                    // HUD; no result is set and the activity stays open.
                    Toast.makeText(WxDemoActivity.this, "上传失败!", Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure leaves every BaseApp map and mList untouched, sets no result,
                // and dismisses the HUD through message 2.
                deleteGjjTemp();
                Toast.makeText(WxDemoActivity.this, "上传失败!", Toast.LENGTH_LONG).show();
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Deletes only the folder's direct entries; listFiles gives null when the folder does not
     * exist, and delete does not remove a subfolder that still has content.
     */
    public void deleteGjjTemp() {
        File file = new File(getPath());
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File file1 : listFiles) {
            file1.delete();
        }
    }




    /**
     * Holds the adapter weakly, so a pending picker result does not by itself keep the adapter
     * alive.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;
        private Handler handler;

        public MyResultCallback(GridImageAdapter adapter, Handler handler) {
            this.handler = handler;
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // When the adapter has been collected, the result is dropped and neither hasChange nor
            // the preview is touched.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
                // An empty or null result still replaces the grid's list but does not set
                // hasChange.
                if (result != null && result.size() != 0) {
                    hasChange = true;
                }
                if (handler != null) {
                    handler.sendEmptyMessage(100);
                }
            }
        }

        @Override
        public void onCancel() {
            // A cancelled pick leaves hasChange as an earlier pick set it.
        }
    }

    /**
     * delete image broadcast
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the picker library's preview deletion action, which initWidget
            // registers and onDestroy unregisters.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                // 预览图片删除事件
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Bundle.getInt gives 0 when the key is absent, so a broadcast without a
                    // position removes the first image.
                    int position = extras.getInt("position");
                    ToastUtils.s(getContext(), "delete image index:" + position);
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    hasChange = true;
                }
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the key-down half of a back press and returns the unchanged mList with
        // result 101, like the cancel button but without its slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.putExtra("mList", (Serializable) mList);
            setResult(101, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁图片缓存
     */
    @Override
    protected void onDestroy() {
        // Unregisters the deletion receiver that initWidget registered, using the same action
        // string.
        super.onDestroy();
        // Clears the picker library's cache folder, which also holds its compressed copies, unless
        // uploaded images kept in BaseApp.cllb_item_imgs still show from there.
        if (BaseApp.cllb_item_imgs.isEmpty()) {
            PictureFileUtils.deleteAllCacheDirFile(this);
        }
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver,
                    "com.luck.picture.lib.action.delete_preview_position");
        }
    }

    /**
     * Returns the activity itself; it is the context for the adapter, the broadcast manager and
     * the deletion toast.
     */
    public Context getContext() {
        return this;
    }

}
