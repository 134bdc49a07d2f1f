/*
 * Moves MainActivity to its second pager page, closes the help dialog that appears there, types an
 * equation, and checks the first result row. Closing the help must record in DataManager that help
 * was shown. Results arrive asynchronously, so the test polls the results layout before reading
 * its first child.
 */
package com.galvitor.easy.main.equation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvitor.easy.data.DataManager;
import com.galvitor.easy.dialog.EquationHelpDialog;
import com.galvitor.easy.main.MainActivity;
import com.galvitor.easy.main.MainPagerAdapter;
import com.galvitor.math.photo.easy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EquationFragmentTest {

    @Test
    public void equationPageSolvesTypedEquation() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Index 1 is the equation page; idling lets the page switch and the help dialog's show
        // run.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The help comes up the first time the page is shown and is remembered once closed.
        EquationHelpDialog help = null;
        // Scans every dialog shown and keeps the last EquationHelpDialog, so any other dialog
        // shown earlier does not matter.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof EquationHelpDialog) {
                help = (EquationHelpDialog) dialog;
            }
        }
        assertNotNull(help);
        help.findViewById(R.id.bt).performClick();
        assertTrue(DataManager.getInstance().getEquationConfig().isHelpShown());

        View page = ((MainPagerAdapter) pager.getAdapter()).getFragment(1).getView();
        ((EditText) page.findViewById(R.id.equation_input)).setText("2x+3=7");
        page.findViewById(R.id.equation_solve).performClick();
        LinearLayout results = page.findViewById(R.id.equation_results);
        waitFor(results);

        View item = results.getChildAt(0);
        // The row shows the input with spaces around the operators, and the single root: 2x+3=7
        // gives 2x = 4, so x = 2.
        assertEquals("2x + 3 = 7", ((TextView) item.findViewById(R.id.equation_text)).getText().toString());
        assertEquals("x = 2", ((TextView) item.findViewById(R.id.equation_solutions)).getText().toString());
    }

    /** The solver answers from its own thread, through the main looper. */
    private static void waitFor(LinearLayout results) throws InterruptedException {
        // Polls every 10 ms for up to 5 seconds, idling the main looper each time so posted
        // results get added. On timeout it returns quietly, and the read of the first child that
        // follows then fails.
        long end = System.currentTimeMillis() + 5000;
        while (results.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
