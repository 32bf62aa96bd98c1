/*
 * Task-center GDT render ad that adds nothing to the one-image class, so it is requested the same
 * way, at whatever posId its config carries.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/**
 * A GDT render ad for the task center's action; it loads like the one-image render ad.
 */
public class CAdDataGdtRenderTaskCenterAction extends CAdDataGdtRenderOneImage {

    public CAdDataGdtRenderTaskCenterAction(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        super(activity, config, adCallBack);
    }
}
