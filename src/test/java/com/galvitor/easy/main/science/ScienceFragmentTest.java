package com.galvitor.easy.main.science;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvitor.easy.main.MainActivity;
import com.galvitor.math.photo.easy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Drives the calculator page of the running main screen by clicks on its keys.
 */
@RunWith(RobolectricTestRunner.class)
public class ScienceFragmentTest {

    private View page;

    @Before
    public void openMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScienceFragment) {
                page = fragment.getView();
            }
        }
    }

    @Test
    public void keysComputeAndContinueFromTheAnswer() {
        press(R.id.kb_2, R.id.kb_plus, R.id.kb_3, R.id.kb_multiply, R.id.kb_4, R.id.kb_equal);
        assertEquals("14", result());

        press(R.id.kb_plus, R.id.kb_1, R.id.kb_equal);
        assertEquals("14+1", input());
        assertEquals("15", result());
    }

    @Test
    public void keyRules() {
        // A partial input gives no preview; deg/rad re-evaluates the same input.
        press(R.id.kb_sin);
        assertEquals("sin(", input());
        assertEquals("", result());
        press(R.id.kb_3, R.id.kb_0, R.id.kb_deg_rad);
        assertEquals("deg", keyText(R.id.kb_deg_rad));
        assertEquals("0.5", result());

        // DEL takes a whole function name; long-press on back empties the input.
        press(R.id.kb_back, R.id.kb_back, R.id.kb_back);
        assertEquals("", input());
        press(R.id.kb_2, R.id.kb_log);
        press(R.id.kb_back);
        assertEquals("2", input());
        page.findViewById(R.id.kb_back).performLongClick();
        idle();
        assertEquals("", input());

        // An error shows as text; the back key stays a back key.
        press(R.id.kb_1, R.id.kb_division, R.id.kb_0, R.id.kb_equal);
        assertEquals("Error", result());
        assertEquals("DEL", keyText(R.id.kb_back));

        // After an answer, at the set precision, the back key clears and a digit starts anew.
        press(R.id.kb_back);
        assertEquals("1÷", input());
        press(R.id.kb_3, R.id.kb_equal);
        assertEquals("0.3333333333", result());
        assertEquals("AC", keyText(R.id.kb_back));
        press(R.id.kb_7);
        assertEquals("7", input());
        assertEquals("DEL", keyText(R.id.kb_back));
        press(R.id.kb_equal, R.id.kb_back);
        assertEquals("", input());
    }

    private void press(int... ids) {
        for (int id : ids) {
            page.findViewById(id).performClick();
            idle();
        }
    }

    private void idle() {
        // Past the keyboard's click throttle, and the results handed over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private String input() {
        return ((EditText) page.findViewById(R.id.science_input)).getText().toString();
    }

    private String result() {
        return ((TextView) page.findViewById(R.id.science_result)).getText().toString();
    }

    private String keyText(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
