/*
 * Checks what happens when the decor view reports the system bars visible again: MainActivity must
 * set the fullscreen flag again, and the main looper must reach idle within a bounded number of
 * tasks.
 */
package com.galvitor.easy.main;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FullscreenVisibilityTest {

    @Test
    public void barsComingBackAreHiddenAgainAndTheWindowSettles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Drains start-up work first, so the loop below only runs tasks that come from the
        // visibility change.
        looper.idle();
        View decor = main.getWindow().getDecorView();

        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // A listener that keeps undoing the change never lets the main thread go idle; stop it after a bound.
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue("main thread never settles", looper.isIdle());
        // A non-zero masked value means the fullscreen flag is set once more.
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
