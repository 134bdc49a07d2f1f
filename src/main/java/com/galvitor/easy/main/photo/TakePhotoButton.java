package com.galvitor.easy.main.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round shutter button of the photo page. It draws its state (colour and word) and reports a
 * press in that state to its listener; setting a state only redraws, it never calls the listener.
 */
public class TakePhotoButton extends View implements View.OnClickListener {

    public enum State {
        TAKEING, FAILURE, PREVIEW, OK, REWORD_AD, FREE_TRIAL, NET_OK, PERMISSION_DENIED, GP_LOADING, NET_ERROR
    }

    public interface TakePhotoButtonListener {
        void onStateChanged(State state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile State state = State.PREVIEW;
    private TakePhotoButtonListener listener;

    public TakePhotoButton(Context context) {
        this(context, null);
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(this);
    }

    public void setListener(TakePhotoButtonListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    /**
     * May be called from the camera thread: only the state is kept and a redraw is posted.
     */
    public void setState(State state) {
        this.state = state;
        postInvalidate();
    }

    /**
     * True when no network is connected (a missing network-state permission counts as connected).
     */
    public boolean hasNetworkError() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * A press in NET_ERROR with the network back is reported as NET_OK; any other press reports
     * the current state.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        State s = state;
        if (s == State.NET_ERROR && !hasNetworkError()) {
            s = State.NET_OK;
        }
        listener.onStateChanged(s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        State s = state;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(colorOf(s));
        canvas.drawCircle(cx, cy, Math.min(cx, cy), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.min(cx, cy) / 2.5f);
        canvas.drawText(labelOf(s), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    static int colorOf(State s) {
        switch (s) {
            case PREVIEW:
                return 0xFF2E7D32;
            case OK:
                return 0xFF1565C0;
            case FAILURE:
            case NET_ERROR:
                return 0xFFC62828;
            case PERMISSION_DENIED:
                return 0xFF6D4C41;
            case REWORD_AD:
                return 0xFFE65100;
            case FREE_TRIAL:
                return 0xFF6A1B9A;
            default:
                return 0xFF616161;
        }
    }

    static String labelOf(State s) {
        switch (s) {
            case PREVIEW:
                return "Scan";
            case OK:
                return "OK";
            case FAILURE:
                return "Retry";
            case NET_ERROR:
                return "Offline";
            case PERMISSION_DENIED:
                return "Camera";
            case REWORD_AD:
                return "Ad";
            case FREE_TRIAL:
                return "Trial";
            default:
                return "…";
        }
    }
}
