/*
 * Decodes a file twice: first for its bounds only, then for its pixels at a power-of-two sample
 * size.
 */
package me.weyye.todaynews.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标宽高缩小采样读取本地图片。
 */
public class BitmapUtil {
    public static Bitmap decodeSampledBitmapFromSd(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles while the halved size still covers the request. For a 4000x3000 file at 500x500
        // the size goes 1, 2, 4 and stops, because 3000/8 = 375 < 500.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
