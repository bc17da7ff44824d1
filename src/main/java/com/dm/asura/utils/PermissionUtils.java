/*
 * Groups checks for runtime permissions, installed apps and microphone access. Most methods are
 * single lookups through PackageManager or Context permission checks. requestStoragePermission
 * starts the system dialog, and its answer arrives in the activity's onRequestPermissionsResult
 * with request code 1. probeRecordAudio and canRecordAudio test the microphone by actually
 * starting an AudioRecord. showPermissionTip maps numeric codes to toast messages.
 */
package com.dm.asura.utils;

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

import java.util.List;
import java.util.Locale;

public class PermissionUtils
{
	public static final int RESULT_ERROR = -1; // 啟用拒絕
	public static final int RESULT_FAILURE = -2; // 其它失敗，被系統權限關閉
	public static final int RESULT_SUCCESS = 1; // 啟用成功

	/**
	 * These static audio settings are read by canRecordAudio. bufferSize is overwritten on each
	 * call, so the values are shared by all callers.
	 */
	public static int audioSource = MediaRecorder.AudioSource.MIC;
	// 设置音频的录制的采样率,可以更改,44100,是所有安卓设备都支持的频率
	public static int sampleRate = 44100;
	// 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	// 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	public static int bufferSize = 0;

	private static final int STORAGE_REQUEST_CODE = 1;

	private static String[] STORAGE_PERMISSIONS =
	{ 
	    Manifest.permission.READ_EXTERNAL_STORAGE,
	    Manifest.permission.WRITE_EXTERNAL_STORAGE 
	};

	/**
	 * whether download manager is enabled
	 * 
	 * @return
	 */
	public static boolean isDownloadManagerEnabled(Context ctx)
	{
		try
		{
			PackageManager pkmgr = ctx.getPackageManager();
			int state = pkmgr.getApplicationEnabledSetting("com.android.providers.downloads");
			// Only the three disabled states count as disabled; default and enabled count as
			// enabled. An unknown package makes the lookup throw, which is caught and returns
			// false.
			return !(PackageManager.COMPONENT_ENABLED_STATE_DISABLED == state || PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER == state || PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED == state);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Request SD card read/write permission
	 * 
	 * @param activity
	 */
	public static void requestStoragePermission(Activity activity)
	{
		// Only write permission is checked. When it is missing, read and write are requested
		// together; when it is granted, no request is made.
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			//在onRequestPermissionsResult中处理回调
			ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
		}
	}

	public static boolean hasLocationPermission(Context context)
	{

		PackageManager pm = context.getPackageManager();
		// Checks coarse location against this app's own package name.
		boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()));

