package com.galvitor.skin.manager.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvitor.math.photo.easy.R;
import com.galvitor.skin.manager.core.SkinManager;
import com.galvitor.skin.manager.listener.SkinListener;

/**
 * An activity that follows the skin: applySkin paints its window with the skin's background, and
 * runs again whenever a skin is applied.
 */
public class SkinFragmentActivity extends FragmentActivity implements SkinListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSkinApplied() {
        applySkin();
    }

    protected void applySkin() {
        getWindow().setBackgroundDrawable(new ColorDrawable(SkinManager.getInstance().getColor(R.color.skin_window_background)));
    }
}
