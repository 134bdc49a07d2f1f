/*
 * Declares the app's reporting calls as one contract. Eight event methods share one signature: a
 * context, five strings (page, action, subject, opt, type) and an extras map, so every event kind
 * fills the same fields. The two code variants carry an int code and no extras map.
 */
package app.report;

import android.content.Context;

import java.util.Map;

/**
 * The event reports the app can send; EventReporter validates them and dispatches them to the
 * channels enabled in the config.
 */
public interface ReportApi {
    void recordDirectEvent(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras);

    void reportExpose(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras);

    void reportClick(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras);

    void reportView(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras);

    void reportDownload(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras);

    void reportInstall(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras);

    void reportShare(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras);

    void reportPay(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras);

    /**
     * Unlike the event methods, this takes a label in place of a page, has no subject or extras,
     * and adds an int code.
     */
    void reportWithCode(Context context, String label, String action, String id, int code);

    /**
     * Takes the page and subject as the event methods do, plus an id and an int code, but no opt,
     * type or extras.
     */
    void reportWithCodes(Context context, String page, String action, String subject, String id, int code);
}
