/*
 * Process-wide singleton that moves a loaded ad's bid price into the config field that ads are
 * sorted by.
 */
package com.meltezo.adv2.model.cache.bidding;

import com.meltezo.base.sdk.ad.api.CAdVideoData;

public class BiddingServiceDispatcher {

    public static BiddingServiceDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    private BiddingServiceDispatcher() {
    }

    /**
     * Puts the price the network bid for the ad into its config, where it is ranked by.
     */
    public void setRealPrice(CAdVideoData data) {
        // Overwrites any earlier coefEcpm, and gives 0 if it runs before a load has set ecpm; a
        // null ad or config throws.
        data.getConfig().setCoefEcpm(data.getEcpm());
    }

    private static final class Holder {
        private static final BiddingServiceDispatcher INSTANCE = new BiddingServiceDispatcher();
    }
}
