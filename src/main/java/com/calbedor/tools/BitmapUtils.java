/*
 * Loads a Bitmap through loadBitmap and wraps it as a Drawable, either as is, scaled, or
 * center-cropped to a target size. loadBitmap tries a cache file, then a local path, then HTTP.
 * The scale and crop paths recycle each intermediate bitmap once a new one replaces it, so only
 * the returned drawable's bitmap stays live.
 */
package com.calbedor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 图片加载工具：先读本地缓存文件，没有时从网络取回并缓存
 */
public final class BitmapUtils {

    public static Drawable loadDrawable(String url, String savePath) {
        Bitmap bitmap = loadBitmap(url, savePath);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * Scales to width x height; a height of 0 keeps the aspect ratio.
     */
    public static Drawable loadScaledDrawable(String url, String savePath, int width, int height) {
        Bitmap bitmap = loadBitmap(url, savePath);
        if (bitmap == null) {
            return null;
        }
        if (height == 0) {
            // Example: a 400x300 image at width 200 gets height 300*200/400 = 150; Math.max keeps
            // the height at least 1 for very wide images.
            height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        }
        return new BitmapDrawable(scale(bitmap, width, height));
    }

    /**
     * Scales to fill width x height and cuts the overflow off evenly on both sides.
     */
    public static Drawable loadCroppedDrawable(String url, String savePath, int width, int height) {
        Bitmap bitmap = loadBitmap(url, savePath);
        if (bitmap == null) {
            return null;
        }
        // The larger ratio makes both sides reach the target. Example: 400x300 into 200x200 gives
        // ratios 0.5 and 0.667, so 0.667 scales the image to 267x200 and the crop starts at x =
        // 33, y = 0.
        float ratio = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max stops rounding from leaving a side below the target, which would make the
        // crop's createBitmap call fail.
        Bitmap scaled = scale(bitmap, Math.max(width, Math.round(bitmap.getWidth() * ratio)),
                Math.max(height, Math.round(bitmap.getHeight() * ratio)));
        Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2,
                (scaled.getHeight() - height) / 2, width, height);
        // createBitmap may hand back the source itself, which must not be recycled because it is
        // the bitmap being returned.
        if (cropped != scaled) {
            recycle(scaled);
        }
        return new BitmapDrawable(cropped);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Only a distinct result frees the input; createScaledBitmap returns the same object when
        // the size already matches.
        if (scaled != bitmap) {
            recycle(bitmap);
        }
        return scaled;
    }

    /**
     * Reads savePath when it exists, else url (a local file or an http address). A fetched image
     * is kept at savePath when one is given. Returns null on any failure.
     */
    private static Bitmap loadBitmap(String url, String savePath) {
        try {
            // decodeFile can itself return null for an unreadable file, and that null is passed on
            // like any other failure.
            if (savePath != null && FileUtility.fileExists(savePath)) {
                return BitmapFactory.decodeFile(savePath);
            }
            if (FileUtility.fileExists(url)) {
                return BitmapFactory.decodeFile(url);
            }
            if (savePath == null) {
                return BitmapFactory.decodeStream(HttpUtility.httpGetInputStream(url));
            }
            // written under a temporary name first, so a broken transfer leaves no cache file
            File parent = new File(savePath).getParentFile();
            if (parent != null) {
                FileUtility.makeDir(parent.getAbsolutePath());
            }
            FileUtility.writeStream(HttpUtility.httpGetInputStream(url), savePath + ".part");
            new File(savePath + ".part").renameTo(new File(savePath));
            return BitmapFactory.decodeFile(savePath);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtility.deleteFile(savePath + ".part");
            return null;
        }
    }
}
