// Stand-in for the ads SDK's AdConfig: the banner and native styles asked for, per platform.
package lib.ads.core;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {
    private final Map<AdPlatform, Integer> bannerStyles;
    private final Map<AdPlatform, Integer> nativeStyles;

    AdConfig(Builder builder) {
        bannerStyles = new HashMap<>(builder.bannerStyles);
        nativeStyles = new HashMap<>(builder.nativeStyles);
    }

    public boolean hasBanner() {
        return !bannerStyles.isEmpty();
    }

    public boolean hasNative() {
        return !nativeStyles.isEmpty();
    }

    public static class Builder {
        private final Map<AdPlatform, Integer> bannerStyles = new HashMap<>();
        private final Map<AdPlatform, Integer> nativeStyles = new HashMap<>();

        public Builder setBannerStyle(AdPlatform platform, int style) {
            bannerStyles.put(platform, style);
            return this;
        }

        public Builder setNativeStyle(AdPlatform platform, int style) {
            nativeStyles.put(platform, style);
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
