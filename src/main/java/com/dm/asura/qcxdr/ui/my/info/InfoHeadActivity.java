/*
 * Shows the user's avatar and lets them pick a new one or save the current one to the gallery,
 * then updates the user once an upload reports success. onCreate reads the QcxUser extra and the
 * image loader's disk cache, binds views, displays the avatar and registers a local receiver.
 * Choosing a new avatar opens the photo picker. onActivityResult turns the picked or cropped image
 * into a list of file paths and starts ImageUploadActivity with them. When ImageUploadReceiver
 * gets a success broadcast with a URL, it stores the URL on the user, persists it, redisplays it
 * and sets the activity result so the caller gets the updated user.
 */
package com.dm.asura.qcxdr.ui.my.info;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.constant.AppConstants;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.answers.edit.ImageUploadActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.BitmapFileUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.PermissionUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.qcxdr.utils.imageLoader.GlidePhotoLoader;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rain.coder.photopicker.controller.a;
import rain.coder.photopicker.controller.a.a_2;

public class InfoHeadActivity extends MySwipeBackActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.iv_right)
    ImageView iv_right;

    @BindView(R.id.iv_head)
    ImageView iv_head;

    /**
     * Rebuilt on each showDialog call, so dismissHeadDialog only closes the most recent dialog;
     * null until the first one is shown.
     */
    AlertDialog headDialog = null;
    TextView changeHeadView;
    TextView saveHeadView;
    TextView tv_cancle;

    /**
     * Must be supplied as the "user" extra, because loadHeadImage reads its headimgurl during
     * onCreate; it is changed and handed back when an upload succeeds.
     */
    QcxUser user;

    /**
     * Universal Image Loader's disk cache, used by saveHeadToLocal to find the downloaded file
     * behind the avatar URL.
     */
    DiskCache diskCache;

    ImageUploadReceiver imageUploadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myinfo_head);
        // The user is read before init because loadHeadImage, reached through init, needs
        // headimgurl.
        user = (QcxUser) getIntent().getSerializableExtra("user");
        diskCache = ImageLoader.getInstance().getDiskCache();
        init();
        registerUploadReceiver();
    }

    void init(){
        ButterKnife.bind(this);
        tv_title.setText(getString(R.string.lb_selfhead));
        iv_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_more));
        iv_right.setVisibility(View.VISIBLE);
        HeaderLayoutUtils.layoutHeaderViews(this,iv_back,tv_title,null,iv_right);
        loadHeadImage();
    }

    /**
     * With no avatar URL set, the change/save dialog opens by itself after 500 ms rather than
     * showing an empty image, unless the screen is closing by then.
     */
    void loadHeadImage(){
        if(!StringUtils.isEmpty(user.headimgurl)){
            // This path also runs after a successful upload, when the receiver has just replaced
            // headimgurl, so the new image replaces the old one.
            ImageLoader.getInstance().displayImage(user.headimgurl,iv_head, ImageOptions.getAvatarOptions());
        }else{
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showDialog();
                    }
                }
            },500);
        }
    }

    /**
     * The receiver goes through LocalBroadcastManager, so only broadcasts sent inside this app's
     * process reach it; onDestroy unregisters it.
     */
    void registerUploadReceiver(){
        imageUploadReceiver = new ImageUploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.chehexun.action.ACTION_IMAGE_UPLOAD_SUCCESS");
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(imageUploadReceiver,intentFilter);
    }

    @OnClick(R.id.iv_right)
    void clcikright(){
        // Without storage permission no dialog appears: a toast is shown and permission requested,
        // and the user has to tap again after granting it.
        if(PermissionUtils.hasStoragePermissions(this)){
            showDialog();
        }else{
            DialogUtils.showToastLow(this,getString(R.string.lb_permission_read_external_storage));
            PermissionUtils.requestStoragePermission(this);
        }

    }

    /**
     * Builds a new full-screen dialog each time, and wires its change, save and cancel buttons
     * plus an empty area that closes it.
     */
    void showDialog(){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_infohead,null);
        headDialog = new AlertDialog.Builder(this, R.style.dialog_infogather_sex).create();
        headDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        headDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        headDialog.setCanceledOnTouchOutside(true);
        // The custom view and full-screen size are applied after show(), when the dialog has built
        // its own window content, so they replace that content.
        headDialog.show();
        headDialog.getWindow().setContentView(dialogView);
        headDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        changeHeadView = (TextView)dialogView.findViewById(R.id.tv_change_head);
        saveHeadView = (TextView)dialogView.findViewById(R.id.tv_save_head);
        tv_cancle = (TextView)dialogView.findViewById(R.id.tv_cancle);
        // Tapping the empty part of the layout closes the dialog, as well as touches outside the
        // window.
        dialogView.findViewById(R.id.v_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHeadDialog();
            }
        });
        changeHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openPhotoPicker();
               dismissHeadDialog();
            }
        });
        saveHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs an avatar URL; without one a prompt toast is shown and the dialog
                // stays open.
                if(StringUtils.isEmpty(user.headimgurl)){
                    DialogUtils.showToastLow(mContext,getString(R.string.lb_up_user_head));
                    return;
                }
                saveHeadToLocal();
                dismissHeadDialog();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHeadDialog();
            }
        });
    }

    /**
     * 保存用户头像到相册
     */
    void saveHeadToLocal() {
        // The same checks are repeated here, so a missing URL or an absent disk cache is reported
        // as a failed save.
        if (StringUtils.isEmpty(user.headimgurl)) {
            showSaveFailed();
            return;
        }
        if (diskCache == null) {
            showSaveFailed();
            return;
        }
        File sdFile = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(sdFile.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space in KB is block size times available blocks divided by 1024: 4096-byte blocks
        // with 500 available give 2,048,000 bytes, or 2000 KB. That is below the 2048 KB (2 MB)
        // minimum, so the save is refused with a toast.
        long availableSize = blockSize * availableBlocks / 1024;
        long minsize = 2 * 1024;
        if (availableSize < minsize) {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_not_enough_space));
            return;
        }
        // get cache file
        File cachedImageFile = diskCache.get(user.headimgurl);
        Bitmap directCacheBitmap = null;

        if (cachedImageFile != null) {
            // If the cached file cannot be decoded into a bitmap, the save is reported as failed
            // and nothing is written.
            Bitmap bitmap = BitmapFactory.decodeFile(cachedImageFile.getAbsolutePath());
            if (bitmap == null) {
                showSaveFailed();
                return;
            }
            File photoFile = null;
            File dir = new File(AppConstants.IMAGE_DIR);
            if (!dir.exists() && dir != null) {
                dir.mkdirs();
            }
            // A new name from ImageOptions gives each save its own JPEG in IMAGE_DIR.
            String fileName = ImageOptions.newImageFileName();
            photoFile = new File(dir, fileName);
            BitmapFileUtils.saveJpeg(bitmap, photoFile);

            // Make sure the saved photo is indexed by the media scanner
            MediaScannerConnection.scanFile(this,
                    new String[]{photoFile.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("MediaScanWork", "mNewPhotoFile " + path + " was scanned seccessfully: " + uri);
                        }
                    });
            // The decoded bitmap is kept so it can be recycled once the save is done.
            directCacheBitmap = bitmap;
            DialogUtils.showToast(this,getString(R.string.msg_bmp_saved, photoFile.getAbsolutePath()));
        } else {
            // When the URL is not in the cache, headimgurl is tried as a local file path. If that
            // file exists, its own path is reported as saved and nothing is copied.
            File file = new File(user.headimgurl);
            if (file.exists()) {
                DialogUtils.showToast(this,getString(R.string.msg_bmp_saved, file.getAbsolutePath()));
            } else {
                showSaveFailed();
            }
        }
        // Only the bitmap decoded from the cache is recycled; the local-path branch never decodes
        // one.
        if (directCacheBitmap != null && directCacheBitmap.isRecycled() == false) {
            directCacheBitmap.recycle();
        }
    }

    private void showSaveFailed() {
        DialogUtils.showToast(this,getString(R.string.lb_image_saved_failed));
    }

    void dismissHeadDialog(){
        // Guards against a dismiss before any dialog has been created.
        if(headDialog != null){
            headDialog.dismiss();
        }
    }

    /**
     * 打开图片选择面板，选择头像
     */
    public void openPhotoPicker() {
        // Permission is checked again here because this method is public and can be reached
        // without clcikright; the fallback toast and request match that method.
        if(PermissionUtils.hasStoragePermissions(this)){
            a_2 photoPickerBuilder = new a_2(this);
            photoPickerBuilder.b(new GlidePhotoLoader())
                    .bN(true)
                    .bO(true)
                    .bP(false)
                    .hX(1)
                    .hW(a.bMO)
                    .hV(3)
                    .WK();
        }else{
            DialogUtils.showToastLow(this,getString(R.string.lb_permission_read_external_storage));
            PermissionUtils.requestStoragePermission(this);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results are handled, and only for request code 10001; any other result
        // is ignored.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode) {
                case 10001:
                    final List<String> selectedImages = new ArrayList<>();
                    ArrayList<String> photoPickerList = intent.getStringArrayListExtra("extra_string_array_list");
                    // When a.bMU.WF() returns true, the image comes from the "extra_clip_photo"
                    // URI; otherwise the paths in "extra_string_array_list" are used as they are.
                    if(a.bMU.WF()){
                        String uri = intent.getStringExtra("extra_clip_photo");
                        final Uri destinationUri = Uri.parse(uri);
                        if (destinationUri != null && !StringUtils.isEmpty(destinationUri.toString())) {
                            // The cropped bitmap is shown right away as a preview, then saved
                            // again as a JPEG. The path of that saved file, not the URI, is what
                            // gets uploaded.
                            Bitmap bitmap = BitmapFileUtils.loadBitmapFromUri(mContext,destinationUri);
                            if (bitmap != null) {
                                iv_head.setImageBitmap(bitmap);
                                // The path is joined by plain concatenation, so this relies on
                                // IMAGE_DIR ending with a path separator.
                                String imageName = AppConstants.IMAGE_DIR+ ImageOptions.newImageFileName();
                                File desFileName = new File(imageName);
                                BitmapFileUtils.saveJpeg(bitmap,desFileName);
                                // Asks the media scanner to index the cropped image's URI.
                                Intent intentb = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri Turi = destinationUri;
                                intentb.setData(Turi);
                                sendBroadcast(intentb);
                                selectedImages.add(desFileName.getAbsolutePath());
                            }
                        }

                    }else{
                        if(photoPickerList!=null&&!photoPickerList.isEmpty()){
                            selectedImages.addAll(photoPickerList);
                        }
                    }
                    // The upload screen is started 500 ms later with the paths as "images" and the
                    // user-head from-type. An empty list shows a toast asking the user to choose
                    // again.
                    if(!selectedImages.isEmpty()){
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(InfoHeadActivity.this, ImageUploadActivity.class);
                                intent.putExtra("images",(Serializable) selectedImages);
                                intent.putExtra("fromType",ImageUploadActivity.FROM_TYPE_USER_HEAD);
                                startActivity(intent);
                            }
                        },500);
                    }else{
                        DialogUtils.showToastLow(this,getString(R.string.lb_selete_imgae_again));
                        return;
                    }

                    break;
            }
        }
    }

    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops upload broadcasts from reaching an activity that has been destroyed.
        if(imageUploadReceiver != null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(imageUploadReceiver);
        }
    }

    /**
     * An inner class, so it changes the outer activity's user and calls its methods directly.
     */
    class ImageUploadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the upload-success action registered in registerUploadReceiver is acted on.
            if(intent != null &&intent.getAction() == "com.chehexun.action.ACTION_IMAGE_UPLOAD_SUCCESS"){
                String url = intent.getStringExtra("url");
                // A non-empty URL updates and persists the user, redisplays the avatar and sets
                // RESULT_OK with the user, which the caller receives when this screen finishes. An
                // empty URL only shows an error toast.
                if(!StringUtils.isEmpty(url)){
                    user.headimgurl = url;
                    UserDao.save(user);
                    loadHeadImage();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("user",user);
                    InfoHeadActivity.this.setResult(Activity.RESULT_OK,resultIntent);
                }else{
                    DialogUtils.showToastLow(mContext,getString(R.string.lb_imgae_up_error));
                }
            }
        }
    }

}
