/*
 * Supplies Universal Image Loader display settings for rectangular and avatar images. Every
 * builder uses the same settings apart from the placeholder drawable, which shows while loading,
 * for an empty URI and on failure. Images are decoded with an integer subsample and RGB_565,
 * honour EXIF orientation and are cached in memory and on disk. The getters build their options on
 * the first call and return that instance afterwards, each keeping its own field, while
 * createOptions builds a fresh one per call.
 */
package com.dm.asura.utils;

import android.graphics.Bitmap;

import com.dm.asura.qcxdr.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.UUID;

public class ImageOptions
{
    /**
     * Each field holds one lazily built instance, and null means its getter has not run yet.
     * getDefaultRectOptions, getRectOptions and getRectOptionsAlt produce equal settings but
     * separate objects, and so do the two avatar getters.
     */
    private static DisplayImageOptions rectangleOptionsCached = null;
    private static DisplayImageOptions avatarOptionsCached = null;

    private static DisplayImageOptions rectangleOptions;

    private static DisplayImageOptions avatarOptions;

    private static DisplayImageOptions rectangleOptionsAlt;

    /**
     * 矩形默认图的显示配置，懒加载并缓存。
     */
    public static DisplayImageOptions getDefaultRectOptions()
    {
        if (rectangleOptionsCached == null)
        {
            // IN_SAMPLE_INT lets decoding shrink the image by a whole-number factor toward the
            // target size. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and
            // keeps no transparency.
            rectangleOptionsCached = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.defaultimage_rectangle)
                    .showImageForEmptyUri(R.drawable.defaultimage_rectangle)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.defaultimage_rectangle)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return rectangleOptionsCached;
    }


    /**
     * 头像默认图的显示配置，懒加载并缓存。
     */
    public static DisplayImageOptions getDefaultAvatarOptions()
    {
        if (avatarOptionsCached == null)
        {
            avatarOptionsCached = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.avatar_default)
                    .showImageForEmptyUri(R.drawable.avatar_default)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.avatar_default)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return avatarOptionsCached;
    }

    public static DisplayImageOptions getRectOptions()
    {
        if (rectangleOptions == null)
        {
            rectangleOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.defaultimage_rectangle)
                    .showImageForEmptyUri(R.drawable.defaultimage_rectangle)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.defaultimage_rectangle)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return rectangleOptions;
    }

    public static DisplayImageOptions getAvatarOptions()
    {
        if (avatarOptions == null)
        {
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.avatar_default)
                    .showImageForEmptyUri(R.drawable.avatar_default)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.avatar_default)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return avatarOptions;
    }



    /**
     * Not cached: each call builds a new object, so callers reusing one drawable should keep the
     * result.
     */
    public static DisplayImageOptions createOptions(int defaultResId)
    {
        return  new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .considerExifParams(true)
                .showImageOnFail(defaultResId)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions getRectOptionsAlt()
    {
        if (rectangleOptionsAlt == null)
        {
            rectangleOptionsAlt = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.defaultimage_rectangle)
                    .showImageForEmptyUri(R.drawable.defaultimage_rectangle)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.defaultimage_rectangle)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return rectangleOptionsAlt;
    }

    /**
     * 生成表示存储目录中新的文件名
     */
    public static String newImageFileName()
    {
        // A random UUID gives a 36-character name plus .jpg, so no check against existing files is
        // made.
        String filename = UUID.randomUUID().toString() + ".jpg";
        return filename;
    }
}
