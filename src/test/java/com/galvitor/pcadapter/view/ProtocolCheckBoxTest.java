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

    private static void tap(ProtocolCheckBox box, float x, float y) {
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An x (view coordinates) whose text offset lies in [from, to), as the movement method maps it. */
    private static float xForOffset(ProtocolCheckBox box, int from, int to) {
        Layout layout = box.getLayout();
        for (int x = 0; x < layout.getWidth(); x++) {
            int off = layout.getOffsetForHorizontal(0, x);
            if (off >= from && off < to) {
                return x + box.getTotalPaddingLeft();
            }
        }
        StringBuilder sb = new StringBuilder("w=" + layout.getWidth() + " ");
        for (int x = -5; x < layout.getWidth() + 300; x += 3) sb.append(x).append(':').append(layout.getOffsetForHorizontal(0, x)).append(' ');
        for (int i = 0; i <= 21; i++) sb.append(" p").append(i).append('=').append(layout.getPrimaryHorizontal(i));
        System.out.println("DBG " + sb);
        throw new AssertionError("no x for offsets " + from + ".." + to);
    }

    @Test
    public void linkTapOpensLinkWithoutToggling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolCheckBox box = new ProtocolCheckBox(activity);
        SpannableString text = new SpannableString("I agree to the policy");
        int start = text.length() - "policy".length();
        text.setSpan(new URLSpan("https://example.com/policy"), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        box.setText(text);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(box);
        box.measure(0, 0);
        box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
        Layout layout = box.getLayout();
        float y = box.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;

        tap(box, xForOffset(box, start + 1, text.length() - 1), y);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/policy", opened.getDataString());
        assertFalse(box.isChecked());

        tap(box, xForOffset(box, 1, start - 2), y);
        assertTrue(box.isChecked());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
