/*
 * Writes a bitmap as a PNG file in the external storage root, and shrinks bitmaps. compressBitmap
 * encodes to PNG and reads only the dimensions. It then decodes again with a whole-number sample
 * size so the image fits about 480 by 600. compressToSize re-encodes that as JPEG, lowering
 * quality until the data is about 1000 KB or less, and decodes the result.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static File saveBitmapToFile(Context context, Bitmap bitmap) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), generateFileName());
        // The file is created before writing, and an IOException from creating or writing it
        // propagates to the caller.
        file.createNewFile();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, baos);
        byte[] bitmapdata = baos.toByteArray();

        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(bitmapdata);
        } finally {
            fos.close();
        }

        return file;
    }

    public static String generateFileName() {
        // The name depends only on the current millisecond, so two calls within the same
        // millisecond produce the same name.
        return "PlayHub-SDK-" + System.currentTimeMillis() + ".png";
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, baos);

        byte[] bytes = baos.toByteArray();
        // 大于 900 kb
        if (bytes.length > 900 * 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and allocates no
        // pixels.
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 600f;// 这里设置高度为 600f
        float ww = 480f;//这里设置宽度为 480f
        // 缩放比
        int be = 1; // be = 1 按原图大小输出
        // be is the floored ratio of the longer side to its limit, and it is never below 1. For
        // example, 1920x1080 is wider, 1920 / 480 = 4, so it decodes at 480x270. The decoder may
        // round other values down to a power of two.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;

        newOpts.inSampleSize = be;// 设置压缩比例

        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressToSize(bitmap);
    }

    private static Bitmap compressToSize(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // JPEG, since PNG ignores the quality and would never get smaller
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // The size is compared in whole kilobytes, so 1,024,999 bytes gives 1000 and stops the
        // loop.
        while (baos.toByteArray().length / 1024 > 1000) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
}
