/*
 * Builds a FloatKeyboardView by hand from thirteen KeyItemViews carrying the layout's ids,
 * finishing each key before the keyboard's own onFinishInflate runs. It checks the key reported
 * for each click and the back key's switch after clear() and backspace(). It also checks the
 * colour a pressed key background fades to, where the equal key uses its own colour and digits use
 * the common one.
 */
package com.galvitor.easy.main.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.galvitor.math.photo.easy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatKeyboardViewTest {

    /** The key colour at the top of a pressed key background. */
    private static int pressedTop(KeyItemView key) {
        // Gives the background a 10×10 box, presses it, and runs 500 ms of main-looper time so the
        // press fade completes. It then draws into a bitmap and reads the middle of the top row,
        // pixel (5, 0).
        KeyBackground background = key.getKeyBackground();
        background.setBounds(0, 0, 10, 10);
        background.press();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 0);
    }

    /**
     * Compares only red, green and blue, each within 16 levels, which allows for rounding in the
     * drawn gradient; alpha is not checked.
     */
    private static void assertNear(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 16);
        assertEquals(Color.green(expected), Color.green(actual), 16);
        assertEquals(Color.blue(expected), Color.blue(actual), 16);
    }

    @Test
    public void backKeyAndEqualKeyColours() {
        Context context = RuntimeEnvironment.getApplication();
        FloatKeyboardView keyboard = new FloatKeyboardView(context);
        int[] ids = {R.id.kb_0, R.id.kb_1, R.id.kb_2, R.id.kb_3, R.id.kb_4, R.id.kb_5, R.id.kb_6,
                R.id.kb_7, R.id.kb_8, R.id.kb_9, R.id.kb_point, R.id.kb_equal, R.id.kb_back};
        for (int id : ids) {
            KeyItemView key = new KeyItemView(context);
            key.setId(id);
            key.onFinishInflate();
            keyboard.addView(key);
        }
        keyboard.onFinishInflate();
        List<IKeyBoard.Key> keys = new ArrayList<>();
        // Records each key the listener receives, in order, for the list comparison below.
        keyboard.setListener((v, event, key) -> keys.add(key));

        KeyItemView back = keyboard.findViewById(R.id.kb_back);
        assertEquals(IKeyBoard.Key.back2, back.getKey());
        back.performClick();
        keyboard.findViewById(R.id.kb_7).performClick();
        keyboard.findViewById(R.id.kb_equal).performClick();
        assertEquals(Arrays.asList(IKeyBoard.Key.back2, IKeyBoard.Key.num_7, IKeyBoard.Key.equal), keys);

        keyboard.clear();
        // After clear() the back key acts as a clear key; a single backspace() restores back2 and
        // the simple layout.
        assertTrue(keyboard.isClearKey());
        keyboard.backspace();
        assertEquals(IKeyBoard.Key.back2, back.getKey());
        assertFalse(keyboard.isClearKey());
        assertTrue(keyboard.isSimpleLayout());

        // the equal key fades to its own pressed colours, the others to the common ones
        assertNear(context.getResources().getColor(R.color.float_key_bg_color_equ_sel),
                pressedTop(keyboard.findViewById(R.id.kb_equal)));
        assertNear(context.getResources().getColor(R.color.key_pressed_start),
                pressedTop(keyboard.findViewById(R.id.kb_7)));
    }
}
