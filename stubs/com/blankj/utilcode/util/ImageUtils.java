// Stand-in for com.blankj.utilcode.util.ImageUtils (AndroidUtilCode), written for this app.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** JPEG compression of bitmaps; both return null for a null bitmap. */
public final class ImageUtils {
    /** JPEG bytes at the given quality (0-100). */
    public static byte[] compressByQuality(Bitmap src, int quality) {
        if (src == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** JPEG bytes at the highest quality, in steps of 5, that fit in maxByteSize (quality 0 if none fits). */
    public static byte[] compressByQuality(Bitmap src, long maxByteSize) {
        if (src == null) return null;
        byte[] bytes = compressByQuality(src, 100);
        for (int quality = 95; bytes.length > maxByteSize && quality >= 0; quality -= 5) {
            bytes = compressByQuality(src, quality);
        }
        return bytes;
    }
}
