/*
 * Groups static helpers for runtime permissions and installed apps. Some helpers query Context or
 * PackageManager grants, and one asks the user for storage permission. Another maps a numeric code
 * to a permission dialog message. Two helpers probe the microphone by actually starting an
 * AudioRecord, and two others scan the installed packages for a given package name. The public
 * audio fields are read and written by isHasPermission only. getRecordState passes its own
 * literals, which equal those fields' initial values.
 */
package com.dm.asura.qcxdr.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PermissionUtils {
    /**
     * Both storage permissions are requested together, although only write permission is checked
     * before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Request code passed to requestPermissions, which the activity's permission result callback
     * receives back.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Only asks when write permission is missing. The answer arrives asynchronously through the
     * activity, so this method does not report the result.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * 检查是否可以获取位置权限
     */
    public static boolean hasCanLocation(Context mContext) {
        // Only coarse location is checked, so an app granted just fine location would get false
        // here.
        PackageManager pm = mContext.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm
                .checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                        mContext.getPackageName()));
        if (permission) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 检查是否可以录音权限
     */
    public static boolean hasCanRecordAudio(Context mContext) {
        boolean isCanRecord = false;
        // Both permissions must be granted. If either is missing the result is false.
        int audio = mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        int audioSetting = mContext.checkCallingOrSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        if (audio == PackageManager.PERMISSION_GRANTED && audioSetting == PackageManager.PERMISSION_GRANTED) {
            isCanRecord = true;
        }
        return isCanRecord;
    }

    /**
     * 检查是否可以录像权限
     */
    public static boolean hasCanRecordVideo(Context mContext) {
        boolean isCanRecord = false;
        int video = mContext.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        if (video == PackageManager.PERMISSION_GRANTED) {
            isCanRecord = true;
        }
        return isCanRecord;
    }

    /**
     * 检查是否可以写内存
     */
    public static boolean hasCanWrite(Context mContext) {
        boolean isCanWrite = false;
        // Requires both write and read storage permission to return true.
        int write = mContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED) {
            isCanWrite = true;
        }
        return isCanWrite;
    }


    /**
     * 检查是否可以读取联系人
     */
    public static boolean checkPermissionContacts(Context mContext) {
        boolean isCanWrite = false;
        int contcat = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        if (contcat == PackageManager.PERMISSION_GRANTED) {
            isCanWrite = true;
        }
        return isCanWrite;
    }

    /**
     * 返回true说明有权限需要加载
     *
     * @param permissions
     * @return
     */
    public boolean lacksPermissions(Context mContext, String... permissions) {
        boolean lPermission = false;
        for (String permission : permissions) {
            if (lacksPermission(mContext, permission)) {
                lPermission = true;
                break;
            }
        }
        return lPermission;
    }

    /**
     * 判断是否缺少权限
     *
     * @param permission
     * @return
     */
    private boolean lacksPermission(Context mContext, String permission) {
        PackageManager pkm = mContext.getPackageManager();
        // Only PERMISSION_DENIED counts as lacking, checked against this app's package name.
        boolean peg = pkm.checkPermission(permission, mContext.getPackageName()) == PackageManager.PERMISSION_DENIED;
        return peg;

    }

    /**
     * 权限提示
     *
     * @param mContext
     * @param pms      =10：录音
     *                 =20：读取内存
     *                 =30：sd卡空间不足
     *                 =40：相机
     *                 =50：通信录
     *                 =60：地址
     */
    public static void showPermissionMsg(Context mContext, int pms) {
        // Codes that do not match any case show nothing. Code 30 uses a literal message instead of
        // a string resource.
        switch (pms) {
            case 10:
                //录音
                DialogUtils.showMessage(mContext, mContext.getResources().getString(R.string.lb_permission_record_audio));
                break;
            case 20:
                //读取内存
                DialogUtils.showMessage(mContext, mContext.getResources().getString(R.string.lb_permission_read_external_storage));
                break;
            case 30:
                //内存空间不足
                DialogUtils.showMessage(mContext, "SD卡空间不足");
                break;
            case 40:
                //相机
                DialogUtils.showMessage(mContext, mContext.getResources().getString(R.string.lb_permission_camera));
                break;
            case 50:
                //通信录
                DialogUtils.showMessage(mContext, mContext.getResources().getString(R.string.lb_permission_contacts));
                break;
            case 60:
                //地址
                DialogUtils.showMessage(mContext, mContext.getResources().getString(R.string.lb_permission_location));
                break;
            default:
                break;
        }

    }

    /**
     * Recording settings shared with isHasPermission. Changing them affects that probe but not
     * getRecordState, which uses its own literals.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Overwritten with the minimum buffer size on each isHasPermission call.
     */
    public static int bufferSizeInBytes = 0;

    public static final int STATE_SUCCESS = 1;
    /**
     * Denied or unreadable microphone. STATE_RECORDING below is returned when the recorder ends up
     * in an unexpected state, such as the microphone being held elsewhere.
     */
    public static final int STATE_NO_PERMISSION = -2;
    public static final int STATE_RECORDING = -1;


    /**
     * 录音权限状态：试录一段并读取数据
     */
    public static int getRecordState() {
        int permissionState = STATE_SUCCESS;
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        short[] point = new short[bufferSize];
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return STATE_NO_PERMISSION;
        }
        // This check must come before the read, which would give no data when the recorder never
        // reached a usable state.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return STATE_RECORDING;
        }
        int pointNum = audioRecord.read(point, 0, point.length);
        if (pointNum <= 0) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return STATE_NO_PERMISSION;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        return permissionState;
    }

    /**
     * Treats the microphone as available only if startRecording leaves the recorder in
     * RECORDSTATE_RECORDING. A thrown IllegalStateException is printed and ends up as false.
     */
    public static boolean isHasPermission(Context context) {
        boolean isHasPermission = false;
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        // 开始录音
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            isHasPermission = true;
            audioRecord.stop();
            // 释放资源
            audioRecord.release();
        }

        return isHasPermission;
    }

    /**
     * 判断是QQ否可用
     *
     * @param context
     * @return
     */
    public static boolean isQQClientAvailable(Context context) {
        // Scans every installed package for an exact, case-sensitive match. A null list gives
        // false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean isenable = false;
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    isenable = true;
                    break;
                }
            }
        } else {
            isenable = false;
        }
        return isenable;
    }

    /**
     * Package names are lowercased with Locale.ENGLISH before comparing, so a mixed-case name
     * still matches. A null PackageManager gives false.
     */
    public static boolean isWeiboInstalled(Context context) {
        boolean result = false;
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (null == pm) {
            return result;
        }
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

        for (PackageInfo pi : installedPackages) {
            String pName = pi.packageName.toLowerCase(Locale.ENGLISH);
            if ("com.sina.weibo".equals(pName)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
