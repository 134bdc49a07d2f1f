/*
 * Checks that EventReporter.init records a first-run time only on its first call, and that invalid
 * or disabled reports are dropped before dispatch. Dispatches are counted through the failures
 * they log.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.sdk.core.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    /** Sends that reached a channel: with the hidden names blank, each one logs its failure. */
    private static long sends() {
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains("ClassNotFoundException")).count();
    }

    @Test
    public void initStoresFirstRunOnceAndReportsValidateThenDispatch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EventReporter reporter = EventReporter.getInstance();
        reporter.init(context);
        long firstRun = Prefs.getLong(context, "", 0L);
        assertTrue(firstRun > 0);
        // The pause makes a second write of the current time differ from the first, so the
        // equality below would catch an overwrite.
        Thread.sleep(5);
        reporter.init(context);
        assertEquals(firstRun, Prefs.getLong(context, "", 0L));

        ShadowLog.clear();
        // The click has a null context and the view a blank third argument, so neither may reach a
        // channel.
        reporter.reportClick(null, "page", "p", "s", "o", "t", null);
        reporter.reportView(context, "page", "", "s", "o", "t", null);
        // Pay and code reports are off unless the config turns them on.
        reporter.reportPay(context, "page", "p", "s", "o", "t", null);
        reporter.reportWithCode(context, "l", "a", "id", 1);
        assertEquals(0, sends());

        // The same click with a context passes validation and logs at least one send.
        reporter.reportClick(context, "page", "p", "s", "o", "t", null);
        assertTrue(sends() > 0);
    }
}
