/*
 * Base of every ad object: it joins the request config, the network's answer and the cache
 * bookkeeping. Subclasses implement loadAd and fill adEntity and ecpm; callers then read
 * isAdEntityValid and getEcpm, and set the cache and bid-model state through the setters.
 */
package com.meltezo.base.sdk.ad.api;

import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/**
 * An ad of one network for one request. The subclass for each network loads it, and keeps the
 * network's ad and the price the network bid once it is handed over.
 */
public abstract class CAdVideoData {
    private final BaseAdRequestConfig config;
    /**
     * When this object was made; cache expiry and reqFre count from it.
     */
    private final long createTime = System.currentTimeMillis();
    private long loadTime;
    /**
     * True for an ad handed out from the cache and false for one loaded for the request, as the
     * tests check.
     */
    private boolean cache;
    private int bidModel;
    /**
     * The network's ad, null until the network hands it over.
     */
    protected Object adEntity;
    /**
     * The price the network bid for the ad.
     */
    protected int ecpm;

    protected CAdVideoData(BaseAdRequestConfig config) {
        // The config is kept, not copied, so later changes to its posId or price show through
        // getConfig.
        this.config = config;
    }

    public abstract void loadAd();

    public BaseAdRequestConfig getConfig() {
        return config;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public int getBidModel() {
        return bidModel;
    }

    public void setBidModel(int bidModel) {
        this.bidModel = bidModel;
    }

    public int getEcpm() {
        return ecpm;
    }

    public boolean isAdEntityValid() {
        return adEntity != null;
    }
}
