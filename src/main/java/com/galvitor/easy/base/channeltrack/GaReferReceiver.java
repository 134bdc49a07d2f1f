/*
 * Handles an install-referrer broadcast by sorting the install into a media source and sub-channel
 * on the shared channel info in AppDataStore. A referrer with a parsable utm_source takes the
 * first branch. An empty referrer, a pid of appia_int, and any other referrer each get their own
 * source, and each of those branches clears the buyer flag. Installs already marked as buyers are
 * left untouched. For non-buyers the delayed task is posted only once, and only when image refresh
 * is allowed and has not been done yet.
 */
package com.galvitor.easy.base.channeltrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvitor.easy.L;
import com.galvitor.easy.data.AppDataStore;

public class GaReferReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    L.i("GaReferReceiver::onReceive intent = " + intent.toString());
    String referrer = intent.getStringExtra("referrer");
    String gaReferrer;
    boolean needUpdateImg = true;
    L.i("GaReferReceiver::onReceive referer = " + referrer);
    // Returning before any parsing keeps the source and sub-channel of an install already classed
    // as a buyer.
    if (AppDataStore.getInstance().getChannelInfo().isBuyUser()) {
      L.i("GaReferReceiver:isBuyUser");
      return;
    }
    // Null when the referrer is empty or has no utm_source pair with a value, which sends control
    // to the later branches.
    String source = extractUtmSource(referrer);
    if (source != null) {
      // ga_s2s is the only source that sets the buyer flag. The match ignores case, but the stored
      // source is always the lowercase literal.
      if (source.equalsIgnoreCase("ga_s2s")) {
        AppDataStore.getInstance().getChannelInfo().setBuyUser(true);
        AppDataStore.getInstance().getChannelInfo().setMediaSource("ga_s2s");
        String campaign = extractUtmCampaign(referrer);
        if (campaign != null) {
          AppDataStore.getInstance().getChannelInfo().setSubChannel(campaign);
        }
      } else if (source.equalsIgnoreCase("self_commend")) {
        AppDataStore.getInstance().getChannelInfo().setMediaSource("self_commend");
        String campaign = extractUtmCampaign(referrer);
        if (campaign != null) {
          AppDataStore.getInstance().getChannelInfo().setSubChannel(campaign);
        }
      } else {
        // Any other utm_source is stored as organic, with utm_medium as the sub-channel instead of
        // utm_campaign.
        AppDataStore.getInstance().getChannelInfo().setMediaSource("organic");
        String medium = extractUtmMedium(referrer);
        if (medium != null) {
          AppDataStore.getInstance().getChannelInfo().setSubChannel(medium);
        }
      }
      L.i("AF-buyuser:" + AppDataStore.getInstance().getChannelInfo().isBuyUser() + ", ms:" + AppDataStore.getInstance().getChannelInfo().getMediaSource() + ", photo:" + AppDataStore
          .getInstance().getChannelInfo().getPhotoTag());
      gaReferrer = "ga:" + referrer;
    } else if (TextUtils.isEmpty(referrer)) {
      // For an empty referrer, an af_organic source becomes af_null, any other non-empty source is
      // kept, and no source at all becomes the literal string null.
      if ("af_organic".equalsIgnoreCase(AppDataStore.getInstance().getChannelInfo().getMediaSource())) {
        //af return organic，
        AppDataStore.getInstance().getChannelInfo().markNonBuyUser();
        AppDataStore.getInstance().getChannelInfo().setMediaSource("af_null");
        gaReferrer = "ga:" + referrer;
      } else if (!TextUtils.isEmpty(AppDataStore.getInstance().getChannelInfo().getMediaSource())) {
        //already had channel
        gaReferrer = "ga:" + referrer;
      } else {
        AppDataStore.getInstance().getChannelInfo().markNonBuyUser();
        AppDataStore.getInstance().getChannelInfo().setMediaSource("null");
        gaReferrer = "ga:" + referrer;
      }
    } else if ("appia_int".equalsIgnoreCase(extractPid(referrer))) {
      AppDataStore.getInstance().getChannelInfo().setMediaSource("af_free");
      AppDataStore.getInstance().getChannelInfo().markNonBuyUser();
      gaReferrer = "ga:" + referrer;
    } else {
      // This is a non-empty referrer with no utm_source and some other pid. An af_organic source
      // becomes af_other, and anything else becomes other.
      if ("af_organic".equalsIgnoreCase(AppDataStore.getInstance().getChannelInfo().getMediaSource())) {
        AppDataStore.getInstance().getChannelInfo().setMediaSource("af_other");
      } else {
        AppDataStore.getInstance().getChannelInfo().setMediaSource("other");
      }
      AppDataStore.getInstance().getChannelInfo().markNonBuyUser();
      gaReferrer = "ga:" + referrer;
    }

    //非付费用户只在允许刷新且尚未刷新过图片内容时刷新一次
    if (!AppDataStore.getInstance().getChannelInfo().isBuyUser()) {
      // The refreshed mark is set before the task is posted, so a later broadcast for a non-buyer
      // skips it. A buyer keeps needUpdateImg true.
      if (!AppDataStore.getInstance().getChannelInfo().canRefreshImage() || AppDataStore.getInstance().getChannelInfo().isImageRefreshed()) {
        needUpdateImg = false;
      } else {
        AppDataStore.getInstance().getChannelInfo().markImageRefreshed();
        needUpdateImg = true;
      }
    }

    if (!needUpdateImg) {
      return;
    }

    // Posts ReferrerDelayTask on the main looper 5000 ms later, whatever thread this runs on.
    new Handler(Looper.getMainLooper()).postDelayed(new ReferrerDelayTask(this), 5000);
  }

  /**
   * Splits on & and returns the text between the first and second = of the first pair containing
   * utm_source. Because matching uses contains, "utm_source=ga_s2s&utm_campaign=x" gives ga_s2s,
   * and "utm_source=a=b" gives only a.
   */
  private String extractUtmSource(String referrer) {
    if (!TextUtils.isEmpty(referrer)) {
      String[] strArray = referrer.split("&");
      if (strArray != null && strArray.length >= 0) {
        for (String s : strArray) {
          if (s != null && s.contains("utm_source")) {
            String[] subArray = s.split("=");
            if (subArray != null && subArray.length > 1) {
              return subArray[1];
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Uses the same first-match scan as extractUtmSource, but on the decoded string. For example,
   * "a%26pid%3Dappia_int" becomes "a&pid=appia_int" and yields appia_int.
   */
  private String extractPid(String referrer) {
    if (!TextUtils.isEmpty(referrer)) {
      String res = referrer.replace("%26", "&");
      res = res.replace("%3D", "=");
      String[] strArray = res.split("&");
      if (strArray != null && strArray.length >= 0) {
        for (String s : strArray) {
          if (s != null && s.contains("pid")) {
            String[] subArray = s.split("=");
            if (subArray != null && subArray.length > 1) {
              return subArray[1];
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the utm_campaign value by the same first-match rule, or null.
   */
  private String extractUtmCampaign(String referrer) {
    if (!TextUtils.isEmpty(referrer)) {
      String[] strArray = referrer.split("&");
      if (strArray != null && strArray.length >= 0) {
        for (String s : strArray) {
          if (s != null && s.contains("utm_campaign")) {
            String[] subArray = s.split("=");
            if (subArray != null && subArray.length > 1) {
              return subArray[1];
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the utm_medium value, which is used only as the organic sub-channel.
   */
  private String extractUtmMedium(String referrer) {
    if (!TextUtils.isEmpty(referrer)) {
      String[] strArray = referrer.split("&");
      if (strArray != null && strArray.length >= 0) {
        for (String s : strArray) {
          if (s != null && s.contains("utm_medium")) {
            String[] subArray = s.split("=");
            if (subArray != null && subArray.length > 1) {
              return subArray[1];
            }
          }
        }
      }
    }
    return null;
  }
}
