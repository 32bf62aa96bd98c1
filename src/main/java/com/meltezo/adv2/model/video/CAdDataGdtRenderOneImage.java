/*
 * GDT variant of the render ad: requesting, storing the result and reporting all come from
 * CAdDataRender, and only the network is chosen here.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import adnet.AdNetworkStandIn;

/**
 * A GDT render ad with one image. The stand-in network needs no activity to load.
 */
public class CAdDataGdtRenderOneImage extends CAdDataRender {

    /**
     * The config must carry the posId to request; a no-fill answer ends in adCallBack.onAdFail.
     */
    public CAdDataGdtRenderOneImage(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(AdNetworkStandIn.GDT, config, adCallBack);
    }
}
