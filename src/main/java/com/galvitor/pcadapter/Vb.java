/*
 * Static glue between the host app and the ad, analytics and config SDKs. In the main process,
 * init registers ActivityTracker. The tracker preloads interstitials as known activities are
 * created and shows one when MainActivity resumes after the splash, BmiActivity, privacy or
 * photo-result screens. The host also calls call() with message strings, exitApp on exit, and the
 * fragment hooks. Those hooks bind the reward button, counter and tips views into static fields.
 * The counter shows a value derived from two preference counts plus a configured free allowance.
 * The rate dialog appears when the stored launch count hits a configured value.
 */
package com.galvitor.pcadapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvitor.pcadapter.act.PcOverActivity;
import com.galvitor.pcadapter.analytics.AnalyticsManager;
import com.galvitor.pcadapter.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lib.ads.core.AdConfig;
import lib.ads.core.AdPlatform;
import lib.ads.core.AdsManager;
import lib.common.SdkHelper;

import org.json.JSONObject;

public class Vb {
    public static final String GOOGLE_PLAY_PKGNAME = "com.android.vending";
    public static final String GOOGLE_PLAY_PREFIX = "https://play.google.com/store/apps/details?id=";
    /**
     * Class name of the last resumed activity. ActivityTracker compares it with the next resumed
     * one to choose which interstitial to show; resuming the same class again shows nothing.
     */
    private static String lastActivity;
    /**
     * Filled by onCreateView and held statically, so later calls can update reward visibility and
     * the counter. They stay null until that call finds them.
     */
    private static View rewardButton;
    private static TextView rewardText;
    private static View rewardTips;
    /**
     * Live activities keyed by class name, added on create and removed on destroy. Two instances
     * of one class share a key, so the later put overwrites the earlier entry.
     */
    private static HashMap<String, WeakReference<Activity>> activityRefs = new HashMap<>();

    /**
     * Returns 0 when no mipmap of that name exists, as getIdentifier does for any missing
     * resource.
     */
    private static int getMipmapId(Context context, String iconId) {
        return context.getResources().getIdentifier(iconId, "mipmap", context.getPackageName());
    }

    /**
     * Dispatches a message string from the host app; unknown strings are ignored. For example,
     * main_activity_finish opens PcOverActivity only when the ad manager allows the over page.
     */
    public static void call(Context context, String msg) {
        Logger.debug("calc", "call msgId : " + msg);
        if (TextUtils.equals(msg, "rate_app")) {
            rateApp(context);
        } else if (TextUtils.equals(msg, "show_policy")) {
            showPrivacyPolicy(context);
        } else if (TextUtils.equals(msg, "report_notification")) {
            reportNotificationAccess(context);
        } else if (TextUtils.equals("main_activity_finish", msg)) {
            openPcOverActivity(context);
        } else if (TextUtils.equals("record_identify_success", msg)) {
            recordIdentifySuccess(context);
        }
    }

    /**
     * Shows the exit confirmation dialog only from an Activity and only when the native_exit ad is
     * ready. It returns true when the dialog is shown, and exitApp passes that back to its caller.
     */
    private static boolean showNativeExitDialog(Context context, String tag) {
        if (!(context instanceof Activity)) {
            return false;
        }
        if (!AdsManager.getInstance(context).isNativeReady("native_exit")) {
            return false;
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rpa_exit_app);
        dialog.findViewById(R.id.rpa_ok).setOnClickListener(new DismissFinishListener(dialog, context));
        dialog.findViewById(R.id.rpa_cancel).setOnClickListener(new DismissListener(dialog));
        ImageView iconView = dialog.findViewById(R.id.rpa_app_icon);
        // The icon tries a drawable named logo first, then a mipmap of the same name when the
        // drawable id is not positive.
        int iconId = getDrawableId(context, "logo");
        if (iconId <= 0) {
            iconId = getMipmapId(context, "logo");
        }
        if (iconView != null) {
            iconView.setImageResource(iconId);
        }
        if (AdsManager.getInstance(context).isNativeReady("native_exit")) {
            dialog.findViewById(R.id.split_view).setVisibility(View.VISIBLE);
            RelativeLayout adContainer = dialog.findViewById(R.id.rpa_ad_layout);
            AdsManager.getInstance(context).showAd("native_exit", adContainer);
        }
        dialog.show();
        // The width is set after show(). For example, a screen 1080 pixels wide gives 1080 × 0.95
        // = 1026 pixels, truncated by the int cast.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = (int) (dm.widthPixels * 0.95F);
        dialog.getWindow().setAttributes(params);
        return true;
    }

