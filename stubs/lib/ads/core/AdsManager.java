// Stand-in for the ads SDK's AdsManager: the app-facing facade over the mediation stand-in
// (adsdk.mediation.core.AdManager), which fills each request with a placeholder ad labelled with its
// scene. A config with a banner style loads a banner, one with only a native style a native ad.
package lib.ads.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import adsdk.mediation.core.AdManager;
import adsdk.mediation.core.listener.AdCallback;
import lib.ads.core.listener.AdListener;

public class AdsManager {
    private static AdsManager instance;
    private final AdManager mediation;
    private boolean initialized;

    private AdsManager(Context context) {
        mediation = AdManager.getInstance(context);
    }

    public static synchronized AdsManager getInstance(Context context) {
        if (instance == null || instance.mediation != AdManager.getInstance(context)) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    public void init() {
        mediation.init();
        initialized = true;
    }

    public void loadAd(String scene, AdConfig config, AdCallback callback) {
        mediation.load(scene, typeOf(config), callback);
    }

    public void loadAd(String scene, AdConfig config, final AdListener listener) {
        mediation.load(scene, typeOf(config), new AdCallback() {
            @Override
            public void onLoaded(String pid, String tag, String partSource) {
                listener.onAdLoaded(pid, tag, partSource);
            }
        });
    }

    private static String typeOf(AdConfig config) {
        return config != null && !config.hasBanner() && config.hasNative() ? AdManager.TYPE_NATIVE : AdManager.TYPE_BANNER;
    }

    public void showAd(String scene, ViewGroup container) {
        mediation.showAdView(scene, container);
    }

    public void preloadAd(String scene, AdConfig config) {
        mediation.load(scene, typeOf(config), null);
    }

    public boolean isAdReady(String scene) {
        return mediation.isReady(scene);
    }

    public boolean isNativeReady(String scene) {
        return mediation.isReady(scene, AdManager.TYPE_NATIVE);
    }

    public void loadReward(Activity activity, String scene, AdCallback callback) {
        mediation.load(scene, AdManager.TYPE_REWARD, callback);
    }

    public void loadComplexAd(String scene) {
        mediation.load(scene, AdManager.TYPE_INTERSTITIAL, null);
    }

    public boolean isComplexAdReady(String scene) {
        return mediation.isReady(scene, AdManager.TYPE_INTERSTITIAL);
    }

    public void showComplexAd(String scene) {
        mediation.showAd(scene);
    }

    /** True while a full-screen ad scene is on screen. */
    public boolean isSceneShown() {
        return mediation.isShowing();
    }

    /** The exit page belongs to the SDK's scenes, so it is offered once the SDK is started. */
    public boolean canShowOverPage() {
        return initialized;
    }
}
