/*
 * Builds a compact variant of the calculator keyboard on top of BasekeyboardView. After inflation
 * it binds the back key to the back2 key and applies the RU font to the whole view tree. Each
 * bound key sends clicks and long clicks to this view. Only the equal key is given its own pressed
 * gradient here.
 */
package com.galvitor.easy.main.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import com.galvitor.easy.typeface.AppFont;
import com.galvitor.easy.typeface.TypefaceUtil;
import com.galvitor.math.photo.easy.R;

public class FloatKeyboardView extends BasekeyboardView {

    public FloatKeyboardView(Context context) {
        super(context);
    }

    public FloatKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // backKey is assigned only here, so backspace() has nothing to reset until inflation has
        // finished.
        backKey = bindKey(R.id.kb_back, IKeyBoard.Key.back2);

        TypefaceUtil.apply(AppFont.RU, this);
    }

    @Override
    protected KeyButton bindKey(int viewId, IKeyBoard.Key key) {
        KeyButton keyButton = (KeyButton) findViewById(viewId);
        keyButton.setKey(key);
        keyButton.setOnClickListener(this);
        keyButton.setOnLongClickListener(this);

        // The equal key's pressed gradient runs from the float "sel" color to the "unsel" color;
        // the pressed colors of every other key are left as they were.
        if (key == IKeyBoard.Key.equal) {
            int pressedStart = getResources().getColor(R.color.float_key_bg_color_equ_sel);
            int pressedEnd = getResources().getColor(R.color.float_key_bg_color_equ_unsel);
            keyButton.getKeyBackground().setPressedColors(pressedStart, pressedEnd);
        } else {
            key.isBack();
        }
        return keyButton;
    }


    @Override
    public void backspace() {
        // Guards calls made before onFinishInflate has bound the back key.
        if (backKey != null) {
            backKey.setKey(IKeyBoard.Key.back2);
        }
    }

    @Override
    public boolean isSimpleLayout() {
        return true;
    }
}
