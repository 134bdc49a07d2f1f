// Stand-in for the ads SDK's AdListener: load events, each empty unless overridden.
package lib.ads.core.listener;

public abstract class AdListener {

    public void onAdLoaded(String scene, String type, String source) {
    }
}
