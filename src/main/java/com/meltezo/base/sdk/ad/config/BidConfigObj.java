/*
 * Read-only model that Gson fills from the renderBidPosV2 JSON; keys the JSON leaves out keep
 * their Java defaults.
 */
package com.meltezo.base.sdk.ad.config;

/**
 * One renderBidPosV2 entry, as the server sends it in JSON.
 */
public class BidConfigObj {
    /**
     * Boxed, so an absent adId or adType stays null rather than becoming 0.
     */
    private Integer adId;
    private Integer adType;
    private String posId;
    /**
     * 1 when the entry may also be requested in real time on a cache miss.
     */
    private int lowReq;

    public Integer getAdId() {
        return adId;
    }

    public Integer getAdType() {
        return adType;
    }

    public String getPosId() {
        return posId;
    }

    public int getLowReq() {
        return lowReq;
    }
}
