/*
 * Provides a scientific calculator keyboard inside a ScrollView. The content is measured at about
 * twice the viewport height, so scrolling reveals a second block of function keys. The scroll
 * position is snapped to fully closed or fully open, and the open key's selected state mirrors it.
 * Keys are bound from the layout after inflation and collected in a list, and dispatchDraw paints
 * their backgrounds beneath the views. Clicks and long clicks are forwarded to a
 * KeyActionListener. Along the way they flip the deg/rad label, toggle the panel after function
 * keys, and persist the expanded setting.
 */
package com.galvitor.easy.main.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.galvitor.easy.data.AppDataStore;
import com.galvitor.easy.data.AppSettings;
import com.galvitor.easy.typeface.AppFont;
import com.galvitor.easy.typeface.TypefaceUtil;
import com.galvitor.easy.util.ClickThrottle;
import com.galvitor.math.photo.easy.R;
import com.snail.utilsdk.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ScienceKeyBoardView extends ScrollView implements IKeyBoard {

    private KeyButton logKey;
    private KeyButton x2Key;
    private KeyButton genKey;
    private KeyButton xnKey;
    private KeyButton unKey;

    private KeyButton degRadKey;
    private KeyButton backKey;
    private KeyButton bracketLeftKey;
    private KeyButton bracketRightKey;
    private KeyButton divisionKey;

    private KeyButton sinKey;
    private KeyButton num7Key;
    private KeyButton num8Key;
    private KeyButton num9Key;
    private KeyButton multiplyKey;

    private KeyButton cosKey;
    private KeyButton num4Key;
    private KeyButton num5Key;
    private KeyButton num6Key;
    private KeyButton minusKey;

    private KeyButton tanKey;
    private KeyButton num1Key;
    private KeyButton num2Key;
    private KeyButton num3Key;
    private KeyButton plusKey;

    private KeyButton openKey;
    private KeyButton percentKey;
    private KeyButton num0Key;
    private KeyButton pointKey;
    private KeyButton equalKey;

    private KeyButton asinKey;
    private KeyButton acosKey;
    private KeyButton atanKey;
    private KeyButton lnKey;
    private KeyButton lgKey;
    private KeyButton x3Key;
    private KeyButton x1Key;
    private KeyButton gen3Key;
    private KeyButton piKey;
    private KeyButton eKey;

    /**
     * Every key bound in bindKey, in binding order; dispatchDraw paints the backgrounds of these
     * keys only.
     */
    private final List<KeyButton> keys = new ArrayList<>();
    private ClickThrottle clickThrottle;
    /**
     * While this is null, onClick and onLongClick ignore every key, the open key included.
     */
    private KeyActionListener listener;

    private AppSettings appSettings;
    /**
     * The scroll offset at which the content is fully scrolled down, meaning the panel is open; it
     * is recalculated in onSizeChanged.
     */
    private float maxScrollOffset;

    public ScienceKeyBoardView(Context context) {
        super(context);
    }

    public ScienceKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScienceKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScienceKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        appSettings = AppDataStore.getInstance().getSettings();

        logKey  = bindKey(R.id.kb_log, Key.log);
        x2Key   = bindKey(R.id.kb_x2, Key.x2);
        genKey   = bindKey(R.id.kb_gen, Key.gen);
        xnKey   = bindKey(R.id.kb_xn, Key.xn);
        unKey   = bindKey(R.id.kb_un, Key.un);

        // The deg/rad key starts out showing rad; onClick and onLongClick swap its label on each
        // press.
        degRadKey    = bindKey(R.id.kb_deg_rad, Key.rad);
        backKey = bindKey(R.id.kb_back, Key.back);
        bracketLeftKey  = bindKey(R.id.kb_brackets_l, Key.brackets_l);
        bracketRightKey = bindKey(R.id.kb_brackets_r, Key.brackets_r);
        divisionKey  = bindKey(R.id.kb_division, Key.division);

        sinKey   = bindKey(R.id.kb_sin, Key.sin);
        num7Key  = bindKey(R.id.kb_7, Key.num_7);
        num8Key  = bindKey(R.id.kb_8, Key.num_8);
        num9Key  = bindKey(R.id.kb_9, Key.num_9);
        multiplyKey  = bindKey(R.id.kb_multiply, Key.multiply);

        cosKey   = bindKey(R.id.kb_cos, Key.cos);
        num4Key  = bindKey(R.id.kb_4, Key.num_4);
        num5Key  = bindKey(R.id.kb_5, Key.num_5);
        num6Key  = bindKey(R.id.kb_6, Key.num_6);
        minusKey  = bindKey(R.id.kb_minus, Key.minus);


        tanKey   = bindKey(R.id.kb_tan, Key.tan);
        num1Key  = bindKey(R.id.kb_1, Key.num_1);
        num2Key  = bindKey(R.id.kb_2, Key.num_2);
        num3Key  = bindKey(R.id.kb_3, Key.num_3);
        plusKey  = bindKey(R.id.kb_plus, Key.plus);

        openKey    = bindKey(R.id.kb_open, Key.open);
        percentKey = bindKey(R.id.kb_percent, Key.percent);
        num0Key    = bindKey(R.id.kb_0, Key.num_0);
        pointKey   = bindKey(R.id.kb_point, Key.point);
        equalKey   = bindKey(R.id.kb_equal, Key.equal);

        asinKey   = bindKey(R.id.kb_asin, Key.asin);
        acosKey   = bindKey(R.id.kb_acos, Key.acos);
        atanKey   = bindKey(R.id.kb_atan, Key.atan);
        lnKey     = bindKey(R.id.kb_ln, Key.ln);
        lgKey     = bindKey(R.id.kb_lg, Key.lg);

        x3Key     = bindKey(R.id.kb_x3, Key.x3);
        x1Key     = bindKey(R.id.kb_x_1, Key.x_1);
        gen3Key   = bindKey(R.id.kb_3gen, Key.gen3);
        piKey     = bindKey(R.id.kb_pi, Key.pi);
        eKey   = bindKey(R.id.kb_e, Key.e);


        // Only ordinary clicks pass through the throttle; the open key and long clicks bypass it.
        clickThrottle = new ClickThrottle(20L);
        TypefaceUtil.apply(AppFont.RU, this);
    }

    protected KeyButton bindKey(int viewId, Key key) {
        KeyButton keyButton = (KeyButton) findViewById(viewId);
        keyButton.setKey(key);
        keyButton.setOnClickListener(this);
        keyButton.setOnLongClickListener(this);
        keys.add(keyButton);
        return keyButton;
    }

    /**
     * Draws each key's background under the keys; the bounds are in the key parent's coordinates.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (KeyButton key : keys) {
            int x = 0;
            int y = 0;
            // Sums the offsets of each ancestor between the key and this view, minus their scroll.
            // This view's own scroll is already applied to the canvas, so the loop stops before
            // it. For example, a key in a row at top 120 inside content at top 0 gives a
            // translation of (0, 120).
            for (View p = (View) ((View) key).getParent(); p != this; p = (View) p.getParent()) {
                x += p.getLeft() - p.getScrollX();
                y += p.getTop() - p.getScrollY();
            }
            canvas.save();
            canvas.translate(x, y);
            key.getKeyBackground().draw(canvas);
            canvas.restore();
        }
        // The backgrounds are painted first, so the key text and icons draw on top of them.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup child = (ViewGroup)getChildAt(0);
        if (child != null) {
            // The integer division runs first: a 503 px height gives 503/5 = 100, times 10 = 1000.
            // One dp is then added per gap between rows, so ten rows at 3 px/dp add 27, for 1027.
            // The content is measured EXACTLY, about two viewports tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)/5*10 +
                    DensityUtil.dpToPx(1.0F) * (child.getChildCount() - 1), MeasureSpec.EXACTLY);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        View child = getChildAt(0);
        // The content height minus the viewport height, corrected for padding.
        maxScrollOffset = (float) child.getMeasuredHeight() - getHeight() + getPaddingTop() + getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            boolean result = super.onTouchEvent(ev);
            // Snapping runs after super has processed the release, so it sees the final drag
            // offset.
            snapScroll(false);
            return result;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * With toggle false and the view resting between the ends, the panel snaps with hysteresis.
     * Take maxScrollOffset = 600. When open, it closes only below 450; when closed, it opens only
     * above 150. With toggle true, it flips around the halfway point of 300. At either end without
     * toggle, it only syncs the open state (any offset other than 0 counts as open).
     */
    private void snapScroll(boolean toggle) {
        int offset = getScrollY();

        if (!toggle && offset != 0 && offset != maxScrollOffset) {
            if (openKey.isSelected()) {
                //close
                if (offset < (maxScrollOffset*3/4)) {
                    fullScroll(View.FOCUS_UP);
                    updateOpenState(false);
                } else {
                    fullScroll(View.FOCUS_DOWN);
                    updateOpenState(true);
                }
            } else {
                //open
                if (offset > (maxScrollOffset/4)) {
                    fullScroll(View.FOCUS_DOWN);
                    updateOpenState(true);
                } else {
                    fullScroll(View.FOCUS_UP);
                    updateOpenState(false);
                }
            }
            return;
        }

        if (toggle) {
            if (offset > (maxScrollOffset/2)) {
                fullScroll(View.FOCUS_UP);
                updateOpenState(false);
            } else {
                fullScroll(View.FOCUS_DOWN);
                updateOpenState(true);
            }
            return;
        }
        updateOpenState(offset != 0);
    }

    private void updateOpenState(boolean open) {
        if (openKey.isSelected() != open) {
            openKey.setSelected(open);
        }

        // The expanded setting is only ever turned on here, never back off.
        if (open && !appSettings.isExpanded()) {
            appSettings.expand();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null || v == null) return;

        if (v instanceof KeyButton) {
            KeyButton b = (KeyButton) v;
            Key key = b.getKey();

            // The open key skips the throttle; it requests a layout and then toggles the panel.
            if (key == Key.open) {
                requestLayout();
                snapScroll(true);
                key.onEffect();
                return;
            }

            if (clickThrottle.allow()) {
                // The label is swapped before the listener is called, but the listener still
                // receives the key that was showing when it was pressed.
                if (key == Key.deg) {
                    degRadKey.setKey(Key.rad);
                } else if (key == Key.rad) {
                    degRadKey.setKey(Key.deg);
                }

                listener.onKeyAction(v, Event.click, key);
                key.onEffect();

                // For function keys this calls snapScroll(true), which flips the panel; from the
                // open state past halfway, it scrolls back up.
                expandIfNeeded(key);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener == null || v == null) return false;

        if (v instanceof KeyButton) {
            KeyButton b = (KeyButton) v;
            Key key = b.getKey();

            if (key == Key.open) {
                snapScroll(true);
                key.onEffect();
                return true;
            }

            if (key == Key.deg) {
                degRadKey.setKey(Key.rad);
            } else if (key == Key.rad) {
                degRadKey.setKey(Key.deg);
            }

            // The listener's return value is passed through, and in Android a long click returning
            // false lets the click fire as well.
            boolean consume = listener.onKeyAction(v, Event.longClick, key);
            key.onEffect();
            expandIfNeeded(key);
            return consume;
        }

        return false;
    }

    private void expandIfNeeded(Key key) {
        if (key == Key.sin
                || key == Key.cos
                || key == Key.tan
                || key == Key.pi
                || key == Key.acos
                || key == Key.asin
                || key == Key.atan
                || key == Key.x_1
                || key == Key.x2
                || key == Key.x3
                || key == Key.xn
                || key == Key.log
                || key == Key.lg
                || key == Key.ln
                || key == Key.e
                || key == Key.gen
                || key == Key.gen3
                || key == Key.un
        ) {
            snapScroll(true);
        } else if (key == Key.deg || key == Key.rad) {

        }
    }

    @Override
    public void setListener(KeyActionListener keyListener) {
        this.listener = keyListener;
    }

    @Override
    public void clear() {
        if (backKey != null) {
            // Shows the clear key in the back position; isClearKey reports this state until
            // backspace() restores the back key.
            backKey.setKey(Key.clr);
        }
    }

    @Override
    public void backspace() {
        if (backKey != null) {
            backKey.setKey(Key.back);
        }
    }

    @Override
    public boolean isClearKey() {
        return backKey != null ? backKey.getKey() == Key.clr : false;
    }

    @Override
    public boolean isDegreeMode() {
        // Degree mode is read from the label currently shown on the deg/rad key.
        return degRadKey.getKey() == Key.deg;
    }

    @Override
    public boolean isSimpleLayout() {
        return true;
    }
}
