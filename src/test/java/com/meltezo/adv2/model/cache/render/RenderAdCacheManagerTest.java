/*
 * Drives RenderAdCacheManager through its public calls against the two AdNetworkStandIn networks.
 * It checks which ad comes back, whether it came from the cache, its price and the session log.
 * setUp empties the cache and networks and allows preloads on both events, with room for 5 ads and
 * no reqFre. Time moves only where a test advances the clock, which is how expiry and reqFre are
 * reached.
 */
package com.meltezo.adv2.model.cache.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.log.AdSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import adnet.AdNetworkStandIn;

/**
 * The main code is instrumented so that its System.currentTimeMillis() follows Robolectric's
 * clock, which only ShadowSystemClock.advanceBy moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meltezo")
public class RenderAdCacheManagerTest {
    /**
     * Both are process-wide singletons, so setUp resets them; anything a test leaves there is seen
     * by the next test.
     */
    private final RenderAdCacheManager manager = RenderAdCacheManager.getInstance();
    private final AdConfig config = AdConfigData.getInstance().getConfig();
    /**
     * Kept so that tests can pause it, which leaves no resumed activity for loads.
     */
    private ActivityController<Activity> activity;

    /**
     * What one getMaxEcpmRender call handed back.
     */
    private static class Result implements AdCallBack<CAdVideoData> {
        CAdVideoData data;
        String error;

        @Override
        public void onAdLoad(CAdVideoData data) {
            this.data = data;
        }

        @Override
        public void onAdFail(String error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup();
        manager.clear();
        AdNetworkStandIn.GDT.clear();
        AdNetworkStandIn.TT.clear();
        config.isBidCache = 1;
        config.bidLoadTypeList = Arrays.asList(CacheEventType.init.getValue(), CacheEventType.requestBid.getValue());
        config.maxBidCacheNum = 5;
        // 0 turns off the per-posId request interval; one test sets 10.
        config.reqFre = 0;
        ShadowLog.clear();
    }

    /**
     * Runs onCheck, once, when the manager first asks whether it is finishing, so that a load
     * batch can be caught part way through.
     */
    public static class CheckedActivity extends Activity {
        Runnable onCheck;

        @Override
        public boolean isFinishing() {
            // Cleared before running, so a nested isFinishing call from inside the Runnable does
            // not run it a second time.
            Runnable run = onCheck;
            onCheck = null;
            if (run != null) {
                run.run();
            }
            return super.isFinishing();
        }
    }

    private void renderBidPosV2(String json) {
        // The TypeToken keeps the element type, so the list holds BidConfigObj entries; Gson
        // accepts the unquoted keys because it reads leniently.
        config.renderBidPosV2 = new Gson().fromJson(json, new TypeToken<List<BidConfigObj>>() { }.getType());
    }

    private Result get(AdSession session) {
        Result result = new Result();
        // The tests later find this page as the handed-out ad's adPage.
        manager.getMaxEcpmRender("page", session, result);
        return result;
    }

    /**
     * Takes the cached ads out one by one, best first, and gives their posIds. With no
     * renderBidPosV2 left, a miss loads nothing.
     */
    private List<String> drainCache() {
        List<BidConfigObj> renderBidPosV2 = config.renderBidPosV2;
        // With no entries, a miss can neither load in real time nor preload, so the loop ends at
        // the first result that did not come from the cache.
        config.renderBidPosV2 = null;
        List<String> posIds = new ArrayList<>();
        for (Result result = get(null); result.data != null && result.data.isCache(); result = get(null)) {
            posIds.add(result.data.getConfig().getPosId());
        }
        config.renderBidPosV2 = renderBidPosV2;
        return posIds;
    }

    private String sdkLog() {
        return ShadowLog.getLogsForTag(ALog.TAG).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void initCachePreloadsAndHandsOutTheBestPricedAd() {
        AdNetworkStandIn.GDT.putAd("g1", 100);
        AdNetworkStandIn.TT.putAd("t1", 300);
        // adType 1500 matches no network and loads nothing; of g1 at 100 and t1 at 300, the cache
        // hands out t1.
        renderBidPosV2("[{adId:1,adType:1600,posId:'g1'},{adId:2,adType:1700,posId:'t1'},{adType:1500,posId:'x'}]");
        manager.initCache();

        Result best = get(new AdSession());
        assertEquals("t1", best.data.getConfig().getPosId());
        assertEquals(300, best.data.getConfig().getCoefEcpm());
        assertTrue(best.data.isCache());
        // Ads from the cache carry bid model 1.
        assertEquals(1, best.data.getBidModel());
        assertEquals("page", best.data.getConfig().getAdPage());
        assertTrue(sdkLog().contains("renderCacheHit,code:2400"));
        assertEquals(Arrays.asList("g1"), drainCache());
    }

    @Test
    public void cacheMissLoadsLowReqEntriesInRealTime() {
        AdNetworkStandIn.GDT.putAd("g1", 100);
        AdNetworkStandIn.TT.putAd("t1", 300);
        AdNetworkStandIn.GDT.putAd("g2", 500);
        renderBidPosV2("[{adType:1600,posId:'g1',lowReq:1},{adType:1700,posId:'t1',lowReq:1},{adType:1601,posId:'g2'}]");

        Result result = get(new AdSession());
        // The first to load goes to the caller, the rest into the cache; lowReq 0 is not asked.
        assertEquals("g1", result.data.getConfig().getPosId());
        assertFalse(result.data.isCache());
        // The price is g1's 100, not t1's 300: in real time the first ad loaded wins, whatever its
        // price.
        assertEquals(100, result.data.getConfig().getCoefEcpm());
        String log = sdkLog();
        assertTrue(log.contains("renderCacheEmpty,code:2401"));
        // Each real-time request is logged as posId@adid@adType, here t1@0@1700 because no adId
        // was given.
        assertTrue(log.contains("loadTaskActionRenderAdForGdt(t1@0@1700)"));
        assertFalse(log.contains("(g2@"));
        assertEquals(Arrays.asList("t1"), drainCache());
    }

    @Test
    public void readdPutsAnAdBackOnceAtTheHead() {
        AdNetworkStandIn.GDT.putAd("g1", 100);
        renderBidPosV2("[{adType:1600,posId:'g1',lowReq:1}]");
        // This is a real-time load, so the ad did not come from the cache.
        CAdVideoData ad = get(null).data;

        manager.readdToCacheListHead(ad);
        manager.readdToCacheListHead(ad);
        // The second readd of the same object adds no copy, and null is ignored.
        manager.readdToCacheListHead(null);
        assertSame(ad, get(null).data);
        // The cache is empty again, so g1 is loaded afresh in real time as a new object.
        CAdVideoData next = get(null).data;
        assertNotSame(ad, next);
        assertFalse(next.isCache());
    }

    @Test
    public void clearEmptiesTheCache() {
        AdNetworkStandIn.GDT.putAd("g1", 100);
        renderBidPosV2("[{adType:1600,posId:'g1'}]");
        manager.initCache();
        // After clear, and with g1 lacking lowReq, no ad comes back and the call fails with this
        // error.
        manager.clear();

        Result result = get(null);
        assertNull(result.data);
        assertEquals("renderBidPosV2为空", result.error);
    }

    @Test
    public void preloadRunsOnlyWhenTheConfigAllowsTheEvent() {
        AdNetworkStandIn.GDT.putAd("g1", 100);
        renderBidPosV2("[{adType:1600,posId:'g1'}]");
        // Each case below must leave the cache empty: preloading switched off,
        config.isBidCache = 0;
        manager.initCache();
        config.isBidCache = 1;
        // only requestBid allowed while initCache raises init,
        config.bidLoadTypeList = Arrays.asList(CacheEventType.requestBid.getValue());
        manager.initCache();
        // no allowed events at all,
        config.bidLoadTypeList = null;
        manager.checkCacheNeedLoad(CacheEventType.requestBid);
        config.bidLoadTypeList = Arrays.asList(CacheEventType.init.getValue());
        // and a target of 0.
        config.maxBidCacheNum = 0;
        manager.initCache();
        assertEquals(0, drainCache().size());

        // With room for one ad, the init event preloads g1.
        config.maxBidCacheNum = 1;
        manager.initCache();
        assertEquals(Arrays.asList("g1"), drainCache());
    }

    @Test
    public void preloadStopsAtTheTargetAndExpiredAdsDoNotCount() {
        AdNetworkStandIn.GDT.putAd("g1", 100);
        AdNetworkStandIn.TT.putAd("t1", 300);
        // 'none' never fills, so at most two ads can be cached.
        renderBidPosV2("[{adType:1600,posId:'g1'},{adType:1700,posId:'t1'},{adType:1700,posId:'none'}]");
        config.maxBidCacheNum = 2;
        manager.initCache();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // One second later the cache is still at its target of 2, so this call adds nothing; t1
        // drains first by price.
        manager.initCache();
        assertEquals(Arrays.asList("t1", "g1"), drainCache());

        manager.initCache();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(301));
        // After 301 seconds the two cached ads have expired and no longer count, so this call
        // loads two new ones; the expired ads are not handed out.
        manager.initCache();
        assertEquals(2, drainCache().size());
        manager.initCache();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(301));
        // The new ads have expired too, and with no lowReq entry nothing loads in real time.
        assertNull(get(null).data);
    }

    @Test
    public void realtimeRequestEndingDuringAPreloadDoesNotLetASecondPreloadStart() {
        AdNetworkStandIn.TT.putAd("t1", 300);
        // 'none' has lowReq and fails in real time; t1 can only be preloaded.
        renderBidPosV2("[{adType:1600,posId:'none',lowReq:1},{adType:1700,posId:'t1'}]");
        activity.pause();
        // With the first activity paused, this one is the resumed top activity that the preload
        // checks.
        CheckedActivity top = Robolectric.buildActivity(CheckedActivity.class).setup().get();
        // On the first check, a real-time request fails and a nested initCache runs while the
        // outer preload is still under way.
        top.onCheck = () -> {
            assertEquals("gdt no fill for posId none", get(null).error);
            manager.initCache();
        };
        manager.initCache();
        // Only one t1: the nested initCache, run after the real-time request ended, must not start
        // a second preload.
        assertEquals(Arrays.asList("t1"), drainCache());
    }

    @Test
    public void reqFreBlocksTheSamePosIdForItsSeconds() {
        AdNetworkStandIn.GDT.putAd("g1", 100);
        renderBidPosV2("[{adType:1600,posId:'g1'},{adType:1700,posId:'none'}]");
        // 10 seconds must pass between requests for one posId, timed from the cached ad's
        // createTime.
        config.reqFre = 10;
        manager.initCache();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        // At 4 seconds the cached g1 still blocks a second g1, even though the target of 5 leaves
        // room.
        manager.initCache();
        assertEquals(Arrays.asList("g1"), drainCache());

        // With the cache drained there is no g1 to time from, so g1 loads at once; 12 seconds
        // later that ad is older than 10 seconds, so another g1 joins it.
        manager.initCache();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(12));
        manager.initCache();
        assertEquals(Arrays.asList("g1", "g1"), drainCache());
    }

    @Test
    public void longAdTypesAreCutToTheirNetworkAndOthersFail() {
        AdNetworkStandIn.GDT.putAd("g1", 100);
        AdNetworkStandIn.TT.putAd("t1", 300);
        // A 6-digit GDT adType and a 7-digit TT adType are cut to their networks' types and load.
        renderBidPosV2("[{adType:160012,posId:'g1',lowReq:1},{adType:1700123,posId:'t1',lowReq:1}]");
        assertEquals("g1", get(null).data.getConfig().getPosId());
        assertEquals(Arrays.asList("t1"), drainCache());

        // At 8 digits the adType is not cut, and the request fails with this message.
        renderBidPosV2("[{adType:16000000,posId:'g1',lowReq:1}]");
        assertEquals("render adType not support:16000000", get(null).error);
    }

    @Test
    public void realTimeFailsWithTheLastErrorWhenEveryLoadFails() {
        renderBidPosV2("[{adType:1600,posId:'g1',lowReq:1},{adType:1700,posId:'t1',lowReq:1}]");
        // Neither network has a price, so both lowReq entries fail, and the later entry's TT
        // message is the one reported.
        Result result = get(null);
        assertNull(result.data);
        assertEquals("tt no fill for posId t1", result.error);

        AdNetworkStandIn.GDT.putAd("g1", 100);
        // g1 now has a price, but with the only activity paused the request fails on the activity
        // check.
        activity.pause();
        assertEquals("render activity is null or finishing", get(null).error);
    }
}
