/*
 * Calls Va.log with a float, an int, a boolean and a long from a nested helper. Each must land
 * under the "va" tag, in call order, as a call-site prefix, an arrow and the value's text.
 */
package com.galvitor.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VaLogTest {

    /** Va reads a fixed stack depth; on the JVM host it reports the frame below its caller. */
    static class Outer {
        static void call() {
            log();
        }

        private static void log() {
            Va.log(2.5f);
            Va.log(7);
            Va.log(true);
            Va.log(3L);
        }
    }

    @Test
    public void logPrefixesCallSiteAndKeepsValue() {
        ShadowLog.clear();
        Outer.call();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("va");
        assertEquals(4, logs.size());
        String[] values = {"2.5", "7", "true", "3"};
        for (int i = 0; i < values.length; i++) {
            String msg = logs.get(i).msg;
            // The dot in "2.5" is escaped so the pattern matches it literally, and \d+ accepts any
            // line number at the call site.
            assertTrue(msg, msg.matches("VaLogTest\\.call : \\d+ ---> " + values[i].replace(".", "\\.")));
        }
    }
}