    /**
     * Declines when an ad scene is already shown or disable_rate is the string true. Otherwise it
     * shows the dialog only when the launch count equals one of the configured counts, the user
     * has not rated, and the context is an Activity.
     */
    private static boolean showRateDialog(Context context, String tag) {
        if (AdsManager.getInstance(context).isSceneShown()) {
            Logger.info("calc", "scene has shown, so do not show rate dialog");
            return false;
        }
        if (TextUtils.equals("true", SdkHelper.getConfig(context, "disable_rate"))) {
            Logger.info("calc", "user disable, so do not show rate dialog");
            return false;
        }
        String timesListString = SdkHelper.getConfig(context, "rate_scan_times");
        List<String> timesList = null;
        if (!TextUtils.isEmpty(timesListString)) {
            // Whitespace is stripped before splitting, so " 5, 15 ,30" becomes "5,15,30" and then
            // the list 5, 15, 30.
            timesListString = timesListString.replaceAll("\\s+", "");
            String[] arr = timesListString.split(",");
            if (arr != null) {
                timesList = Arrays.asList(arr);
            }
        }
        // Without a configured list, the defaults 5, 15 and 30 apply.
        if (timesList == null || timesList.isEmpty()) {
            timesList = new ArrayList<>();
            timesList.add("5");
            timesList.add("15");
            timesList.add("30");
        }
        long openTimes = PrefUtil.getLong(context, "pref_open_times", 0);
        Logger.info("calc", "tag : " + tag + " , times : " + openTimes + " , timesList : " + timesList);
        // Matching is exact string equality with the count ActivityTracker increments on each
        // MainActivity creation. With the defaults, a count of 15 shows the dialog but 16 does
        // not, and a value written as "05" in config never matches.
        if (timesList.contains(String.valueOf(openTimes)) && !PrefUtil.getBoolean(context, "pref_user_rated") && context instanceof Activity) {
            SdkHelper.showRateDialog(context, new RateDialogListener(context));
            AnalyticsManager.getInstance(context).onEvent("show_rate_app_dialog");
            return true;
        }
        return false;
    }

