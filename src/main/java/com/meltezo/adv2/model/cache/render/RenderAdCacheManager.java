/*
 * Keeps a process-wide pool of preloaded render ads and fills it from the renderBidPosV2 config
 * list. checkCacheNeedLoad first checks config (isBidCache must be 1 and the event type must be in
 * bidLoadTypeList). It then prunes stale entries and starts a background batch when the pool is
 * below its target. getMaxEcpmRender serves a cached entry, or falls back to a realtime request
 * that reports to the caller's callback. Both paths use loadBidRenderAd, which starts one load per
 * eligible config and counts completions to end the batch. renderDataList is shared across threads
 * as a copy-on-write list, and isLoading is only used by background batches.
 */
package com.meltezo.adv2.model.cache.render;

import android.app.Activity;

import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.video.CAdDataGdtRenderOneImage;
import com.meltezo.adv2.model.video.CAdDataGdtRenderTaskCenterAction;
import com.meltezo.adv2.model.video.CAdDataTTRenderOneImage;
import com.meltezo.adv2.utils.AppUtils;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.meltezo.base.sdk.log.AdSession;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 渲染广告预加载缓存。
 */
public class RenderAdCacheManager {

    /**
     * 渲染广告缓存超时时长，单位毫秒。
     */
    private static final long REND_CACHE_TIMEOUT = 300000;

    /**
     * Shared pool: readdToCacheListHead adds entries at the head, and getMaxEcpmRender,
     * removeInvalidOrTimeout and clear take them out.
     */
    private final List<CAdVideoData> renderDataList = new CopyOnWriteArrayList<>();

    /**
     * True while a background batch is running. Realtime requests neither check nor set it, so
     * they can run alongside a batch.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * Holder idiom: the instance is created when Holder is first initialised, on the first
     * getInstance call.
     */
    public static RenderAdCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    private RenderAdCacheManager() {
    }

    public void initCache() {
        checkCacheNeedLoad(CacheEventType.init);
    }

    public void clear() {
        renderDataList.clear();
    }

    /**
     * Pruning comes before the size check so expired entries don't count toward the target.
     * Example: with 3 render configs and maxBidCacheNum 2, the target is 2, so 1 valid cached
     * entry starts a batch and 2 do not.
     */
    public void checkCacheNeedLoad(CacheEventType type) {
        if (!canTriggerLoad(type)) {
            return;
        }
        removeInvalidOrTimeout();
        int target = getTargetCacheCount();
        if (target <= 0) {
            return;
        }
        if (renderDataList.size() >= target) {
            ALog.d("adSdk render cache enough size:" + renderDataList.size() + ",target:" + target);
            return;
        }
        loadBidRenderAd(type, "gdtRender_cache", null, null);
    }

    /**
     * Takes the head of the list after AdSdkUtils.sortCAdData has ordered it. A head that is null
     * or has no config is removed anyway, and the code falls through to a realtime request.
     */
    @SuppressWarnings("Duplicates")
    public void getMaxEcpmRender(String adPage, AdSession session, AdCallBack<CAdVideoData> adCallBack) {
        removeInvalidOrTimeout();
        if (!renderDataList.isEmpty()) {
            AdSdkUtils.sortCAdData(renderDataList);
            // Removing the entry means it cannot be served to two callers.
            CAdVideoData cache = renderDataList.remove(0);
            if (cache != null && cache.getConfig() != null) {
                // Refreshes the load time, marks the entry as a cache hit with bid model 1, and
                // rewrites its adPage to the caller's page.
                cache.setLoadTime(System.currentTimeMillis());
                cache.setCache(true);
                cache.setBidModel(1);
                cache.getConfig().setAdPage(adPage);
                ALog.d("adSdk render cache hit ecpm:" + cache.getConfig().getCoefEcpm() + ",posId:" + cache.getConfig().getPosId());
                if (session != null) {
                    session.pathAppend("renderCacheHit")
                            .codeMsg(2400, "render cache hit ecpm=" + cache.getConfig().getCoefEcpm())
                            .dumpAndReportLog();
                }
                adCallBack.onAdLoad(cache);
                return;
            }
        }
        if (session != null) {
            session.pathAppend("renderCacheEmpty")
                    .codeMsg(2401, "render cache empty, request realtime")
                    .dumpAndReportLog();
        }
        // In a realtime request loadBidRenderAd leaves isLoading alone and uses only configs with
        // lowReq == 1.
        loadBidRenderAd(CacheEventType.requestBid, adPage, session, adCallBack);
    }

    /**
     * Invalid entries and entries already in the list are ignored. Position 0 matters only until
     * the next getMaxEcpmRender call, which re-sorts.
     */
    public void readdToCacheListHead(CAdVideoData data) {
        if (data != null && data.isAdEntityValid() && !renderDataList.contains(data)) {
            data.setCache(true);
            renderDataList.add(0, data);
            ALog.d("adSdk render readd cache size:" + renderDataList.size());
        }
    }

