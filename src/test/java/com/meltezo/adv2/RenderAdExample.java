/*
 * Walks the render ad flow once on Robolectric. It fills the shared AdConfig and the prices of the
 * two networks, preloads the cache, asks for the best ad for the home page and prints it, and then
 * shows pushed server settings reaching AdConfig.
 */
package com.meltezo.adv2;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.render.RenderAdCacheManager;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.adv2.model.task.GlobalParamsBean;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.log.AdSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import adnet.AdNetworkStandIn;

/**
 * The app's part: run with the README's example command. Robolectric is the Android host, and
 * AdNetworkStandIn stands in for the GDT and TT networks.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderAdExample {

    @Test
    public void run() {
        // Prints android.util.Log output, including the SDK's adSdk lines, to the console.
        ShadowLog.stream = System.out;
        // A resumed activity must exist before loading; with none, loads fail with "render
        // activity is null or finishing", as the tests show.
        Robolectric.buildActivity(Activity.class).setup();

        AdConfig config = AdConfigData.getInstance().getConfig();
        config.isBidCache = 1;
        config.bidLoadTypeList = Arrays.asList(CacheEventType.init.getValue(), CacheEventType.requestBid.getValue());
        config.maxBidCacheNum = 2;
        config.reqFre = 10;
        // lowReq 1 lets gdt-image and tt-image load in real time on a cache miss; gdt-task leaves
        // it out, so its lowReq is 0.
        config.renderBidPosV2 = new Gson().fromJson(
                "[{adId:11,adType:1600,posId:'gdt-image',lowReq:1},"
                        + "{adId:12,adType:1601,posId:'gdt-task'},"
                        + "{adId:13,adType:1700,posId:'tt-image',lowReq:1}]",
                new TypeToken<List<BidConfigObj>>() { }.getType());
        // The price each network bids for each posId; the cache hands out the highest-priced ad it
        // holds.
        AdNetworkStandIn.GDT.putAd("gdt-image", 120);
        AdNetworkStandIn.GDT.putAd("gdt-task", 80);
        AdNetworkStandIn.TT.putAd("tt-image", 150);

        RenderAdCacheManager.getInstance().initCache();
        // The ad that comes back carries home as its page, because the hand-out stamps the
        // caller's page on it.
        RenderAdCacheManager.getInstance().getMaxEcpmRender("home", new AdSession(), new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData data) {
                System.out.println("render ad: posId=" + data.getConfig().getPosId()
                        + " ecpm=" + data.getConfig().getCoefEcpm() + " fromCache=" + data.isCache()
                        + " page=" + data.getConfig().getAdPage());
            }

            @Override
            public void onAdFail(String error) {
                System.out.println("render ad failed: " + error);
            }
        });

        // syncToAdConfig copies these pushed values into the shared AdConfig and SkipAdManager,
        // and the print then reads them back.
        new Gson().fromJson("{adSdkConfig:{initNum:6,ruleEnable:true,skipCount:2,skipPlatforms:'gdt'}}",
                GlobalParamsBean.class).syncToAdConfig();
        System.out.println("settings: initNum=" + config.initNum + " skipExposureRuleEnable="
                + config.skipExposureRuleEnable + " skipCount=" + config.skipCount);
    }
}
