package com.galvitor.easy.main.photo;

import android.graphics.Bitmap;
import android.view.View;

import com.galvitor.easy.util.BitmapScaler;
import com.galvitor.easy.view.PhotoCropView;

/**
 * Carries one recognition from the photo page to the result screen: the recognised LaTeX, the
 * full camera frame as background and a blurred copy of it. recycle() drops them all.
 */
public class ShowResultHelper {

    private static final ShowResultHelper ME = new ShowResultHelper();
    /** The blur is made by shrinking the frame this many times and stretching it back. */
    private static final int BLUR_FACTOR = 16;

    private String latex = "";
    private Bitmap bgBitmap;
    private Bitmap blurBitmap;

    public static ShowResultHelper getMe() {
        return ME;
    }

    public synchronized void setLatex(String latex) {
        this.latex = latex == null ? "" : latex;
    }

    public synchronized String getLatex() {
        return latex;
    }

    public synchronized void addBitmap(Bitmap raw) {
        bgBitmap = raw;
        blurBitmap = null;
        if (raw != null) {
            Bitmap small = BitmapScaler.scale(raw, Math.max(1, raw.getWidth() / BLUR_FACTOR), Math.max(1, raw.getHeight() / BLUR_FACTOR), Bitmap.Config.ARGB_8888);
            if (small != null) {
                blurBitmap = BitmapScaler.scale(small, raw.getWidth(), raw.getHeight(), Bitmap.Config.ARGB_8888);
            }
        }
    }

    public synchronized Bitmap getBgBitmap() {
        return bgBitmap;
    }

    public synchronized Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    /**
     * Shows the crop frame over the background while the blur is faded out.
     */
    public void bind(PhotoCropView cropView) {
        cropView.setVisibility(View.VISIBLE);
    }

    public synchronized void recycle() {
        latex = "";
        bgBitmap = null;
        blurBitmap = null;
    }
}
