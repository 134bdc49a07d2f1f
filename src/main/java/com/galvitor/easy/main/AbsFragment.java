package com.galvitor.easy.main;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galvitor.easy.MainApp;
import com.galvitor.easy.main.keyboard.IKeyBoard;

/**
 * A page of the main pager: MainActivity selects and highlights it, and each page builds its view
 * through beforeCreateView and initViews.
 */
public class AbsFragment extends Fragment {

    private IKeyBoard keyBoard;
    private boolean selected;

    protected void beforeCreateView() {
    }

    protected void initViews(View view) {
    }

    protected int getTitleResId() {
        return 0;
    }

    public CharSequence getTitle() {
        int resId = getTitleResId();
        return resId == 0 ? null : MainApp.getAppContext().getText(resId);
    }

    public void setKeyBoard(IKeyBoard keyBoard) {
        this.keyBoard = keyBoard;
    }

    public IKeyBoard getKeyBoard() {
        return keyBoard;
    }

    /**
     * Selecting a page shows it and deselecting hides it; repeated calls with the same value do
     * nothing.
     */
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            onVisibilityChanged(selected);
            onFragmentShow(selected);
        }
    }

    public boolean isFragmentVisible() {
        return selected && isResumed();
    }

    /**
     * The pages on screen during a swipe are fully opaque, the others fade.
     */
    public void setHighlighted(boolean highlighted) {
        onFragmentAlpha(highlighted ? 1f : 0.5f);
    }

    public boolean isReady() {
        return getView() != null;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onFragmentShow(boolean show) {
    }

    public void onFragmentAlpha(float alpha) {
        if (getView() != null) {
            getView().setAlpha(alpha);
        }
    }

    public boolean onBackPressed() {
        return false;
    }
}
