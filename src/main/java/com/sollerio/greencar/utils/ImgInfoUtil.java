package com.sollerio.greencar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Reads photos from disk and shrinks them before upload.
 */
public class ImgInfoUtil {

    /**
     * The longest side a photo is decoded to; larger photos are sampled down.
     */
    private static final int MAX_SIDE = 1600;

    /**
     * The image at the path, or null when the file is missing or not an image.
     */
    public static Bitmap getDiskBitmap(String pathString) {
        if (pathString == null || !new File(pathString).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathString, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(pathString, options);
    }

    /**
     * Writes the image at srcPath to dstPath as JPEG, lowering the quality from 100 in steps of 10
     * until it fits in maxSizeKb kilobytes or reaches minQuality. The file is written aside and then
     * moved into place, so dstPath may be srcPath and is never seen half written. Returns false when
     * the source cannot be read or the file cannot be written; dstPath is left as it was then.
     */
    public static boolean compressBmpToFile(String srcPath, int maxSizeKb, String dstPath, int minQuality) {
        Bitmap bitmap = getDiskBitmap(srcPath);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxSizeKb && quality - 10 >= minQuality) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File tmp = new File(dstPath + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            baos.writeTo(out);
            out.flush();
            out.close();
            out = null;
            return tmp.renameTo(new File(dstPath));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
    }
}