    /**
     * Opens the store listing through a market: URI. The intent is pinned to the Play Store
     * package when default_google_play is the string true and that package is installed. If
     * starting fails, it retries with the web details URL under the same rules, and a second
     * failure is dropped.
     */
    public static void enterMarket(Context context) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            if (TextUtils.equals("true", SdkHelper.getConfig(context, "default_google_play"))
                    && PrefUtil.isAppInstalled(context, GOOGLE_PLAY_PKGNAME)) {
                marketIntent.setPackage(GOOGLE_PLAY_PKGNAME);
            }
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(marketIntent);
        } catch (Exception e) {
            try {
                Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_PREFIX + context.getPackageName()));
                if (TextUtils.equals("true", SdkHelper.getConfig(context, "default_google_play"))
                        && PrefUtil.isAppInstalled(context, GOOGLE_PLAY_PKGNAME)) {
                    playIntent.setPackage(GOOGLE_PLAY_PKGNAME);
                }
                if (!(context instanceof Activity)) {
                    playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(playIntent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The rate dialog takes priority. The native exit dialog is tried only when the rate dialog
     * was not shown, and at most one of them appears per call.
     */
    public static boolean exitApp(Context context, String tag) {
        if (showRateDialog(context, tag)) {
            return true;
        }
        if (showNativeExitDialog(context, tag)) {
            return true;
        }
        return false;
    }

    /**
     * Sends a plain email intent through a chooser. The subject comes from app_label and the body
     * holds device info from buildFeedbackBody. Any failure to start is swallowed.
     */
    static void sendFeedbackEmail(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_label));
            intent.putExtra(Intent.EXTRA_TEXT, buildFeedbackBody(context));
            context.startActivity(Intent.createChooser(intent, "Email"));
        } catch (Exception e) {
        }
    }

    /**
     * Reward features are on only when the allow_reward config is exactly the string true. The
     * counters and reward views check this first and do nothing otherwise.
     */
    private static boolean isRewardAllowed(Context context) {
        return TextUtils.equals("true", SdkHelper.getConfig(context, "allow_reward"));
    }

    /**
     * Finds this process's name by matching the current pid in the running-process list. It
     * returns null when the list is null, no entry matches, or a call throws.
     */
    public static String getProcessName(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos == null) {
                return null;
            }
            final int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.pid == myPid) {
                    if (procInfo.processName != null) {
                        return procInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * app_id and app_key are fields of the JSON held in the math_pix_args config. A missing
     * config, malformed JSON or an absent field yields the fixed placeholder strings. Any other
     * key is read straight from config.
     */
    public static String getString(Context context, String key) {
        if (TextUtils.equals(key, "app_id")) {
            String mathPixArgs = SdkHelper.getConfig(context, "math_pix_args");
            String value = parseJsonField(mathPixArgs, key);
            return TextUtils.isEmpty(value) ? "empty_app_id" : value;
        } else if (TextUtils.equals(key, "app_key")) {
            String mathPixArgs = SdkHelper.getConfig(context, "math_pix_args");
            String value = parseJsonField(mathPixArgs, key);
            return TextUtils.isEmpty(value) ? "empty_app_key" : value;
        }
        return SdkHelper.getConfig(context, key);
    }

    private static void rateApp(Context context) {
        Logger.debug("calc", "rateApp");
        AnalyticsManager.getInstance(context).onEventWithLabel("click_rate_app", "user_action");
        openPlayStore(context);
    }

    /**
     * Unlike enterMarket, this opens the web URL directly. It pins the Play Store whenever that
     * package is installed, with no config check and no new-task flag.
     */
    private static void openPlayStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(GOOGLE_PLAY_PREFIX + context.getPackageName()));
            if (PrefUtil.isAppInstalled(context, GOOGLE_PLAY_PKGNAME)) {
                intent.setPackage(GOOGLE_PLAY_PKGNAME);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Only the main process sets up tracking, analytics and ads; other processes of the app skip
     * all of it. The tracker is registered only when the context is the Application itself.
     */
    public static void init(Context context) {
        if (isMainProcess(context)) {
            if (context instanceof Application) {
                try {
                    ((Application) context).registerActivityLifecycleCallbacks(new ActivityTracker());
                } catch (Exception | Error e) {
                }
            }
            AnalyticsManager.getInstance(context).init();
            SdkHelper.init(context);
            AdsManager.getInstance(context).init();
        }
    }

    /**
     * The main process is the one whose name equals the package name. A null process name compares
     * unequal, so this returns false.
     */
    public static boolean isMainProcess(Context context) {
        try {
            return context.getPackageName().equals(getProcessName(context));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each successful identify adds one to the used count, lowering the remaining rewards by one,
     * then refreshes the counter view.
     */
    private static void recordIdentifySuccess(Context context) {
        if (!isRewardAllowed(context)) {
            return;
        }
        long count = PrefUtil.getLong(context, "pref_identify_success", 0);
        count++;
        PrefUtil.putLong(context, "pref_identify_success", count);
        Logger.info("calc", "recordIdentifySuccess : " + count);
        updateRewardView(context);
    }

    /**
     * Each recorded reward adds one to the earned count, raising the remaining rewards by one.
     */
    static void recordRewardTimes(Context context) {
        if (!isRewardAllowed(context)) {
            return;
        }
        long count = PrefUtil.getLong(context, "pref_reward_times", 0);
        count++;
        PrefUtil.putLong(context, "pref_reward_times", count);
        Logger.info("calc", "recordRewardTimes : " + count);
        updateRewardView(context);
    }

    /**
     * The analytics event fires only when notification access is on. The log line records the
     * state either way.
     */
    private static void reportNotificationAccess(Context context) {
        Logger.info("calc", "report notification access on : " + SdkHelper.isNotificationAccessOn(context));
        if (SdkHelper.isNotificationAccessOn(context)) {
            AnalyticsManager.getInstance(context).onEventWithLabel("notification_access_on", "user_action");
        }
    }

    /**
     * From an Activity, this shows a cancelable progress dialog that ignores outside touches. It
     * then loads the photo_reward rewarded ad and hands the dialog to ProgressAdCallback. Null or
     * non-Activity contexts do nothing.
     */
    public static void loadAndShowRewards(Context context) {
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.rpa_loading), true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            AdsManager.getInstance(activity).loadReward(activity, "photo_reward", new ProgressAdCallback(dialog, activity));
        }
    }

    /**
     * Loads the interstitial for a scene ahead of time, so showComplexAds can find it ready later.
     */
    public static void loadComplexAds(Context context, String scene) {
        Logger.debug("calc", "");
        AdsManager.getInstance(context).loadComplexAd(scene);
    }

    /**
     * Preloads the native_exit ad that showNativeExitDialog requires. ActivityTracker calls this
     * when MainActivity is created.
     */
    public static void loadNative(Activity context) {
        AdConfig.Builder builder = new AdConfig.Builder();
        builder.setNativeStyle(AdPlatform.MAIN, 5);
        AdConfig config = builder.build();
        AdsManager.getInstance(context).preloadAd("native_exit", config);
    }

    /**
     * The adWrapper container is resolved by name in the app's resources and searched under
     * rootView. When no container is found, no banner is requested; any exception is logged.
     */
    public static void loadPhotoCalcBanner(Activity activity, View rootView) {
        try {
            int id = activity.getResources().getIdentifier("adWrapper", "id", activity.getPackageName());
            Logger.debug("calc", "id : " + id);
            ViewGroup adContainer = rootView.findViewById(id);
            Logger.debug("calc", "adContainer : " + adContainer);
            if (adContainer != null) {
                AdConfig.Builder builder = new AdConfig.Builder();
                builder.setBannerStyle(AdPlatform.MAIN, 1000);
                AdConfig config = builder.build();
                AdsManager.getInstance(activity).loadAd("photo_bottom", config, new ActivityBannerCallback(activity, adContainer));
            }
        } catch (Exception e) {
            Logger.error("calc", "error : " + e);
        }
    }

    /**
     * Opens PcOverActivity in a new task, with no transition when called from an Activity. Nothing
     * happens unless the ad manager allows the over page, and start failures are swallowed.
     */
    private static void openPcOverActivity(Context context) {
        if (AdsManager.getInstance(context).canShowOverPage()) {
            try {
                Intent intent = new Intent(context, PcOverActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the remaining reward count into the counter view. The text is clickable only at 0,
     * the lowest value getLeftRewardTimes returns, so RewardAdTapListener responds only then.
     * Nothing changes before onCreateView has found the view.
     */
    private static void updateRewardView(Context context) {
        if (!isRewardAllowed(context)) {
            return;
        }
        long leftTimes = getLeftRewardTimes(context);
        Logger.info("calc", "updateRewardView leftTimes : " + leftTimes);
        if (rewardText != null) {
            rewardText.setVisibility(View.VISIBLE);
            rewardText.setText(String.valueOf(leftTimes));
            if (leftTimes <= 0) {
                rewardText.setClickable(true);
            } else {
                rewardText.setClickable(false);
            }
        }
    }

    /**
     * Lifecycle hooks registered by init. They track live activities, preload interstitials per
     * screen, count MainActivity launches, and show an interstitial when the user returns to the
     * main screen.
     */
    static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        private static Handler mainHandler = new Handler();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            try {
                activityRefs.put(getActivityName(activity), new WeakReference<>(activity));
            } catch (Exception e) {
            }

            // Each known screen preloads the interstitial shown when the user moves from it to
            // MainActivity. MainActivity itself preloads three of those plus the native exit ad.
            if ("com.galvitor.easy.bmi.BmiActivity".equals(getActivityName(activity))) {
                loadComplexAds(activity, "bmi_interstitial");
            } else if ("com.galvitor.pcadapter.SplashActivity".equals(getActivityName(activity))) {
                loadComplexAds(activity, "open_interstitial");
            } else if ("com.galvitor.easy.main.photo.PhotoResultActivity".equals(getActivityName(activity))) {
                loadComplexAds(activity, "result_interstitial");
            } else if ("com.galvitor.easy.privacy.PrivacyActivity".equals(getActivityName(activity))) {
                loadComplexAds(activity, "privacy_interstitial");
            } else if ("com.galvitor.easy.main.MainActivity".equals(getActivityName(activity))) {
                loadNative(activity);
                loadComplexAds(activity, "bmi_interstitial");
                loadComplexAds(activity, "result_interstitial");
                loadComplexAds(activity, "privacy_interstitial");
                //增加启动次数记录
                try {
                    // This count drives showRateDialog. For example, the fifth MainActivity
                    // creation stores 5, which matches the default list. Every onCreate of
                    // MainActivity counts, recreation included.
                    PrefUtil.putLong(activity, "pref_open_times",
                            PrefUtil.getLong(activity, "pref_open_times", 0) + 1);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        /**
         * Analytics sees every resume, but the ad logic runs only when the resumed class differs
         * from the previous one.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            AnalyticsManager.getInstance(activity).onResume(activity);
            String activityName = getActivityName(activity);
            // Returning early leaves lastActivity unchanged, and it already holds this name.
            if (TextUtils.equals(activityName, lastActivity)) {
                return;
            }
            // The resumed and previous class names together pick the scene. For example, resuming
            // MainActivity right after SplashActivity shows open_interstitial, and only if that ad
            // is ready.
            if ("com.galvitor.easy.main.MainActivity".equals(activityName)
                    && "com.galvitor.pcadapter.SplashActivity".equals(lastActivity)) {
                showComplexAds(activity, "open_interstitial");
            } else if ("com.galvitor.easy.main.MainActivity".equals(activityName)
                    && "com.galvitor.easy.bmi.BmiActivity".equals(lastActivity)) {
                showComplexAds(activity, "bmi_interstitial");
            } else if ("com.galvitor.easy.main.MainActivity".equals(activityName)
                    && "com.galvitor.easy.privacy.PrivacyActivity".equals(lastActivity)) {
                showComplexAds(activity, "privacy_interstitial");
            } else if ("com.galvitor.easy.main.MainActivity".equals(activityName)
                    && "com.galvitor.easy.main.photo.PhotoResultActivity".equals(lastActivity)) {
                showComplexAds(activity, "result_interstitial");
            } else if ("com.galvitor.pcadapter.app.MainActivity".equals(activityName)
                    && "com.galvitor.pcadapter.SplashActivity".equals(lastActivity)) {
                showComplexAds(activity, "open_interstitial");
            }
            // Updated after the checks, so the comparison above still sees the previous screen.
            lastActivity = getActivityName(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AnalyticsManager.getInstance(activity).onPause(activity);
            getActivityName(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                // Removal is by class name, so destroying any instance clears the entry, even when
                // a newer instance of the same class was stored under it.
                activityRefs.remove(getActivityName(activity));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the fully qualified class name, which keys activityRefs and the screen comparisons.
     * It is null when the lookup throws, as it would for a null activity.
     */
    private static String getActivityName(Activity activity) {
        String result = null;
        try {
            result = activity.getClass().getName();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Loads a banner for any scene into the given container through ContextBannerCallback. A null
     * container does nothing.
     */
    public static void showAdView(Context context, ViewGroup adContainer, String scene) {
        if (adContainer != null) {
            AdConfig.Builder builder = new AdConfig.Builder();
            builder.setBannerStyle(AdPlatform.MAIN, 1000);
            AdConfig config = builder.build();
            AdsManager.getInstance(context).loadAd(scene, config, new ContextBannerCallback(context, adContainer));
        }
    }

    /**
     * True when an ad for the scene is loaded and not yet shown.
     */
    public static boolean isAdViewLoaded(Context context, String scene) {
        return AdsManager.getInstance(context).isAdReady(scene);
    }

    /**
     * Shows a preloaded interstitial only if it is ready; an ad still loading is skipped, not
     * waited for.
     */
    public static void showComplexAds(Context context, String scene) {
        if (AdsManager.getInstance(context).isComplexAdReady(scene)) {
            AdsManager.getInstance(context).showComplexAd(scene);
        }
    }

    private static int getViewId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    /**
     * Opens the policy page with a VIEW intent. If no app can handle it, the exception is
     * swallowed.
     */
    public static void showPrivacyPolicy(Context context) {
        Logger.info("calc", "show privacy policy");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy"));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void startNotificationListener(Context context) {
        SdkHelper.startNotificationListener(context);
    }

    /**
     * Binds the three reward views by id name into the static fields, applies the allow_reward
     * visibility, then loads the bottom banner. Views missing from the layout stay null and are
     * skipped by later updates.
     */
    public static void onCreateView(View rootView, String fragmentName, Activity activity) {
        Logger.info("calc", "onCreateView");
        rewardButton = rootView.findViewById(getViewId(activity, "btn_reward"));
        rewardText = rootView.findViewById(getViewId(activity, "reward_text"));
        rewardTips = rootView.findViewById(getViewId(activity, "reward_tips"));
        refreshRewardVisibility(activity);
        loadPhotoCalcBanner(activity, rootView);
    }

    /**
     * Free uses come from the free_times config. A missing or non-numeric value keeps the default
     * of 3.
     */
    private static int getFreeTimes(Context context) {
        int count = 3;
        try {
            String countStr = SdkHelper.getConfig(context, "free_times");
            count = Integer.parseInt(countStr);
        } catch (Exception ignored) {
        }
        return count;
    }

    public static void onFragmentResume(Activity activity, String fragmentName) {
        Logger.info("calc", "onFragmentResume");
        updateRewardView(activity);
    }

    /**
     * When rewards are allowed, this shows the three views and attaches the button and counter
     * click handlers. Otherwise it hides them with GONE, leaving their layout space empty.
     */
    private static void refreshRewardVisibility(Activity activity) {
        if (isRewardAllowed(activity)) {
            if (rewardButton != null) rewardButton.setVisibility(View.VISIBLE);
            if (rewardText != null) rewardText.setVisibility(View.VISIBLE);
            if (rewardTips != null) rewardTips.setVisibility(View.VISIBLE);
            if (rewardButton != null) {
                rewardButton.setOnClickListener(new RewardAdClickListener(activity));
            }
            if (rewardText != null) {
                rewardText.setOnClickListener(new RewardAdTapListener(activity));
            }
        } else {
            if (rewardButton != null) rewardButton.setVisibility(View.GONE);
            if (rewardText != null) rewardText.setVisibility(View.GONE);
            if (rewardTips != null) rewardTips.setVisibility(View.GONE);
        }
    }

    /**
     * Remaining = earned − successes + free, floored at 0. With 3 free uses, 2 earned and 4
     * successes give 2 − 4 + 3 = 1, while 0 earned and 5 successes give −2, which is shown as 0.
     */
    private static long getLeftRewardTimes(Context context) {
        long success = PrefUtil.getLong(context, "pref_identify_success", 0);
        long times = PrefUtil.getLong(context, "pref_reward_times", 0);
        long leftTimes = times - success + getFreeTimes(context);
        if (leftTimes < 0) {
            leftTimes = 0;
        }
        return leftTimes;
    }

    /**
     * Returns null for null or malformed JSON or a missing field. getString returns a non-string
     * value, such as a number, in its string form.
     */
    private static String parseJsonField(String json, String field) {
        try {
            JSONObject obj = new JSONObject(json);
            return obj.getString(field);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * When the fragment becomes visible, reward visibility and the counter are reapplied. The
     * method returns false in every case.
     */
    public static boolean onFragmentShowing(Activity activity, String tag, boolean isShow) {
        Logger.info("calc", "onFragmentShowing isShow : " + isShow);
        if (isShow) {
            refreshRewardVisibility(activity);
            updateRewardView(activity);
        }
        return false;
    }

    private static int getDrawableId(Context context, String iconId) {
        return context.getResources().getIdentifier(iconId, "drawable", context.getPackageName());
    }

    /**
     * Leaves blank lines for the user's text above a marker line, followed by the app version,
     * device model, OS release and screen size in pixels.
     */
    private static String buildFeedbackBody(Context context) {
        String version = PrefUtil.getVersionName(context);
        String model = Build.MODEL;
        String os = Build.VERSION.RELEASE;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String body = "\n\n\n\n----Please write your feedback above this line----\n\n" +
                "System info(App " + version +
                ", Model " + model +
                ", OS " + os +
                ", Screen " + dm.widthPixels + "x" + dm.heightPixels + ")\n\n";
        return body;
    }
}
