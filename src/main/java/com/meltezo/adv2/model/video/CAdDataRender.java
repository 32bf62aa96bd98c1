/*
 * Shared load path for render ads: loadAd passes the config's posId to the chosen network with
 * this object as listener, and each answer from the network becomes one call on adCallBack, which
 * passes this ad on a fill.
 */
package com.meltezo.adv2.model.video;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import adnet.AdNetworkStandIn;

/**
 * A render ad that asks its network for an ad at the config's posId. On a fill it keeps the
 * network's ad and price and hands itself on; on no fill it hands on the network's message.
 */
abstract class CAdDataRender extends CAdVideoData implements AdNetworkStandIn.Listener {
    private final AdNetworkStandIn network;
    private final AdCallBack<CAdVideoData> adCallBack;

    CAdDataRender(AdNetworkStandIn network, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(config);
        this.network = network;
        this.adCallBack = adCallBack;
    }

    @Override
    public void loadAd() {
        network.loadAd(getConfig().getPosId(), this);
    }

    @Override
    public void onAdLoad(AdNetworkStandIn.Ad ad) {
        adEntity = ad;
        // Only ecpm is set here; the config's coefEcpm, which sorting uses, stays as it was unless
        // BiddingServiceDispatcher.setRealPrice copies it over.
        ecpm = ad.ecpm;
        adCallBack.onAdLoad(this);
    }

    @Override
    public void onNoAd(String message) {
        adCallBack.onAdFail(message);
    }
}
