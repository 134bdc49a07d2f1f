/*
 * Lets keyboards bind and drive key views through one type: the key each view shows, its animated
 * KeyBackground, its selection state and its click listeners.
 */
package com.galvitor.easy.main.keyboard;

import android.view.View;

public interface KeyButton {

    IKeyBoard.Key getKey();

    void setKey(IKeyBoard.Key key);

    KeyBackground getKeyBackground();

    boolean isSelected();

    void setOnClickListener(View.OnClickListener l);
    void setOnLongClickListener(View.OnLongClickListener l);

    void setSelected(boolean selected);
}
