package com.galvitor.easy.data;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.galvitor.easy.main.photo.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo page's purchase state. Billing is not reached in this build, so the answer is always
 * unpaid: not subscribed, no free trial, no subscription offers; once loaded, the user is on the
 * rewarded-ad plan.
 */
public class PhotoDataManager extends DataObservable {

    private static PhotoDataManager instance;

    private boolean loading;
    private boolean loaded;
    private boolean subscribed;
    private boolean freeTrialAvailable;
    private boolean tipShown;
    /** The subscription offers billing listed, and the one chosen (-1 for none). */
    private final List<String> offers = new ArrayList<>();
    private int index = -1;

    private PhotoDataManager() {
    }

    public static synchronized PhotoDataManager getInstance() {
        if (instance == null) {
            instance = new PhotoDataManager();
        }
        return instance;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isEmpty() {
        return offers.isEmpty();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public boolean isFreeTrialAvailable() {
        return freeTrialAvailable;
    }

    /**
     * Rewarded ads are the plan of a user whose purchase state is known and who is not subscribed.
     */
    public boolean isRewardedAdAvailable() {
        return loaded && !subscribed;
    }

    /**
     * The purchase state has not been asked for yet.
     */
    public boolean needsGpLoad() {
        return !loaded;
    }

    public void markTipShown() {
        tipShown = true;
    }

    /**
     * Asks for the purchase state again (always, when forced; otherwise only before the first
     * answer) and tells the listeners. The answer here is unpaid.
     */
    public void refreshSubscription(Context context, boolean force) {
        if (loading || (loaded && !force)) {
            return;
        }
        loading = true;
        subscribed = false;
        freeTrialAvailable = false;
        offers.clear();
        index = -1;
        loading = false;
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
