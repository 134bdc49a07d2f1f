package com.galvitor.easy.data;

/**
 * Where the install came from, as GaReferReceiver classifies it: media source, sub channel, buyer
 * flag, and whether the image content may be (and has been) refreshed for this channel.
 */
public class ChannelInfo {
    private static final String KEY_BUY_USER = "channel_buy_user";
    private static final String KEY_MEDIA_SOURCE = "channel_media_source";
    private static final String KEY_SUB_CHANNEL = "channel_sub_channel";
    private static final String KEY_CAN_REFRESH_IMAGE = "channel_can_refresh_image";
    private static final String KEY_IMAGE_REFRESHED = "channel_image_refreshed";

    ChannelInfo() {
    }

    public boolean isBuyUser() {
        return AppDataStore.prefs().getBoolean(KEY_BUY_USER, false);
    }

    public void setBuyUser(boolean buyUser) {
        AppDataStore.prefs().edit().putBoolean(KEY_BUY_USER, buyUser).apply();
    }

    public void markNonBuyUser() {
        setBuyUser(false);
    }

    public String getMediaSource() {
        return AppDataStore.prefs().getString(KEY_MEDIA_SOURCE, null);
    }

    public void setMediaSource(String mediaSource) {
        AppDataStore.prefs().edit().putString(KEY_MEDIA_SOURCE, mediaSource).apply();
    }

    public String getSubChannel() {
        return AppDataStore.prefs().getString(KEY_SUB_CHANNEL, null);
    }

    public void setSubChannel(String subChannel) {
        AppDataStore.prefs().edit().putString(KEY_SUB_CHANNEL, subChannel).apply();
    }

    /**
     * The tag the photo content is chosen by: the sub channel of the install.
     */
    public String getPhotoTag() {
        return getSubChannel();
    }

    public boolean canRefreshImage() {
        return AppDataStore.prefs().getBoolean(KEY_CAN_REFRESH_IMAGE, true);
    }

    public boolean isImageRefreshed() {
        return AppDataStore.prefs().getBoolean(KEY_IMAGE_REFRESHED, false);
    }

    public void markImageRefreshed() {
        AppDataStore.prefs().edit().putBoolean(KEY_IMAGE_REFRESHED, true).apply();
    }
}
