/*
 * Drives the BMI page through its own keypad and checks the result dialog. Keys go to the active
 * field of the head view, and '=' moves from height to weight and then shows a BmiResultDialog.
 * The dialog's category, range text, icon and background follow the BMI, and its dial walks up to
 * the value on the main looper.
 */
package com.galvitor.easy.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitor.easy.view.LinearGradientView;
import com.galvitor.math.photo.easy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class BmiActivityTest {

    private BmiActivity activity;

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so its views exist and take
        // clicks.
        activity = Robolectric.buildActivity(BmiActivity.class).setup().get();
    }

    /** Taps field 0 (height) or 1 (weight) of the head view. */
    private void tapField(int index) {
        ((ViewGroup) activity.findViewById(R.id.bmi_head)).getChildAt(index).performClick();
    }

    /** Clicks the keys for the characters: digits, '.', '<' (back) and '='. */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            int id;
            // Digit keys are found by resource name, so '7' looks up the id kb_7.
            if (c == '.') id = R.id.kb_point;
            else if (c == '<') id = R.id.kb_back;
            else if (c == '=') id = R.id.kb_equal;
            else id = activity.getResources().getIdentifier("kb_" + c, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    private String fieldText(int index) {
        // The returned text includes the field's label before the number.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.bmi_head)).getChildAt(index)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void typedHeightAndWeightShowResult() {
        tapField(0);
        type("175");
        tapField(1);
        type("70=");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Two seconds on the main looper let the dial finish its walk before the shown value is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // 70 kg over 1.75 m squared is 70 / 3.0625 = 22.857, shown to one decimal as 22.9.
        assertEquals("22.9", text(dialog, R.id.bmi_size));
        assertEquals("healthy", text(dialog, R.id.bmi_type));
        // The healthy range is BMI 18 to 25 times 3.0625, that is 55.125 to 76.5625, rounded to
        // 55.1 and 76.6.
        assertTrue(text(dialog, R.id.bmi_text).contains("55.1kg~76.6kg"));
        ImageView icon = dialog.findViewById(R.id.img);
        assertEquals(R.drawable.ico_bmi_hea, shadowOf(icon.getDrawable()).getCreatedFromResId());

        dialog.findViewById(R.id.bt).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyOrZeroFieldShowsNoDialog() {
        type("=");
        assertNull(ShadowDialog.getLatestDialog());
        // height only: '=' moves on to the empty weight field
        type("1.7.5<<<75=");
        // Typing starts in the height field. The second '.' is ignored, giving 1.75; three backs
        // leave 1, and 75 makes 175.
        assertEquals(activity.getString(R.string.bmi_height) + ": 175", fieldText(0));
        assertNull(ShadowDialog.getLatestDialog());
        // A weight of zero is refused as well, so no dialog appears.
        type("0=");
        assertEquals(activity.getString(R.string.bmi_weight) + ": 0", fieldText(1));
        assertNull(ShadowDialog.getLatestDialog());
        // a long click on back clears the field, and the page stays usable
        activity.findViewById(R.id.kb_back).performLongClick();
        assertEquals(activity.getString(R.string.bmi_weight) + ": ", fieldText(1));
        type("70=");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categoryEdges() {
        // Each edge belongs to the lower-risk side: 18 and 25 are healthy and 30 is overweight,
        // while 17.9, 25.1 and 30.1 fall into the neighbouring category.
        float[] bmis = {17.9f, 18f, 25f, 25.1f, 30f, 30.1f};
        int[] types = {R.string.bmi_underweight, R.string.bmi_healthy, R.string.bmi_healthy,
                R.string.bmi_overweight, R.string.bmi_overweight, R.string.bmi_obese};
        for (int i = 0; i < bmis.length; i++) {
            BmiResultDialog dialog = new BmiResultDialog(activity);
            // The pair is height in metres and BMI, so the dialog takes the BMI as given and does
            // not compute it.
            dialog.showResult(new Pair<>(2f, bmis[i]));
            assertEquals(activity.getString(types[i]), text(dialog, R.id.bmi_type));
            // the value is shown before the dial starts walking
            assertEquals(activity.getString(R.string.bmi_size) + BmiFormatter.formatBmi(bmis[i]),
                    text(dialog, R.id.bmi_size));
            // With a height of 2 m, the healthy range is 18 × 4 = 72 to 25 × 4 = 100 kg, the same
            // for every BMI.
            assertTrue(text(dialog, R.id.bmi_text).contains("72kg~100kg"));
        }
    }

    @Test
    public void dialWalksToValueAndColoursFollow() {
        BmiResultDialog dialog = new BmiResultDialog(activity);
        BmiDialBar dial = dialog.findViewById(R.id.dialBar);
        List<Float> steps = new ArrayList<>();
        dialog.showResult(new Pair<>(1.6f, 35f));
        dialog.show();
        // Replacing the dial's listener lets the test record every step while still passing each
        // one on to the dialog.
        dial.setOnValueChangeListener(bmi -> {
            steps.add(bmi);
            dialog.onValueChanged(bmi);
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // There must be at least three steps, none lower than the one before, and the last must be
        // exactly 35.
        assertTrue(steps.size() > 2);
        for (int i = 1; i < steps.size(); i++) {
            assertTrue(steps.get(i) >= steps.get(i - 1));
        }
        assertEquals(35f, steps.get(steps.size() - 1), 0f);
        assertEquals("35", text(dialog, R.id.bmi_size));
        ImageView icon = dialog.findViewById(R.id.img);
        assertEquals(R.drawable.ico_bmi_obe, shadowOf(icon.getDrawable()).getCreatedFromResId());
        LinearGradientView bg = dialog.findViewById(R.id.bg);
        assertEquals(activity.getResources().getColor(R.color.bmi_result_bmi_body_obese_color1),
                bg.getCurrentColors()[0]);

        // half way from healthy (21) to overweight (27): the pairs blend
        dialog.onValueChanged(24f);
        int healthy = activity.getResources().getColor(R.color.bmi_result_bmi_body_healthy_color1);
        int over = activity.getResources().getColor(R.color.bmi_result_bmi_body_overweight_color1);
        int mid = bg.getCurrentColors()[0];
        assertTrue(mid != healthy && mid != over);
    }
}
