package com.galvitor.easy.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Scales bitmaps and renders drawables into bitmaps of a given size and pixel format.
 */
public class BitmapScaler {

    /**
     * Returns null when the size is empty or memory runs out.
     */
    public static Bitmap scale(Bitmap src, int width, int height, Bitmap.Config config) {
        if (src == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap dest = Bitmap.createBitmap(width, height, config);
            new Canvas(dest).drawBitmap(src, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
            return dest;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
