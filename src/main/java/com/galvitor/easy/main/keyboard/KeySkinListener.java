package com.galvitor.easy.main.keyboard;

import com.galvitor.skin.manager.listener.SkinListener;

/**
 * Gives a key the colors of each skin applied.
 */
class KeySkinListener implements SkinListener {

    private final KeyItemView keyView;

    KeySkinListener(KeyItemView keyView) {
        this.keyView = keyView;
    }

    @Override
    public void onSkinApplied() {
        keyView.applySkinColors();
        KeyAnimatorUpdateListener.redrawKeyboard(keyView);
    }
}