		return permission;
	}

	public static boolean hasAudioPermissions(Context context)
	{
		// Both RECORD_AUDIO and MODIFY_AUDIO_SETTINGS must be granted.
		// checkCallingOrSelfPermission also grants when an IPC caller holds the permission.
		int record = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
		if (record != PackageManager.PERMISSION_GRANTED)
			return false;

		int audio = context.checkCallingOrSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);
		if (audio != PackageManager.PERMISSION_GRANTED)
			return false;

		return true;
	}

	public static boolean hasCameraPermission(Context context)
	{
		int cam = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
		return cam == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasStoragePermissions(Context context)
	{
		int write = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (write != PackageManager.PERMISSION_GRANTED)
			return false;

		int read = context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		if (read != PackageManager.PERMISSION_GRANTED)
			return false;

		return true;
	}

	public static boolean hasContactsPermission(Context context)
	{
		int mode = context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
		return mode == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns true as soon as one listed permission is denied for this package. Returns false when
	 * none are denied, including when no permissions are passed.
	 */
	public boolean hasAnyPermission(Context context, String... permissions)
	{
		for(String permission : permissions)
			if(lacksPermission(context, permission))
				return true;
			
		return false;
	}
	
	
	private boolean lacksPermission(Context context, String permission)
	{
		//PERMISSION_DENIED = -1, PERMISSION_GRANTED = 0
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_DENIED;
	}

	public static void showPermissionTip(Context context, int value)
	{
		// Codes 10 to 60 in steps of 10 each show one toast. Code 30 uses a literal low SD card
		// space message instead of a string resource, and any other value shows nothing.
		switch (value)
		{
		case 10:
			DialogUtils.showToastLow(context, context.getResources().getString(R.string.lb_permission_record_audio));
			break;
		case 20:
			DialogUtils.showToastLow(context, context.getResources().getString(R.string.lb_permission_read_external_storage));
			break;
		case 30:
			DialogUtils.showToastLow(context, "SD卡空间不足");
			break;
		case 40:
			DialogUtils.showToastLow(context, context.getResources().getString(R.string.lb_permission_camera));
			break;
		case 50:
			DialogUtils.showToastLow(context, context.getResources().getString(R.string.lb_permission_contacts));
			break;
		case 60:
			DialogUtils.showToastLow(context, context.getResources().getString(R.string.lb_permission_location));
			break;
		}
	}

	// 检测录音权限
	public static int probeRecordAudio()
	{
		// The result stays RESULT_SUCCESS unless a branch below changes it. Every path after a
		// successful start stops and releases the recorder.
		int result = 1;
		int recBufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);

		short[] point = new short[recBufSize];
		try
		{
			audioRecord.startRecording();
		}
		catch (Exception e)
		{
			if (audioRecord != null)
				audioRecord.release();

			// An exception from startRecording means the microphone could not be opened, and the
			// recorder is released before returning.
			return PermissionUtils.RESULT_FAILURE;
		}

		int pointNum = 0;
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED)
		{
			if (audioRecord != null)
			{
				audioRecord.stop();
				audioRecord.release();
			}
			result = PermissionUtils.RESULT_ERROR;
		}
		else
		{

			// A single read of up to recBufSize samples. Zero or a negative error code counts as
			// RESULT_FAILURE.
			pointNum = audioRecord.read(point, 0, point.length);
			if (pointNum <= 0)
			{
				if (audioRecord != null)
				{
					audioRecord.stop();
					audioRecord.release();
				}
				result = PermissionUtils.RESULT_FAILURE;
			}
			else
			{
				if (audioRecord != null)
				{
					audioRecord.stop();
					audioRecord.release();
				}
			}

		}

		return result;
	}

	public static boolean canRecordAudio(Context mContext)
	{
		bufferSize = 0;

		// If the device does not support this configuration, getMinBufferSize returns a negative
		// error value, and the constructor below throws IllegalArgumentException, which this
		// method does not catch.
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

		// 创建AudioRecord对象
		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

		try
		{
			audioRecord.startRecording();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		// 3 is AudioRecord.RECORDSTATE_RECORDING. An IllegalStateException swallowed above shows
		// up here as false.
		boolean recording = audioRecord.getRecordingState() == 3;

		if (recording)
		{
			audioRecord.stop();
			audioRecord.release();
		}

		return recording;
	}

	public static boolean isQqInstalled(Context context)
	{
		boolean isQq = false;
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		if(packageInfos!=null)
		{
			for(int i=0;i<packageInfos.size();i++)
			{
				// Exact, case-sensitive comparison on each installed package name. The loop stops
				// at the first match.
				if(packageInfos.get(i).packageName.equals("com.tencent.mobileqq"))
				{
					isQq = true;
					break;
				}
			}
		}
		
		return isQq;
	}
	
	public static boolean isWeiboInstalled(Context context) 
	{ 
		// Unlike isQqInstalled, each name is lowercased with the English locale before comparing,
		// and a null manager returns false.
		PackageManager manager =context.getApplicationContext().getPackageManager(); 
       if (manager == null) { 
           return false; 
       } 
       List<PackageInfo> pkgList = manager.getInstalledPackages(0); 
       for (PackageInfo pi : pkgList) { 
           if ("com.sina.weibo".equals(pi.packageName
                           .toLowerCase(Locale.ENGLISH))) { 
               return true; 
           } 
       } 
       return false; 
   } 
}
