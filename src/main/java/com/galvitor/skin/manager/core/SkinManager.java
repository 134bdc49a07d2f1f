/*
 * A single shared instance holds the Resources that colors and drawables are read from. init sets
 * them to the application's own resources and then calls each registered listener's onSkinApplied,
 * so screens can repaint. Each listener is kept at most once.
 */
package com.galvitor.skin.manager.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.galvitor.skin.manager.listener.SkinListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out skinned colors and drawables. The default skin is the app's own resources; listeners
 * are told each time a skin is applied.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private final List<SkinListener> listeners = new ArrayList<>();
    private Resources skinResources;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * Applies the default skin.
     */
    public void init(Context context) {
        applySkin(context.getApplicationContext().getResources());
    }

    private void applySkin(Resources resources) {
        skinResources = resources;
        // Iterating a copy lets a listener add or remove listeners while being notified, without a
        // ConcurrentModificationException.
        for (SkinListener listener : new ArrayList<>(listeners)) {
            listener.onSkinApplied();
        }
    }

    public void addListener(SkinListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SkinListener listener) {
        listeners.remove(listener);
    }

    public Drawable getDrawable(int resId) {
        // Reads go to whatever Resources the last applySkin set, so init must have run before the
        // first call.
        return skinResources.getDrawable(resId, null);
    }

    public int getColor(int resId) {
        return skinResources.getColor(resId, null);
    }
}
