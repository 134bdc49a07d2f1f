/*
 * A number-pad grid that binds its key buttons after inflation, draws each key's background itself
 * before its children, and forwards clicks and long clicks, with the key, to one
 * KeyActionListener. The back key doubles as a state flag: clear turns it into the clear key,
 * backspace turns it back into delete, and isClearKey reads that state. Subclasses can bind
 * further keys through bindKey.
 */
package com.galvitor.easy.main.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.galvitor.math.photo.easy.R;

/**
 * A plain number pad: the digit, point, back and equal keys its layout holds, laid out as a grid.
 * Clicks and long clicks of the keys go to the {@link KeyActionListener}.
 */
public class BasekeyboardView extends GridLayout implements IKeyBoard {

    protected KeyButton backKey;
    private KeyActionListener listener;

    public BasekeyboardView(Context context) {
        super(context);
    }

    public BasekeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasekeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasekeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // Keys are bound here because the child views exist only once inflation finishes. The
        // layout must hold every id listed, since bindKey casts and uses the found view without a
        // check.
        super.onFinishInflate();

        bindKey(R.id.kb_0, Key.num_0);
        bindKey(R.id.kb_1, Key.num_1);
        bindKey(R.id.kb_2, Key.num_2);
        bindKey(R.id.kb_3, Key.num_3);
        bindKey(R.id.kb_4, Key.num_4);
        bindKey(R.id.kb_5, Key.num_5);
        bindKey(R.id.kb_6, Key.num_6);
        bindKey(R.id.kb_7, Key.num_7);
        bindKey(R.id.kb_8, Key.num_8);
        bindKey(R.id.kb_9, Key.num_9);
        bindKey(R.id.kb_point, Key.point);
        bindKey(R.id.kb_equal, Key.equal);
        // Only the back key is kept, because clear and backspace change its key later.
        backKey = bindKey(R.id.kb_back, Key.back);
    }

    protected KeyButton bindKey(int viewId, Key key) {
        KeyButton keyButton = (KeyButton) findViewById(viewId);
        keyButton.setKey(key);
        keyButton.setOnClickListener(this);
        keyButton.setOnLongClickListener(this);
        return keyButton;
    }

    /**
     * Draws each key's background under the keys; the keys are direct children, so their
     * background bounds are in this view's coordinates.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof KeyButton) {
                ((KeyButton) child).getKeyBackground().draw(canvas);
            }
        }
        // Backgrounds are drawn before super so that the key views paint on top of them.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (listener != null && v instanceof KeyButton) {
            listener.onKeyAction(v, Event.click, ((KeyButton) v).getKey());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null && v instanceof KeyButton) {
            // The listener's answer tells the framework whether the long click was consumed.
            return listener.onKeyAction(v, Event.longClick, ((KeyButton) v).getKey());
        }
        return false;
    }

    @Override
    public void setListener(KeyActionListener keyListener) {
        this.listener = keyListener;
    }

    @Override
    public void clear() {
        // Before onFinishInflate has bound the back key, clear, backspace and isClearKey leave it
        // alone, and isClearKey returns false.
        if (backKey != null) {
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
        return backKey != null && backKey.getKey() == Key.clr;
    }

    @Override
    public boolean isDegreeMode() {
        // This pad has no angle keys and no alternate layout, so both answers are fixed.
        return false;
    }

    @Override
    public boolean isSimpleLayout() {
        return false;
    }
}
