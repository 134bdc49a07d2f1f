/*
 * Checks that ProtocolCheckBox tells a tap on a link in its text from a tap on plain text. A tap
 * on the URLSpan opens the URL with ACTION_VIEW and leaves the box unchecked. A tap on plain text
 * checks the box and starts nothing. The box is measured and laid out by hand first, since touch
 * positions are mapped through its text Layout.
 */
package com.galvitor.pcadapter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolCheckBoxTest {

    /**
     * Sends a down and an up at the same point 50 ms apart, then idles so that any click work
     * posted to the main looper runs.
     */
    private static void tap(ProtocolCheckBox box, float x, float y) {
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkTapOpensLinkWithoutToggling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolCheckBox box = new ProtocolCheckBox(activity);
        SpannableString text = new SpannableString("policy: I agree to it");
        // The span covers "policy", characters 0 to 6.
        text.setSpan(new URLSpan("https://example.com/policy"), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        box.setText(text);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(box);
        // Unspecified specs let the box take its natural size; layout must run before getLayout
        // returns the text layout used below.
        box.measure(0, 0);
        box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
        Layout layout = box.getLayout();
        // The vertical middle of the first line, offset by the top padding, which includes any
        // space above the text.
        float y = box.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;

        // The first character is the link; the right end of the text is plain.
        tap(box, box.getTotalPaddingLeft() + 1, y);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/policy", opened.getDataString());
        assertFalse(box.isChecked());

        // Near the right edge falls on plain text, so the box toggles and no activity is started.
        tap(box, box.getWidth() - 2, y);
        assertTrue(box.isChecked());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
