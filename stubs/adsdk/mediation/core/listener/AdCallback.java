// Stand-in for the ad mediation SDK's AdCallback: load and reward events, each empty unless overridden.
package adsdk.mediation.core.listener;

import adsdk.mediation.core.AdInfo;

public abstract class AdCallback {

    public void onLoaded(String pid, String tag, String partSource) {
    }

    public void onLoadFailed(String pid, String tag, String partSource) {
    }

    public void onRewarded(String pid, String tag, String partSource, AdInfo info) {
    }

    public void onClosed(String pid, String tag, String partSource) {
    }
}
