/*
 * Receives each key press from a keyboard with the event kind and the key. The boolean answer is
 * used for long clicks.
 */
package com.galvitor.easy.main.keyboard;

import android.view.View;

public interface KeyActionListener {

    boolean onKeyAction(View keyBoard, IKeyBoard.Event event, IKeyBoard.Key key);
}
