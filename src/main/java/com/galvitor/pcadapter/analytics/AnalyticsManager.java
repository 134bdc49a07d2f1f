/*
 * Process-wide singleton that forwards analytics calls to UmengAnalytics. init and the event
 * methods use the context from the most recent getInstance call. onResume and onPause take their
 * own context instead.
 */
package com.galvitor.pcadapter.analytics;

import android.content.Context;

public class AnalyticsManager {

    private static AnalyticsManager instance;

    private Context context;

    private AnalyticsManager() {

    }

    /**
     * Every call overwrites the stored context, so init and events use whichever context was
     * passed last.
     */
    public static AnalyticsManager getInstance(Context context) {
        // The check here is unsynchronized; createInstance repeats it under a lock, so callers
        // that race past this check still share one instance.
        if(instance == null) {
            createInstance();
        }
        instance.setContext(context);
        return instance;
    }

    private static synchronized void createInstance() {
        if(instance == null) {
            instance = new AnalyticsManager();
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void onResume(Context activity) {
        UmengAnalytics.onResume(activity);
    }

    public void onPause(Context activity) {
        UmengAnalytics.onPause(activity);
    }

    public void init() {
        UmengAnalytics.initSdk(context);
    }

    public void onEvent(String eventId) {
        UmengAnalytics.onEvent(context, eventId);
    }

    public void onEventWithLabel(String eventId, String label) {
        UmengAnalytics.onEventWithLabel(context, eventId, label);
    }
}
