package com.galvitor.easy.data;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.galvitor.easy.main.photo.PhotoFragment;

/**
 * The photo page's purchase state. Billing is not reached in this build, so the answer is always
 * unpaid: not subscribed, no free trial, no subscription offers; once loaded, the user is on the
 * rewarded-ad plan.
 */
public class PhotoDataManager extends DataObservable {

    private static PhotoDataManager instance;

    private boolean loaded;

    private PhotoDataManager() {
    }

    public static synchronized PhotoDataManager getInstance() {
        if (instance == null) {
            instance = new PhotoDataManager();
        }
        return instance;
    }

    /**
     * The unpaid answer comes at once, so the state is never loading.
     */
    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Without billing no subscription offers are listed.
     */
    public boolean isEmpty() {
        return true;
    }

    /**
     * Chooses a subscription offer; with none listed there is nothing to keep.
     */
    public void setIndex(int index) {
    }

    public boolean getSubscribed() {
        return false;
    }

    public boolean isFreeTrialAvailable() {
        return false;
    }

    /**
     * Rewarded ads are the plan of a user whose purchase state is known and who is not subscribed.
     */
    public boolean isRewardedAdAvailable() {
        return loaded;
    }

    /**
     * The purchase state has not been asked for yet.
     */
    public boolean needsGpLoad() {
        return !loaded;
    }

    /**
     * Nothing reads back that the tip was shown, so it is not kept.
     */
    public void markTipShown() {
    }

    /**
     * Asks for the purchase state again (always, when forced; otherwise only before the first
     * answer) and tells the listeners. The answer here is unpaid.
     */
    public void refreshSubscription(Context context, boolean force) {
        if (loaded && !force) {
            return;
        }
        loaded = true;
        notifyDataRefresh();
    }

    /**
     * No free trial can be started without billing, so the state is asked for again and the
     * page refreshed.
     */
    public void startFreeTrial(FragmentActivity activity, PhotoFragment fragment) {
        refreshSubscription(activity, true);
    }
}
