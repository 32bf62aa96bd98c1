/*
 * TT variant of the render ad: the shared render code does the work, with the TT network picked
 * here; unlike the GDT classes, it takes no Activity.
 */
package com.meltezo.adv2.model.video;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import adnet.AdNetworkStandIn;

/**
 * A TT render ad with one image.
 */
public class CAdDataTTRenderOneImage extends CAdDataRender {

    public CAdDataTTRenderOneImage(BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(AdNetworkStandIn.TT, config, adCallBack);
    }
}
