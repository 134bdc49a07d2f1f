/*
 * Implements a keyboard key as a text view that shows its Key's label and may also hand-draw an
 * icon. The icon ImageView is created lazily and is never added as a child; this view measures,
 * lays out and draws it itself, rotated about the key's center. Press and release on touch drive
 * an animated KeyBackground whose colors come from SkinManager. Skin-enabled keys register a skin
 * listener on attach and unregister it on detach.
 */
package com.galvitor.easy.main.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galvitor.math.photo.easy.R;
import com.galvitor.skin.manager.core.SkinManager;
import com.galvitor.skin.manager.listener.SkinListener;

public class KeyItemView extends AppCompatTextView implements KeyButton {

    IKeyBoard.Key key;
    KeyBackground background;
    ImageView imageView;
    /**
     * Read from the "enable" attribute in the skin namespace; stays false for views built with the
     * one-argument constructor.
     */
    boolean skinEnabled;
    private SkinListener skinListener = new KeySkinListener(this);

    /**
     * Color resource ids for the pressed and normal gradients; applySkinColors turns any id that
     * is not positive into color 0.
     */
    private int pressedStartColorRes = R.color.key_pressed_start;
    private int pressedEndColorRes = R.color.key_pressed_end;
    private int normalStartColorRes = R.color.key_normal_start;
    private int normalEndColorRes = R.color.key_normal_end;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;

    public KeyItemView(Context context) {
        super(context);
    }

    public KeyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String attr = "http://schemas.android.com/android/skin";
        skinEnabled = attrs.getAttributeBooleanValue(attr, "enable", false);
    }

    public KeyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String attr = "http://schemas.android.com/android/skin";
        skinEnabled = attrs.getAttributeBooleanValue(attr, "enable", false);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The background exists only once the view has been inflated; onTouchEvent, onSizeChanged
        // and applySkinColors all rely on it.
        background = new KeyBackground();
        applySkinColors();
        addAnimatorListener(background.getAnimator());
    }

    public ImageView getImageView() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Skin-enabled keys start listening for skin changes as soon as an icon exists.
            if (skinEnabled) {
                registerSkin();
            }
        }
        return imageView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On re-attach, the listener is restored only when an icon exists; detaching always
        // removes it.
        if (skinEnabled && imageView != null) {
            registerSkin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterSkin();
    }

    public void unregisterSkin() {
        SkinManager.getInstance().removeListener(skinListener);
    }

    public void registerSkin() {
        SkinManager.getInstance().addListener(skinListener);
    }

    @Override
    public void setKey(IKeyBoard.Key key) {
        this.key = key;
        // The text comes from a string resource when the key has one; otherwise it is the literal
        // keyText.
        if (key.hasStringRes()) {
            setText(key.textId);
        } else {
            setText(key.keyText);
        }

        // Drops the previous key's icon when the new key has no drawable, so a stale image is not
        // drawn.
        if (!key.hasDrawableRes() && imageView != null) {
            imageView.setImageDrawable(null);
        }

        if (key.hasDrawableRes()) {
            if (skinEnabled) {
                // Skin-enabled keys take the drawable through SkinManager so it follows the
                // current skin; other keys load it straight from resources.
                getImageView().setImageDrawable(SkinManager.getInstance().getDrawable(key.drawableId));
            } else {
                getImageView().setImageDrawable(getResources().getDrawable(key.drawableId));
            }
        }

        // The setTag override ignores the null and stores the new key, so the tag always tracks
        // the current key.
        setTag(null);
        requestLayout();
    }


    @Override
    public void setTag(Object obj) {
        // Whatever object is passed in, the tag is always the current key.
        super.setTag(key);
    }

    final void applySkinColors() {
        // A resource id of 0 or below means no color and gives 0.
        int pressedStart = pressedStartColorRes > 0 ? SkinManager.getInstance().getColor(pressedStartColorRes) : 0;
        int pressedEnd = pressedEndColorRes > 0 ? SkinManager.getInstance().getColor(pressedEndColorRes) : 0;
        int normalStart = normalStartColorRes > 0 ? SkinManager.getInstance().getColor(normalStartColorRes) : 0;
        int normalEnd = normalEndColorRes > 0 ? SkinManager.getInstance().getColor(normalEndColorRes) : 0;

        background.setPressedColors(pressedStart, pressedEnd);
        background.setNormalColors(normalStart, normalEnd);
    }

    @Override
    public KeyBackground getKeyBackground() {
        return background;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (imageView != null) {
            imageView.setSelected(selected);
        }
    }

    @Override
    public IKeyBoard.Key getKey() {
        return key;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Requires setKey to have been called before the first measure, since key is read directly
        // here.
        if (key.drawableId != 0) {
            getImageView().measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (key.drawableId != 0) {
            // The hand-managed icon is given the same edges that this view received from its
            // parent.
            imageView.layout(left, top, right, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Press and release start the background animation; the event still goes to super so
            // that clicks and long clicks fire.
            background.press();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            background.release();
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (key.drawableId != 0) {
            canvas.save();
            // Rotating the canvas about the view's center by the icon's rotation lets the icon be
            // spun by setting rotation on the ImageView alone.
            canvas.rotate(imageView.getRotation(), getWidth() / 2, getHeight() / 2);
            imageView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are in the parent's coordinates (left and top plus padding), which is why
        // ScienceKeyBoardView translates to each key's parent before drawing backgrounds.
        background.setBounds(getLeft() + getPaddingLeft(), getTop() + getPaddingTop(),
                getRight() - getPaddingRight(), getBottom() - getPaddingBottom());
    }

    public void addAnimatorListener(ValueAnimator animator) {
        if (animatorUpdateListener == null) {
            // A single update listener is created once and shared across animators, so
            // removeAnimatorListener detaches that same instance.
            animatorUpdateListener = new KeyAnimatorUpdateListener(this);
        }
        animator.addUpdateListener(animatorUpdateListener);
    }

    public void removeAnimatorListener(ValueAnimator animator) {
        animator.removeUpdateListener(animatorUpdateListener);
    }
}