    @SuppressWarnings("Duplicates")
    private void loadBidRenderAd(CacheEventType type, String adPage, AdSession session, AdCallBack<CAdVideoData> adCallBack) {
        // With no caller callback this claims isLoading, and skips if another batch already holds
        // it. With a callback the flag is not touched.
        if (adCallBack == null && !isLoading.compareAndSet(false, true)) {
            ALog.d("adSdk render cache loading, skip");
            return;
        }
        List<BidConfigObj> renderConfigs = getRequestRenderConfigs(adCallBack != null);
        // On an empty config list, a realtime caller gets the failure. A background batch must
        // release the flag it just claimed, or no later batch could start.
        if (renderConfigs.isEmpty()) {
            if (adCallBack != null) {
                adCallBack.onAdFail("renderBidPosV2为空");
            } else {
                isLoading.set(false);
            }
            return;
        }

        // One count per requested config. In a background batch, whichever completion, success or
        // failure, brings it to 0 clears isLoading.
        AtomicInteger remainCount = new AtomicInteger(renderConfigs.size());
        // Ensures the caller gets at most one onAdLoad: the first success. Later successes go to
        // the pool.
        AtomicBoolean hasCallback = new AtomicBoolean(false);
        for (BidConfigObj bidConfigObj : renderConfigs) {
            loadRenderAd(AppUtils.getTopActivity(), bidConfigObj, adPage, session, new AdCallBack<CAdVideoData>() {
                @Override
                public void onAdLoad(CAdVideoData data) {
                    setRealPrice(data);
                    data.setBidModel(1);
                    // The count is taken before delivering so finishIfNeeded knows whether this
                    // was the last completion.
                    int remain = remainCount.decrementAndGet();
                    if (adCallBack != null && hasCallback.compareAndSet(false, true)) {
                        data.setCache(false);
                        adCallBack.onAdLoad(data);
                    } else {
                        // Covers background batches and realtime requests that were already
                        // answered. Example: a realtime request with 3 configs and 2 successes
                        // hands the first to the caller and pools the second.
                        readdToCacheListHead(data);
                    }
                    finishIfNeeded(remain, hasCallback, adCallBack, null);
                }

                @Override
                public void onAdFail(String error) {
                    int remain = remainCount.decrementAndGet();
                    ALog.d("adSdk render load fail:" + error);
                    // Passes this error so a realtime caller with no success gets the last failure
                    // message.
                    finishIfNeeded(remain, hasCallback, adCallBack, error);
                }
            });
        }
    }

    // 按 adType 前缀创建对应的渲染广告并加载
    private void loadRenderAd(Activity activity, BidConfigObj bidConfigObj, String adPage, AdSession session, AdCallBack<CAdVideoData> adCallBack) {
        // Fails through the callback rather than returning silently, so the counters in
        // loadBidRenderAd still reach 0.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            adCallBack.onAdFail("render activity is null or finishing");
            return;
        }
        // Cuts adType down to its 4-digit family before the switch. Examples: 160012 / 100 = 1600;
        // 17001 / 10 = 1700; 1601234 / 100 = 16012, then / 10 = 1601.
        int typeNum = bidConfigObj.getAdType();
        if (typeNum > 100000) {
            typeNum = typeNum / 100;
        }
        if (typeNum > 10000) {
            typeNum = typeNum / 10;
        }

        ALog.d("[loadRenderAd]adSdk **** adType:" + bidConfigObj.getAdType() + ", type:" + typeNum);

        // adPage defaults to "gdtRender" when null. Background batches pass "gdtRender_cache".
        BaseAdRequestConfig requestCfg = new BaseAdRequestConfig.Builder()
                .setAdPage(adPage == null ? "gdtRender" : adPage)
                .build();
        AdEntity.AdExt adExt = new AdEntity.AdExt();
        adExt.posId = bidConfigObj.getPosId();
        requestCfg.setAdExt(adExt);
        requestCfg.setPosId(bidConfigObj.getPosId());
        // A null adId or adType becomes 0. bidAdm carries the full adType as text.
        requestCfg.setAdid(bidConfigObj.getAdId() == null ? 0 : bidConfigObj.getAdId());
        requestCfg.setAdType(bidConfigObj.getAdType() == null ? 0 : bidConfigObj.getAdType());
        requestCfg.setBidAdm(String.valueOf(requestCfg.getAdType()));

        if (session != null) {
            session.pathAppend("loadTaskActionRenderAdForGdt(" + requestCfg.getPosId() + "@" + requestCfg.getAdid() + "@" + requestCfg.getAdType() + ")")
                    .codeMsg(2402, "load render")
                    .dumpAndReportLog();
        }

