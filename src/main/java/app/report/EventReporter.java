/*
 * Collects analytics events from callers and forwards each one to up to three analytics channels,
 * which are loaded by reflection and switched on or off by flags read through ConfigHolder. The
 * public report methods share one path: check the arguments, build an event name with
 * buildTrackingId, enrich the parameter map with fillParams, then call dispatchAll. fillParams
 * adds a day-status value derived from a first-run timestamp kept in Prefs. That timestamp is
 * written by init and read through the context field init stores, not through the context passed
 * to each report call, so init has to run first. The reporter is a single shared instance, and the
 * delegate channel object is created on first use and then reused. Reflection failures are caught
 * and only logged, so an SDK that is absent silences just that channel.
 */
package app.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import app.sdk.core.config.ConfigHolder;
import app.sdk.core.log.Logger;
import app.sdk.core.prefs.Prefs;
import com.earch.sunny.StringTable;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A single shared instance, obtained through getInstance because the constructor is private.
 */
public class EventReporter implements ReportApi {

    /**
     * Created on first request under the class lock and kept for the life of the process.
     */
    private static EventReporter instance;
    /**
     * Set only by init and read by the first-run helpers; the send methods use the context
     * argument of each call instead.
     */
    private Context context;
    /**
     * Object returned by the reflective factory in initSdkInstance; stays null until that factory
     * returns an object, so each delegate send tries to create it again.
     */
    private Object delegate = null;

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        // Java monitors are reentrant, so createInstance taking the same class lock again from
        // inside this block does not block.
        synchronized (EventReporter.class) {
            if (instance == null) {
                createInstance();
            }
        }
        return instance;
    }

    private static void createInstance() {
        synchronized (EventReporter.class) {
            if (instance == null) {
                instance = new EventReporter();
            }
        }
    }

    // Compares the start of today with the start of the stored first-run day.
    private String getDateStatus() {
        // status keeps this initial value if any step below throws, so callers get it whenever the
        // date lookup fails.
        String status = StringTable.decode("");
        try {
            Calendar todayCal = Calendar.getInstance();
            int todayY = todayCal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1; the year, month and day values feed only
            // the debug log below.
            int todayM = todayCal.get(Calendar.MONTH) + 1;
            int todayD = todayCal.get(Calendar.DAY_OF_MONTH);
            // Clearing the time fields moves the calendar to local midnight, so the comparison
            // further down is by calendar day. For example, today at 15:30 and a first run
            // yesterday at 09:00 become two midnights, and today's is the larger.
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MILLISECOND, 0);
            long todayTimeInMillis = todayCal.getTimeInMillis();

            Calendar historyCal = Calendar.getInstance();
            // When no first-run time is stored the default 0 is used, which falls on a day long
            // past, so the "later" branch is taken.
            long firstRunTime = Prefs.getLong(context, StringTable.decode(""), 0L);
            historyCal.setTimeInMillis(firstRunTime);
            int historyY = historyCal.get(Calendar.YEAR);
            int historyM = historyCal.get(Calendar.MONTH) + 1;
            int historyD = historyCal.get(Calendar.DAY_OF_MONTH);
            historyCal.set(Calendar.HOUR_OF_DAY, 0);
            historyCal.set(Calendar.MINUTE, 0);
            historyCal.set(Calendar.SECOND, 0);
            historyCal.set(Calendar.MILLISECOND, 0);
            long historyTimeInMillis = historyCal.getTimeInMillis();
            // The log has its own try so that a formatting failure cannot stop the status from
            // being computed.
            try {
                Logger.debug(StringTable.decode(""), String.format(StringTable.decode(""), todayY, todayM, todayD, historyY, historyM, historyD, todayTimeInMillis, historyTimeInMillis));
            } catch (Exception e) {
                Logger.error(StringTable.decode(""), StringTable.decode("") + e);
            }

            // Earlier than the stored day happens only when the stored time lies in the future
            // relative to the device clock, for example after the clock was set back.
            if (todayTimeInMillis < historyTimeInMillis) {
                status = StringTable.decode("");
            } else if (todayTimeInMillis == historyTimeInMillis) {
                status = StringTable.decode("");
            } else if (todayTimeInMillis > historyTimeInMillis) {
                status = StringTable.decode("");
            }
        } catch (Exception e) {
            Logger.error(StringTable.decode(""), StringTable.decode("") + e);
        }
        return status;
    }

    /**
     * Writes the current time only when nothing positive is stored, so the first init wins and
     * later calls keep the original first-run time; any failure is ignored.
     */
    private void initFirstRunTime() {
        try {
            long firstRunTime = Prefs.getLong(context, StringTable.decode(""), 0L);
            if (firstRunTime <= 0) {
                Prefs.putLong(context, StringTable.decode(""), System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    /**
     * The switch, SDK and delegate flags default to true when the config value is empty, while the
     * pay and code flags default to false.
     */
    private boolean isDelegateEnabled(Context context) {
        ConfigHolder holder = ConfigHolder.getInstance(context);
        String delegateStr = holder.getValue(StringTable.decode(""));
        boolean delegateBool = parseFlag(delegateStr, true);
        Logger.debug(StringTable.decode(""), StringTable.decode("") + delegateBool);
        return delegateBool;
    }

    private boolean isPayReportEnabled(Context context) {
        ConfigHolder holder = ConfigHolder.getInstance(context);
        String payReportStr = holder.getValue(StringTable.decode(""));
        boolean payReportBool = parseFlag(payReportStr, false);
        Logger.debug(StringTable.decode(""), StringTable.decode("") + payReportBool);
        return payReportBool;
    }

    private boolean isCodeReportEnabled(Context context) {
        ConfigHolder holder = ConfigHolder.getInstance(context);
        String codeReport = holder.getValue(StringTable.decode(""));
        boolean codeReportBool = parseFlag(codeReport, false);
        Logger.debug(StringTable.decode(""), StringTable.decode("") + codeReportBool);
        return codeReportBool;
    }

    private boolean isSdkEnabled(Context context) {
        ConfigHolder holder = ConfigHolder.getInstance(context);
        String sdk = holder.getValue(StringTable.decode(""));
        boolean sdkBool = parseFlag(sdk, true);
        Logger.debug(StringTable.decode(""), StringTable.decode("") + sdkBool);
        return sdkBool;
    }

    private boolean isSwitchEnabled(Context context) {
        ConfigHolder holder = ConfigHolder.getInstance(context);
        String switchStr = holder.getValue(StringTable.decode(""));
        boolean switchBool = parseFlag(switchStr, true);
        Logger.debug(StringTable.decode(""), StringTable.decode("") + switchBool);
        return switchBool;
    }

    /**
     * Returns the suggested id unchanged; every event id in this class passes through here.
     */
    private String normalizeId(Context context, String suggestedId) {
        return suggestedId;
    }

    /**
     * Empty or null text yields defaultVal. Any other text goes to Boolean.parseBoolean, which
     * gives true only for "true" in any case, so a value such as "yes" gives false rather than the
     * default.
     */
    private boolean parseFlag(String val, boolean defaultVal) {
        boolean result = defaultVal;
        if (!TextUtils.isEmpty(val)) {
            try {
                result = Boolean.parseBoolean(val);
            } catch (Exception e) {
                Logger.error(StringTable.decode(""), StringTable.decode("") + e);
            }
        }
        return result;
    }

    /**
     * Adds one description of the current network under a single key and creates the map if it was
     * null. If a step throws before the map is created, the argument comes back unchanged,
     * possibly null.
     */
    private Map<String, String> addNetworkInfo(Context context, Map<String, String> extras) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringTable.decode(""));
            // getActiveNetworkInfo returns null when there is no active network; the status then
            // reports not available and has no type section.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            boolean available = false;
            String typeName = null, subtypeName = null;
            if (networkInfo != null) {
                available = networkInfo.isAvailable();
                typeName = networkInfo.getTypeName();
                subtypeName = networkInfo.getSubtypeName();
            }
            StringBuilder statusInfo = new StringBuilder();
            statusInfo.append(StringTable.decode(available ? "" : ""));
            // The type section is added only when a type name exists, and the subtype is nested
            // inside it only when that is also non-empty.
            if (!TextUtils.isEmpty(typeName)) {
                statusInfo.append(StringTable.decode(""));
                statusInfo.append(typeName);
                if (!TextUtils.isEmpty(subtypeName)) {
                    statusInfo.append(StringTable.decode(""));
                    statusInfo.append(subtypeName);
                }
                statusInfo.append(StringTable.decode(""));
            }
            if (extras == null) {
                extras = new HashMap<String, String>();
            }
            extras.put(StringTable.decode(""), statusInfo.toString());
        } catch (Exception | Error e) {
        }
        return extras;
    }

    /**
     * Builds a Bundle holding the category, or the name as a fallback, plus the extras, then hands
     * it to a static analytics entry point found by name.
     */
    private void sendBundle(Context context, String eventCategory, String eventName, Map<String, String> extras) {
        Logger.info(StringTable.decode(""), StringTable.decode(""));
        Bundle bundle = new Bundle();
        // A non-empty category is preferred; otherwise the event name goes under the same key, so
        // that key is written in both cases.
        if (!TextUtils.isEmpty(eventCategory)) {
            bundle.putString(StringTable.decode(""), eventCategory);
        } else {
            bundle.putString(StringTable.decode(""), eventName);
        }
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                // Entries with a null entry, an empty key or an empty value are skipped, so the
                // bundle holds only non-empty strings.
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        String errMsg = null;
        try {
            // Obtain the analytics instance for the context, then log the event on it.
            Class<?> analyticsClass = Class.forName(StringTable.decode(""));
            Method encoder = analyticsClass.getMethod(StringTable.decode(""), Context.class);
            Object engine = encoder.invoke(null, context);
            // getMethod finds only public methods, including inherited ones, with exactly a
            // (String, Bundle) signature.
            Method sender = analyticsClass.getMethod(StringTable.decode(""), String.class, Bundle.class);
            sender.invoke(engine, eventName, bundle);
        } catch (Exception e) {
            // Both branches only record the message, so a missing class, a missing method or a
            // failure inside the call ends in one info log and never reaches the caller.
            errMsg = String.valueOf(e);
        } catch (Error e) {
            errMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errMsg)) {
            Logger.info(StringTable.decode(""), StringTable.decode("") + errMsg);
        }
    }

    private void initSdkInstance(Context context) {
        // Once the delegate exists it is reused; only the first successful creation runs the
        // factory.
        if (delegate != null) {
            return;
        }
        String errMsg = null;
        try {
            Class<?> engineClass = Class.forName(StringTable.decode(""));
            Method factory = engineClass.getMethod(StringTable.decode(""), Context.class);
            // The factory is static, hence the null receiver; if it returns null, delegate stays
            // null and the next send tries again.
            delegate = factory.invoke(null, context);
        } catch (Exception e) {
            errMsg = String.valueOf(e);
        } catch (Error e) {
            errMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errMsg)) {
            Logger.info(StringTable.decode(""), StringTable.decode("") + errMsg);
        }
    }

    private void sendToDelegate(Context context, String eventCategory, String eventName, Map<String, String> extras) {
        initSdkInstance(context);
        // Without a delegate the event is dropped for this channel only; the other channels in
        // dispatchAll are unaffected.
        if (delegate == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(eventCategory)) {
            bundle.putString(StringTable.decode(""), eventCategory);
        } else {
            bundle.putString(StringTable.decode(""), eventName);
        }
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        String errMsg = null;
        try {
            // The class and method are looked up by name again on every event, and the method is
            // invoked on the cached delegate.
            Class<?> engineClass = Class.forName(StringTable.decode(""));
            Method dispatcher = engineClass.getMethod(StringTable.decode(""), String.class, Bundle.class);
            dispatcher.invoke(delegate, eventName, bundle);
        } catch (Exception e) {
            errMsg = String.valueOf(e);
        } catch (Error e) {
            errMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errMsg)) {
            Logger.info(StringTable.decode(""), StringTable.decode("") + errMsg);
        }
    }

    // Forwards the event to every channel enabled in the config.
    private void dispatchAll(Context context, String eventCategory, String eventName, Map<String, String> extras) {
        // Each flag is read from ConfigHolder on every event, and the three channels are tried in
        // this fixed order, each independently of the others.
        if (isSwitchEnabled(context)) {
            sendBundle(context, eventCategory, eventName, extras);
        }
        if (isSdkEnabled(context)) {
            dispatchToSdk(context, eventCategory, eventName, extras);
        }
        if (isDelegateEnabled(context)) {
            sendToDelegate(context, eventCategory, eventName, extras);
        }
    }

    private void sendTimed(Context context, String id, Map<String, String> kv, int timeoutSec) {
        // Returns without sending when the SDK flag is off.
        if (!isSdkEnabled(context)) {
            return;
        }
        Logger.info(StringTable.decode(""), StringTable.decode(""));
        // Sending a filtered copy keeps entries with empty keys or values out of the call, and the
        // caller's map is never passed to the SDK itself.
        Map<String, String> copy = new HashMap<String, String>();
        if (kv != null && !kv.isEmpty()) {
            for (Map.Entry<String, String> e : kv.entrySet()) {
                if (e != null && !TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                    copy.put(e.getKey(), e.getValue());
                }
            }
        }
        String errMsg = null;
        try {
            Class<?> timedClass = Class.forName(StringTable.decode(""));
            // getDeclaredMethod searches only the named class, not its superclasses, for a static
            // (Context, String, Map, int) method.
            Method timed = timedClass.getDeclaredMethod(StringTable.decode(""), Context.class, String.class, Map.class, int.class);
            timed.invoke(null, context, id, copy, timeoutSec);
        } catch (Exception e) {
            errMsg = String.valueOf(e);
        } catch (Error e) {
            errMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errMsg)) {
            Logger.info(StringTable.decode(""), StringTable.decode("") + errMsg);
        }
    }

    /**
     * Sends a copy that starts with the label, or the id as a fallback, under one key and then
     * adds the filtered kv entries. Because the kv entries are added later, a kv entry with that
     * same key replaces the label.
     */
    private void dispatchToSdk(Context context, String label, String id, Map<String, String> kv) {
        Logger.info(StringTable.decode(""), StringTable.decode(""));
        Map<String, String> copy = new HashMap<String, String>();
        if (!TextUtils.isEmpty(label)) {
            copy.put(StringTable.decode(""), label);
        } else {
            copy.put(StringTable.decode(""), id);
        }
        if (kv != null && !kv.isEmpty()) {
            for (Map.Entry<String, String> e : kv.entrySet()) {
                if (e != null && !TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                    copy.put(e.getKey(), e.getValue());
                }
            }
        }
        String errMsg = null;
        try {
            Class<?> trackClass = Class.forName(StringTable.decode(""));
            // A static (Context, String, Map) method is called with id as the event name and the
            // copy as its parameters.
            Method impl = trackClass.getDeclaredMethod(StringTable.decode(""), Context.class, String.class, Map.class);
            impl.invoke(null, context, id, copy);
        } catch (Exception e) {
            errMsg = String.valueOf(e);
        } catch (Error e) {
            errMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errMsg)) {
            Logger.info(StringTable.decode(""), StringTable.decode("") + errMsg);
        }
    }

    /**
     * Writes into the caller's map when one is given, so the caller sees the added keys
     * afterwards. These six keys are written after the existing entries and replace any caller
     * values under the same keys. A null opt or type is stored as a null value, which the send
     * methods later skip.
     */
    private Map<String, String> fillParams(Map<String, String> extras,
            String page, String action,
            String subject, String opt, String type) {
        Map<String, String> map = extras;
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put(StringTable.decode(""), page);
        map.put(StringTable.decode(""), action);
        map.put(StringTable.decode(""), subject);
        map.put(StringTable.decode(""), opt);
        map.put(StringTable.decode(""), type);
        // The day status is recomputed on every call from the stored first-run time.
        map.put(StringTable.decode(""), getDateStatus());
        return map;
    }

    private String buildTrackingId(Context context, String prefix, String action, String subject) {
        // Joins the parts as prefix, subject, action, so subject comes before action despite the
        // parameter order; with prefix P, action "a" and subject "s" the result is P, separator,
        // s, separator, a.
        return normalizeId(context, prefix + StringTable.decode("") + subject + StringTable.decode("") + action);
    }

    private boolean validateArgs(Context context, String page, String action, String subject) {
        // Rejects the event and logs once when the context is null or any of the three strings is
        // null or empty.
        if (context == null || TextUtils.isEmpty(page) || TextUtils.isEmpty(action) || TextUtils.isEmpty(subject)) {
            Logger.info(StringTable.decode(""), StringTable.decode(""));
            return false;
        }
        return true;
    }

    /**
     * Must run before any report so that the context field is set and the first-run time exists
     * for the day-status value.
     */
    public void init(Context context) {
        this.context = context;
        initFirstRunTime();
    }

    /**
     * The lifecycle hooks do nothing.
     */
    public void onStart(Context context, String page) {
    }

    public void onPause(Context context, String page) {
    }

    public void onStop(Context context, String page) {
    }

    /**
     * Validates, builds the name from a fixed prefix, fills the map, then dispatches twice with
     * the same map: once under the specific name and once under a fixed shared name. Each enabled
     * channel therefore receives two events per call.
     */
    @Override
    public void recordDirectEvent(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras) {
        if (!validateArgs(context, page, action, subject)) {
            return;
        }
        String eventName = buildTrackingId(context, StringTable.decode(""), action, subject);
        Map<String, String> map = fillParams(extras, page, action, subject, opt, type);
        dispatchAll(context, page, eventName, map);
        dispatchAll(context, page, StringTable.decode(""), map);
        Logger.info(StringTable.decode(""), StringTable.decode("") + eventName + StringTable.decode("") + page + StringTable.decode("") + map);
    }


    /**
     * Same flow as recordDirectEvent; only the name prefix and the shared second event name
     * differ.
     */
    @Override
    public void reportExpose(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras) {
        if (!validateArgs(context, page, action, subject)) {
            return;
        }
        String eventName = buildTrackingId(context, StringTable.decode(""), action, subject);
        Map<String, String> map = fillParams(extras, page, action, subject, opt, type);
        dispatchAll(context, page, eventName, map);
        dispatchAll(context, page, StringTable.decode(""), map);
        Logger.info(StringTable.decode(""), StringTable.decode("") + eventName + StringTable.decode("") + page + StringTable.decode("") + map);
    }

    /**
     * Same flow as recordDirectEvent with its own prefix and shared name.
     */
    @Override
    public void reportClick(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras) {
        if (!validateArgs(context, page, action, subject)) {
            return;
        }
        String eventName = buildTrackingId(context, StringTable.decode(""), action, subject);
        Map<String, String> map = fillParams(extras, page, action, subject, opt, type);
        dispatchAll(context, page, eventName, map);
        dispatchAll(context, page, StringTable.decode(""), map);
        Logger.info(StringTable.decode(""), StringTable.decode("") + eventName + StringTable.decode("") + page + StringTable.decode("") + map);
    }

    /**
     * Same flow as recordDirectEvent with its own prefix and shared name.
     */
    @Override
    public void reportView(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras) {
        if (!validateArgs(context, page, action, subject)) {
            return;
        }
        String eventName = buildTrackingId(context, StringTable.decode(""), action, subject);
        Map<String, String> map = fillParams(extras, page, action, subject, opt, type);
        dispatchAll(context, page, eventName, map);
        dispatchAll(context, page, StringTable.decode(""), map);
        Logger.info(StringTable.decode(""), StringTable.decode("") + eventName + StringTable.decode("") + page + StringTable.decode("") + map);
    }

    /**
     * Same flow as recordDirectEvent with its own prefix and shared name.
     */
    @Override
    public void reportDownload(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras) {
        if (!validateArgs(context, page, action, subject)) {
            return;
        }
        String eventName = buildTrackingId(context, StringTable.decode(""), action, subject);
        Map<String, String> map = fillParams(extras, page, action, subject, opt, type);
        dispatchAll(context, page, eventName, map);
        dispatchAll(context, page, StringTable.decode(""), map);
        Logger.info(StringTable.decode(""), StringTable.decode("") + eventName + StringTable.decode("") + page + StringTable.decode("") + map);
    }

    /**
     * Same flow as recordDirectEvent with its own prefix and shared name.
     */
    @Override
    public void reportInstall(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras) {
        if (!validateArgs(context, page, action, subject)) {
            return;
        }
        String eventName = buildTrackingId(context, StringTable.decode(""), action, subject);
        Map<String, String> map = fillParams(extras, page, action, subject, opt, type);
        dispatchAll(context, page, eventName, map);
        dispatchAll(context, page, StringTable.decode(""), map);
        Logger.info(StringTable.decode(""), StringTable.decode("") + eventName + StringTable.decode("") + page + StringTable.decode("") + map);
    }

    /**
     * Same flow as recordDirectEvent with its own prefix and shared name.
     */
    @Override
    public void reportShare(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras) {
        if (!validateArgs(context, page, action, subject)) {
            return;
        }
        String eventName = buildTrackingId(context, StringTable.decode(""), action, subject);
        Map<String, String> map = fillParams(extras, page, action, subject, opt, type);
        dispatchAll(context, page, eventName, map);
        dispatchAll(context, page, StringTable.decode(""), map);
        Logger.info(StringTable.decode(""), StringTable.decode("") + eventName + StringTable.decode("") + page + StringTable.decode("") + map);
    }

    @Override
    public void reportPay(Context context, String page, String action, String subject, String opt, String type, Map<String, String> extras) {
        // Gated by the pay flag, which defaults to false. Apart from a null context this method
        // runs no argument check, so empty page, action or subject values are still sent.
        if (!isPayReportEnabled(context)) {
            return;
        }
        if (context == null) {
            return;
        }
        String eventName = buildTrackingId(context, StringTable.decode(""), action, subject);
        // Network info is added before fillParams; if addNetworkInfo returns null, fillParams
        // replaces it with a new map.
        Map<String, String> map = addNetworkInfo(context, extras);
        map = fillParams(map, page, action, subject, opt, type);
        dispatchAll(context, page, eventName, map);
        dispatchAll(context, page, StringTable.decode(""), map);
        Logger.info(StringTable.decode(""), StringTable.decode("") + eventName + StringTable.decode("") + page + StringTable.decode("") + map);
    }

    @Override
    public void reportWithCode(Context context, String label, String action, String id, int code) {
        // Gated by the code flag, which defaults to false.
        if (!isCodeReportEnabled(context)) {
            return;
        }
        // The event id comes from a fixed string, not from the arguments, and is validated in the
        // page position together with action and id.
        String idToSend = normalizeId(context, StringTable.decode(""));
        if (!validateArgs(context, idToSend, action, id)) {
            return;
        }
        Map<String, String> kv = new HashMap<String, String>();
        kv.put(StringTable.decode(""), label);
        kv.put(StringTable.decode(""), action);
        kv.put(StringTable.decode(""), id);
        // sendTimed checks the SDK flag again itself, and code is passed as its int argument.
        if (isSdkEnabled(context)) {
            sendTimed(context, idToSend, kv, code);
        }
        // A null category makes every channel fall back to idToSend as the category value.
        dispatchAll(context, null, idToSend, kv);
        Logger.info(StringTable.decode(""), StringTable.decode("") + idToSend + StringTable.decode("") + action + StringTable.decode("") + id + StringTable.decode("") + code);
    }

    @Override
    public void reportWithCodes(Context context, String page, String action, String subject, String id, int code) {
        // Gated by the same code flag as reportWithCode.
        if (!isCodeReportEnabled(context)) {
            return;
        }
        // Checks id, action and subject; page is not checked and may be null or empty.
        if (!validateArgs(context, id, action, subject)) {
            return;
        }
        String idToSend = normalizeId(context, StringTable.decode(""));
        Map<String, String> kv = new HashMap<String, String>();
        kv.put(StringTable.decode(""), page);
        kv.put(StringTable.decode(""), action);
        kv.put(StringTable.decode(""), subject);
        kv.put(StringTable.decode(""), id);
        if (isSdkEnabled(context)) {
            sendTimed(context, idToSend, kv, code);
        }
        dispatchAll(context, null, idToSend, kv);
        Logger.info(StringTable.decode(""), StringTable.decode("") + idToSend + StringTable.decode("") + action + StringTable.decode("") + subject + StringTable.decode("") + id + StringTable.decode("") + code);
    }

    public void reportRaw(Context context, String eventCode, String eventCategory, Map<String, String> extras) {
        // Only the context is checked here; extras go on as given, possibly null, and each channel
        // in dispatchAll copes with a null map.
        if (context == null) {
            return;
        }
        eventCode = normalizeId(context, eventCode);
        dispatchAll(context, eventCategory, eventCode, extras);
        Logger.info(StringTable.decode(""), StringTable.decode("") + eventCode + StringTable.decode("") + eventCategory + StringTable.decode("") + extras);
    }
}
