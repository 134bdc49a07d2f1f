/*
 * Checks that CountDownView shows the whole seconds left followed by SKIP, notifies its listener
 * once when the time runs out or on a tap, and changes nothing after that. The end is judged by
 * wall-clock time, while the display ticks on the looper clock.
 */
package com.galvitor.pcadapter.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CountDownViewTest {

    /**
     * Moves only the looper clock forward; wall time does not change, which is why the test also
     * sleeps.
     */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void countsDownThenNotifiesOnceAtEndOrTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger overs = new AtomicInteger();
        CountDownView view = new CountDownView(activity);
        activity.setContentView(view);
        view.setOnCountDownOverListener(overs::incrementAndGet);
        view.setTotalTime(1200);
        view.showCountDown();
        // 1200 ms is shown as 1: whole seconds, rounded down.
        assertEquals("1 SKIP", view.getText().toString());
        tick();
        assertEquals("0 SKIP", view.getText().toString());
        assertEquals(0, overs.get());
        // The end is judged by the wall clock.
        Thread.sleep(1300);
        tick();
        // After more than 1200 ms of real time the next tick ends the countdown; the following
        // tick does not notify again.
        assertEquals(1, overs.get());
        tick();
        assertEquals(1, overs.get());

        view.setTotalTime(5000);
        view.showCountDown();
        assertEquals("5 SKIP", view.getText().toString());
        // A tap ends a fresh 5 s countdown at once and notifies, and later ticks leave the text at
        // 5.
        view.performClick();
        assertEquals(2, overs.get());
        tick();
        assertEquals("5 SKIP", view.getText().toString());
        assertEquals(2, overs.get());
    }
}
