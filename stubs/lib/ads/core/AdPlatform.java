// Stand-in for the ads SDK's AdPlatform: the ad networks a style applies to.
package lib.ads.core;

public enum AdPlatform {
    MAIN
}
