// Stand-in for the ad mediation SDK's AdManager. It fetches nothing: every request is filled with a
// plain placeholder ad labelled with its scene, delivered on the main thread, so the app's callbacks
// run. A request fails (onLoadFailed) when the device has no connected network, as a real request
// would. Banners and natives are views put into a container; interstitials and rewarded ads are
// full-screen dialogs over the current activity, and a rewarded ad pays its reward when closed.
package adsdk.mediation.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import adsdk.mediation.core.listener.AdCallback;

public class AdManager {
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_REWARD = "reward";
    public static final String SOURCE = "placeholder";
    private static final String TAG = "AdManager";
    private static AdManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AdInfo> ready = new HashMap<>();
    private final Map<String, AdCallback> callbacks = new HashMap<>();
    private WeakReference<Activity> current = new WeakReference<>(null);
    private AdInfo pending;
    private Dialog showing;
    private boolean tracking;

    private AdManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** One instance per application: a new Application (a restarted process) gets a fresh one. */
    public static synchronized AdManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /** Starts following the app's activities, which host the full-screen ads. */
    public void init() {
        if (tracking || !(context instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Requests an ad of {@code type} for {@code scene}; the answer comes later on the main thread. */
    public void load(final String scene, final String type, final AdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isOnline()) {
                    Log.i(TAG, "load failed, no network : " + scene);
                    if (callback != null) {
                        callback.onLoadFailed(scene, type, SOURCE);
                    }
                    return;
                }
                ready.put(scene, new AdInfo(scene, type, SOURCE));
                if (callback != null) {
                    callbacks.put(scene, callback);
                }
                Log.i(TAG, "loaded " + type + " : " + scene);
                if (callback != null) {
                    callback.onLoaded(scene, type, SOURCE);
                }
            }
        });
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isReady(String scene) {
        return ready.containsKey(scene);
    }

    public boolean isReady(String scene, String type) {
        AdInfo info = ready.get(scene);
        return info != null && info.getType().equals(type);
    }

    /** Puts the loaded ad of {@code scene} into the container; each loaded ad is shown once. */
    public void showAdView(String scene, ViewGroup container) {
        AdInfo info = ready.remove(scene);
        if (info == null || container == null) {
            return;
        }
        container.removeAllViews();
        container.addView(placeholder(container.getContext(), info),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    /** Shows the loaded full-screen ad of {@code scene}; with no activity to host it, it waits (pending). */
    public void showAd(String scene) {
        AdInfo info = ready.remove(scene);
        if (info == null) {
            return;
        }
        Activity host = current.get();
        if (host == null || host.isFinishing()) {
            pending = info;
            return;
        }
        showFullScreen(host, info);
    }

    public boolean isPending() {
        return pending != null;
    }

    public void handlePending() {
        Activity host = current.get();
        if (pending != null && host != null && !host.isFinishing()) {
            AdInfo info = pending;
            pending = null;
            showFullScreen(host, info);
        }
    }

    /** True while a full-screen ad is on screen. */
    public boolean isShowing() {
        return showing != null && showing.isShowing();
    }

    private void showFullScreen(Activity host, final AdInfo info) {
        final Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(host);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.parseColor("#263238"));
        TextView label = placeholder(host, info);
        layout.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F));
        Button close = new Button(host);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> {
            if (showing == dialog) {
                showing = null;
            }
            AdCallback callback = callbacks.remove(info.getScene());
            if (callback != null) {
                if (TYPE_REWARD.equals(info.getType())) {
                    callback.onRewarded(info.getScene(), info.getType(), info.getSource(), info);
                }
                callback.onClosed(info.getScene(), info.getType(), info.getSource());
            }
        });
        showing = dialog;
        dialog.show();
    }

    private static TextView placeholder(Context context, AdInfo info) {
        TextView view = new TextView(context);
        view.setText("AD · " + info.getScene());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        boolean fullScreen = TYPE_INTERSTITIAL.equals(info.getType()) || TYPE_REWARD.equals(info.getType());
        view.setTextColor(fullScreen ? Color.WHITE : Color.parseColor("#3E2723"));
        view.setBackgroundColor(fullScreen ? Color.parseColor("#37474F") : Color.parseColor("#FFE0B2"));
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
