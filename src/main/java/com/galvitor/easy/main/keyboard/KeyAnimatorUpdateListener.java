/*
 * Repaints the enclosing keyboard on every animation frame of a key, because the key's background
 * is drawn by the keyboard and not by the key.
 */
package com.galvitor.easy.main.keyboard;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;

/**
 * Redraws the keyboard, which draws the key's background, on each frame of the key's animation.
 */
class KeyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final KeyItemView keyView;

    KeyAnimatorUpdateListener(KeyItemView keyView) {
        this.keyView = keyView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        redrawKeyboard(keyView);
    }

    static void redrawKeyboard(View keyView) {
        ViewParent parent = keyView.getParent();
        // Climbs past any wrapping views to the first ancestor that is an IKeyBoard. If there is
        // none, the walk ends at a non-View or null parent and nothing is redrawn.
        while (parent instanceof View && !(parent instanceof IKeyBoard)) {
            parent = parent.getParent();
        }
        if (parent instanceof View) {
            ((View) parent).invalidate();
        }
    }
}
