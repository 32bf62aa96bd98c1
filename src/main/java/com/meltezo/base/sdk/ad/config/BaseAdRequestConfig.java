/*
 * The fields of one ad request, set one by one through setters; Builder fills only adPage.
 */
package com.meltezo.base.sdk.ad.config;

import com.meltezo.base.sdk.ad.model.AdEntity;

/**
 * The request for one ad, and the price it is ranked by once loaded.
 */
public class BaseAdRequestConfig {
    private String adPage;
    private AdEntity.AdExt adExt;
    /**
     * The id that CAdDataRender.loadAd asks the network for; a null one gets a no-fill answer from
     * AdNetworkStandIn.
     */
    private String posId;
    private int adid;
    private int adType;
    private String bidAdm;
    /**
     * Starts at 0 and takes the network's bid through BiddingServiceDispatcher.setRealPrice;
     * sortCAdData orders ads by it, highest first.
     */
    private int coefEcpm;

    public String getAdPage() {
        return adPage;
    }

    public void setAdPage(String adPage) {
        this.adPage = adPage;
    }

    public void setAdExt(AdEntity.AdExt adExt) {
        this.adExt = adExt;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getAdid() {
        return adid;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setBidAdm(String bidAdm) {
        this.bidAdm = bidAdm;
    }

    public int getCoefEcpm() {
        return coefEcpm;
    }

    public void setCoefEcpm(int coefEcpm) {
        this.coefEcpm = coefEcpm;
    }

    /**
     * Only adPage passes through; posId, adid, adType and coefEcpm stay null or 0 until they are
     * set on the built object.
     */
    public static class Builder {
        private String adPage;

        public Builder setAdPage(String adPage) {
            this.adPage = adPage;
            return this;
        }

        public BaseAdRequestConfig build() {
            BaseAdRequestConfig config = new BaseAdRequestConfig();
            config.setAdPage(adPage);
            return config;
        }
    }
}
