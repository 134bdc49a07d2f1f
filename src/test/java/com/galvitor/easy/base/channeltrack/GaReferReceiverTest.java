/*
 * Drives the install-referrer receiver by broadcasting the Play referrer action, then reads the
 * ChannelInfo that AppDataStore holds. The first test shows a buyer referrer fixing the channel.
 * The second shows how other referrers are sorted into named non-buyer sources.
 */
package com.galvitor.easy.base.channeltrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvitor.easy.MainApp;
import com.galvitor.easy.data.AppDataStore;
import com.galvitor.easy.data.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaReferReceiverTest {

    /** Sends the install-referrer broadcast the way Play did; the manifest routes it. */
    private static ChannelInfo referrer(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        MainApp.getAppContext().sendBroadcast(intent);
        // Broadcasts are queued on the main looper, so idling delivers this one before the store
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppDataStore.getInstance().getChannelInfo();
    }

    @Test
    public void buyerIsRecordedAndNeverReclassified() {
        // A source of ga_s2s marks a buyer, and the campaign c1 is kept as the photo tag.
        ChannelInfo info = referrer("utm_source=ga_s2s&utm_campaign=c1");
        assertTrue(info.isBuyUser());
        assertEquals("ga_s2s", info.getMediaSource());
        assertEquals("c1", info.getPhotoTag());

        // Every buyer field survives a later referrer that would otherwise be classed organic.
        info = referrer("utm_source=x&utm_medium=m");
        assertTrue(info.isBuyUser());
        assertEquals("ga_s2s", info.getMediaSource());
        assertEquals("c1", info.getPhotoTag());
        // Buyers keep the image refresh to themselves, without using the one-time mark.
        assertFalse(info.isImageRefreshed());
    }

    @Test
    public void otherReferrersAreNonBuyerChannels() {
        // With no referrer extra, the media source is the four-letter text "null" and the image
        // refresh mark is set.
        ChannelInfo info = referrer(null);
        assertEquals("null", info.getMediaSource());
        assertFalse(info.isBuyUser());
        assertTrue(info.isImageRefreshed());

        // An empty referrer keeps a channel that is already known.
        info = referrer("utm_source=x&utm_medium=m");
        assertEquals("organic", info.getMediaSource());
        assertEquals("m", info.getPhotoTag());
        info = referrer("");
        assertEquals("organic", info.getMediaSource());

        // A percent-encoded referrer carrying a pid is read as af_free, and one matching no known
        // form falls to other.
        info = referrer("pid%3Dappia_int%26c%3Dz");
        assertEquals("af_free", info.getMediaSource());
        info = referrer("something_else");
        assertEquals("other", info.getMediaSource());
        assertFalse(info.isBuyUser());
    }
}