        // The case values match the prefixes accepted by isRenderType. Any other value fails
        // through the callback.
        switch (typeNum) {
            case 1601: {
                new CAdDataGdtRenderTaskCenterAction(activity, requestCfg, adCallBack).loadAd();
                break;
            }
            case 1600: {
                new CAdDataGdtRenderOneImage(activity, requestCfg, adCallBack).loadAd();
                break;
            }
            case 1700: {
                new CAdDataTTRenderOneImage(requestCfg, adCallBack).loadAd();
                break;
            }
            default: {
                adCallBack.onAdFail("render adType not support:" + bidConfigObj.getAdType());
                break;
            }
        }
    }

    private void setRealPrice(CAdVideoData data) {
        BiddingServiceDispatcher.getInstance().setRealPrice(data);
    }

    /**
     * Only the completion that brings the count to 0 acts, and decrementAndGet lets exactly one
     * call see 0. A background batch then releases isLoading. A realtime request with no delivered
     * success gets onAdFail with the last error, or a default message.
     */
    private void finishIfNeeded(int remainCount, AtomicBoolean hasCallback, AdCallBack<CAdVideoData> adCallBack, String error) {
        if (remainCount > 0) {
            return;
        }
        if (adCallBack == null) {
            isLoading.set(false);
        }
        if (adCallBack != null && !hasCallback.get()) {
            adCallBack.onAdFail(error == null ? "render load fail" : error);
        }
    }

    /**
     * A config is kept only if its adType and posId are non-null, its adType is a render type, and
     * isCanReq allows it. When onlyLowReqAd is set, lowReq must also be 1.
     */
    private List<BidConfigObj> getRequestRenderConfigs(boolean onlyLowReqAd) {
        List<BidConfigObj> renderBidPosV2 = AdConfigData.getInstance().getConfig().renderBidPosV2;
        List<BidConfigObj> configs = new ArrayList<>();
        if (renderBidPosV2 == null || renderBidPosV2.isEmpty()) {
            ALog.d("adSdk render 当前renderBidPosV2为空");
            return configs;
        }
        ALog.d("adSdk render 当前renderBidPosV2 size:" + renderBidPosV2.size());
        ALog.d("renderBidPosV2=" + GsonUtils.toJson(renderBidPosV2));
        for (BidConfigObj adInfo : renderBidPosV2) {
            if (adInfo != null && adInfo.getAdType() != null && adInfo.getPosId() != null && (!onlyLowReqAd || adInfo.getLowReq() == 1)) {
                if (isRenderType(adInfo.getAdType()) && isCanReq(adInfo)) {
                    configs.add(adInfo);
                }
            }
        }
        return configs;
    }

    /**
     * Loading is allowed only when isBidCache is 1 and the event's value is listed in
     * bidLoadTypeList. A null list blocks every event.
     */
    private boolean canTriggerLoad(CacheEventType type) {
        if (AdConfigData.getInstance().getConfig().isBidCache != 1) {
            return false;
        }
        List<Integer> typeList = AdConfigData.getInstance().getConfig().bidLoadTypeList;
        return typeList != null && typeList.contains(type.getValue());
    }

    /**
     * Counts render-type entries whether or not they have a posId or lowReq, then caps the count
     * at maxBidCacheNum. Example: 4 render entries with a cap of 2 gives 2.
     */
    private int getTargetCacheCount() {
        List<BidConfigObj> renderBidPosV2 = AdConfigData.getInstance().getConfig().renderBidPosV2;
        if (renderBidPosV2 == null || renderBidPosV2.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (BidConfigObj adInfo : renderBidPosV2) {
            if (adInfo != null && adInfo.getAdType() != null && isRenderType(adInfo.getAdType())) {
                count++;
            }
        }
        return Math.min(count, AdConfigData.getInstance().getConfig().maxBidCacheNum);
    }

    /**
     * Matches on the decimal text. 160012 and 1700 pass; 1500 fails.
     */
    private boolean isRenderType(Integer adType) {
        if (adType == null) {
            return false;
        }
        String adTypeStr = String.valueOf(adType);
        return adTypeStr.startsWith("1600")
                || adTypeStr.startsWith("1601")
                || adTypeStr.startsWith("1700");
    }

    /**
     * reqFre is in seconds and is turned into ms. A posId is blocked while any pooled entry with
     * the same posId (ignoring case) was created within that window. Example: with reqFre 60, an
     * entry created 30 s ago blocks the posId; one created 90 s ago does not.
     */
    private boolean isCanReq(BidConfigObj adInfo) {
        String posId = adInfo.getPosId();
        int freq = AdConfigData.getInstance().getConfig().reqFre * 1000;
        long now = System.currentTimeMillis();
        for (CAdVideoData data : renderDataList) {
            if (data == null || data.getConfig() == null) {
                continue;
            }
            if (posId.equalsIgnoreCase(data.getConfig().getPosId())) {
                if (now - data.getCreateTime() > freq) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Drops null entries, invalid entries, and entries whose createTime is more than 300000 ms (5
     * min) old. getMaxEcpmRender updates only loadTime, so re-added entries keep their original
     * age.
     */
    private void removeInvalidOrTimeout() {
        if (renderDataList.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        renderDataList.removeIf(data -> {
            boolean remove = data == null
                    || !data.isAdEntityValid()
                    || now - data.getCreateTime() > REND_CACHE_TIMEOUT;
            if (remove && data != null) {
                ALog.d("adSdk render remove invalid/timeout " + (data.getConfig() == null ? "" : data.getConfig().getPosId()));
            }
            return remove;
        });
    }

    /**
     * Holder class for the lazily created singleton.
     */
    private static final class Holder {
        private static final RenderAdCacheManager INSTANCE = new RenderAdCacheManager();
    }

}
