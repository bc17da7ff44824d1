/*
 * Creates the app's root, injection, temp and image folders from AppConstants paths, measures the
 * last three and clears them. getCacheSize and clearCache walk the same three folders, and
 * clearCache also empties the image loader's own caches. The listing and index helpers read only
 * one folder's direct children.
 */
package com.dm.asura.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.dm.asura.qcxdr.constant.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类.
 */
public class FileUtils {

    /**
     * Comes back as the requestCode in the Activity's onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1; // 权限请求码
    private static String[] PERMISSIONS = {
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };  //　联合用来获取权限数组

    /**
     * mkdirs also creates missing parents, and folders that already exist are left alone.
     */
    public static void createCacheDirs() {
        File q = new File(AppConstants.ROOT_DIR);
        if (!q.exists()) q.mkdirs();
        File r = new File(AppConstants.INJECTION_DIR);
        if (!r.exists()) r.mkdirs();
        File s = new File(AppConstants.TEMP_DIR);
        if (!s.exists()) s.mkdirs();
        File t = new File(AppConstants.IMAGE_DIR);
        if (!t.exists()) t.mkdirs();
    }

    /**
     * 列出这个文件夹下指定拓展名的文件名
     *
     * @param folder 检测文件夹
     * @param ext    拓展名
     */
    public static List<String> listFilesWithExtension(File folder, String ext) {
        List<String> fileList = new ArrayList<>();
        File files[] = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // The extension is the text after the last dot, compared case-sensitively:
                    // clip_3.mp4 gives mp4, and a name with no dot is compared whole because
                    // lastIndexOf returns -1.
                    if (ext.equals(file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()))) {
                        fileList.add(file.getName());
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * 获取这种命名方式（主体名_序号.拓展名）下已有的最大序号
     *
     * @param folder 文件夹
     * @param ext    拓展名
     * @param player 主体名
     */
    public static String nextFileIndex(File folder, String ext, String player) {
        List<String> fileList = listFilesWithExtension(folder, ext);
        int index = 0;
        if (fileList != null && fileList.size() > 0) {
            for (String name : fileList) {
                if (name.startsWith(player + "_")) {
                    // Reads the text between the first underscore and the first dot, so for player
                    // song the files song_2.mp3 and song_7.mp3 give 7, no match gives 0, and
                    // song_a.mp3 makes Integer.valueOf throw NumberFormatException.
                    index = Math.max(index, Integer.valueOf(name.substring(name.indexOf("_") + 1, name.indexOf("."))));
                }
            }
        }
        return String.valueOf(index);
    }

    /**
     * mkdir creates only the last path segment. The File is returned whether or not creation
     * worked, and null is returned only when new File throws, as for a null path.
     */
    public static File createDirectory(String path) {// 创建新目录
        File dirFile = null;
        try {
            dirFile = new File(path);
            if (!dirFile.exists())
                dirFile.mkdir();
        } catch (Exception e) {
        }
        return dirFile;
    }

    public static void requestStoragePermission(Activity activity) {
        // Only the write permission is checked. If it is missing, all three PERMISSIONS entries
        // are requested together and the answer arrives later.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Gives the total bytes across the three folders, so 1,572,864 bytes is formatted as 1.50M.
     */
    public static String getCacheSize() {
        File temp = new File(AppConstants.TEMP_DIR);
        File injection = new File(AppConstants.INJECTION_DIR);
        File image = new File(AppConstants.IMAGE_DIR);
        double size = 0;
        size += getDirSize(injection);
        size += getDirSize(temp);
        size += getDirSize(image);
        return formatSize(size);
    }

    public static long getDirSize(File dir) {
        long size = 0;
        if (dir == null || !dir.exists()) {
            return 0L;
        } else {
            try {
                // If listFiles returns null, the NullPointerException from files.length is caught
                // and that folder counts as 0.
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // 子目录递归统计，文件直接累加大小
                    if (files[i].isDirectory()) {
                        size += getDirSize(files[i]);
                    } else {
                        size += files[i].length();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return size;
        }
    }

    /**
     * 转换文件大小
     */
    public static String formatSize(double fileS) {
        String fileSizeStr;
        // Each step divides by 1024: under 1024 bytes shows 0K and 1536 bytes gives 1.50K.
        // Double.toString feeds BigDecimal, so the two-place half-up rounding works on the printed
        // decimal.
        double kiloByte = fileS / 1024;
        if (kiloByte < 1) {
            fileSizeStr = "0K";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                BigDecimal result = new BigDecimal(Double.toString(kiloByte));
                fileSizeStr = result.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "K";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                    fileSizeStr = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "M";
                } else {
                    double teraBytes = gigaByte / 1024;
                    if (teraBytes < 1) {
                        BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
                        fileSizeStr = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "GB";
                    } else {
                        BigDecimal result4 = new BigDecimal(teraBytes);
                        fileSizeStr = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "TB";
                    }
                }
            }
        }

        return fileSizeStr;
    }

    public static void deleteFilesIn(File dir) {
        if (dir == null || !dir.exists()) return;
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) return;

        // Only direct children are deleted. A subfolder goes only if it is already empty, since
        // File.delete fails otherwise, and non-writable entries and failed deletes are skipped
        // silently.
        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                if (files[i].canWrite())
                    files[i].delete();
            }
        }
    }

    /**
     * 清除app缓存
     */
    public static void clearCache() {
        //清除内存和文件图片缓存
        ImageLoader.getInstance().clearMemoryCache();
        // The image loader's memory and disk caches go first, then the app's three folders;
        // ROOT_DIR itself is untouched.
        ImageLoader.getInstance().clearDiskCache();

        File injection = new File(AppConstants.INJECTION_DIR);
        deleteFilesIn(injection);

        File temp = new File(AppConstants.TEMP_DIR);
        deleteFilesIn(temp);

        File image = new File(AppConstants.IMAGE_DIR);
        deleteFilesIn(image);
    }

}
