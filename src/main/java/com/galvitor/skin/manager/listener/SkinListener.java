package com.galvitor.skin.manager.listener;

/**
 * Told by SkinManager when a skin has been applied, so the view can read its colors and drawables
 * again.
 */
public interface SkinListener {

    void onSkinApplied();
}
