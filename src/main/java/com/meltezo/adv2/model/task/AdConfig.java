/*
 * Plain mutable settings, read and written through public fields; the shared instance comes from
 * AdConfigData.getConfig.
 */
package com.meltezo.adv2.model.task;

import com.meltezo.base.sdk.ad.config.BidConfigObj;

import java.util.List;

/**
 * The SDK's settings: those the server pushes through GlobalParamsBean, and render bidding's.
 */
public class AdConfig extends BaseAdConfigEntity {
    public List<BidConfigObj> renderBidPosV2;
    public int isBidCache = 0;//1 时预加载渲染广告缓存
    public List<Integer> bidLoadTypeList;//可触发缓存加载的 CacheEventType 值
    /**
     * Target count of preloaded render ads; the tests expect 0 to stop any preload.
     */
    public int maxBidCacheNum = 0;
    public int reqFre = 0;//同一 posId 的请求间隔，单位秒
}
