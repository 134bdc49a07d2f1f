/*
 * Logs through L.d and L.v from a nested helper, then checks the tag, level and message of each
 * entry.
 */
package com.galvitor.easy;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LTest {

    /** The tag and method name are the caller's, whichever overload it takes. */
    static class Outer {
        static void call() {
            log();
        }

        private static void log() {
            // The Object casts pick the Object overloads of d and v.
            L.d((Object) "hello");
            L.v((Object) 42);
        }
    }

    @Test
    public void tagsCarryTheClassAndMessagesTheMethod() {
        ShadowLog.clear();
        Outer.call();
        // The expected tag is "photo-cal-" plus the top-level class name, while each message
        // starts with the nested class and method.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("photo-cal-LTest");
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("Outer.log >>> hello", logs.get(0).msg);
        assertEquals(Log.VERBOSE, logs.get(1).type);
        assertEquals("Outer.log >>> 42", logs.get(1).msg);
    }
}
