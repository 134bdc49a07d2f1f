package com.galvitor.easy.util;

import android.os.SystemClock;

/**
 * Lets through at most one click per interval, dropping the clicks of a bounce.
 */
public class ClickThrottle {

    private final long intervalMs;
    private long lastAllowed = -1;

    public ClickThrottle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean allow() {
        long now = SystemClock.uptimeMillis();
        if (lastAllowed >= 0 && now - lastAllowed < intervalMs) {
            return false;
        }
        lastAllowed = now;
        return true;
    }
}
