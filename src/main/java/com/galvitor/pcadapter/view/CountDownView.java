/*
 * Text view used as a skip button. It counts down from a configurable total, ten seconds by
 * default, updates its label each second and calls a listener when time runs out or when it is
 * tapped. It runs itself as a Runnable through postDelayed. showCountDown clears any pending tick
 * and starts over, and each tick posts the next one until the wall-clock deadline has passed.
 */
package com.galvitor.pcadapter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvitor.pcadapter.PrefUtil;

import java.util.Locale;

public class CountDownView extends AppCompatTextView implements Runnable, View.OnClickListener {

    /**
     * Wall-clock start in milliseconds; run compares the current time with startTime + totalTime
     * to decide when to stop.
     */
    private long startTime;
    private long totalTime = 10000;
    /**
     * Drives only the label; it drops by a fixed 1000 per tick, whatever time has really passed.
     */
    private long remainingTime = 0;

    private OnCountDownOverListener overListener;

    public CountDownView(Context context) {
        super(context);
        setupView(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * 设置默认背景、padding、文字颜色
     */
    private void setupView(Context context) {
        this.setOnClickListener(this);
        // The same 10dp value fills all eight radii: x and y for each of the four corners.
        int radius = PrefUtil.dp2px(context, 10.0F);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        RoundRectShape shape = new RoundRectShape(outerR, null, null);

        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(Color.parseColor("#44444444"));
        drawable.getPaint().setStyle(Paint.Style.FILL);
        this.setBackgroundDrawable(drawable);
        int hpad = PrefUtil.dp2px(context, 10.0F);
        int vpad = PrefUtil.dp2px(context, 1.0F);
        this.setPadding(hpad, vpad, hpad, vpad);
        this.setTextColor(Color.WHITE);
    }

    private void notifyCountDownOver() {
        if(overListener != null) {
            overListener.onCountDownOver();
        }
    }

    private void startCountDown() {
        startTime = System.currentTimeMillis();
        remainingTime = totalTime;
        this.postDelayed(this, 1000);
    }

    /**
     * 设置时间，单位：毫秒
     */
    private void setCountDownTime(long remainingTime) {
        // Integer division truncates, so 9500 ms shows as 9.
        setText(String.format(Locale.CHINESE, "%d SKIP", remainingTime / 1000));
    }

    /**
     * 单击停止倒计时
     */
    @Override
    public void onClick(View v) {
        // Removing the pending tick stops the countdown, so the listener is not called a second
        // time when time runs out.
        this.removeCallbacks(this);
        if(overListener != null) {
            overListener.onCountDownOver();
        }
    }

    @Override
    public void run() {
        long time = startTime + totalTime - System.currentTimeMillis();
        // With the default 10000, ticks normally show 9 down to 0. Each post waits at least 1000
        // ms, so the deadline has passed by the tenth tick at the latest, and that tick ends the
        // countdown.
        remainingTime -= 1000;
        setCountDownTime(remainingTime);
        if(time > 0) {
            this.postDelayed(this, 1000);
        } else {
            this.removeCallbacks(this);
            notifyCountDownOver();
        }
    }

    /**
     * 如果倒计时到时间，或调用了onClick方法，会回调
     */
    public void setOnCountDownOverListener(OnCountDownOverListener overListener) {
        this.overListener = overListener;
    }

    /**
     * 默认10秒
     */
    public void setTotalTime(long totalTime) {
        // run reads this field live for the deadline, but remainingTime copies it only when
        // showCountDown starts a count.
        this.totalTime = totalTime;
    }

    /**
     * 所有参数设置完毕，显示倒计时，开始倒计时
     */
    public void showCountDown() {
        // Clearing first keeps a restart from leaving two tick chains running.
        this.removeCallbacks(this);
        setText((totalTime / 1000) + " SKIP");
        startCountDown();
    }

    public interface OnCountDownOverListener {
        void onCountDownOver();
    }
}
