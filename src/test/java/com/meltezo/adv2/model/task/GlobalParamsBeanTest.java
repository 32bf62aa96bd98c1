/*
 * Checks that a server push, parsed by Gson into GlobalParamsBean, reaches the shared AdConfig,
 * PickAdManager and SkipAdManager through syncToAdConfig with its range rules. It also checks the
 * completeness rule of SecondStageIncentiveConf.isEnable. The singletons are not reset between
 * tests, so values from one test can remain for another.
 */
package com.meltezo.adv2.model.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.glob.PickAdManager;
import com.meltezo.adv2.glob.SkipAdManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class GlobalParamsBeanTest {
    private final AdConfig config = AdConfigData.getInstance().getConfig();

    private static GlobalParamsBean pushed(String json) {
        return new Gson().fromJson(json, GlobalParamsBean.class);
    }

    @Test
    public void syncCopiesPushedValuesWithinTheirRanges() {
        pushed("{adSdkConfig:{initNum:5,adCacheMaxSize:0,adCacheFilterPercent:120,adCacheLimitPercent:30,"
                + "renderV2Timer:0,renderV2ClickReduceTime:7,renderTaskCenterActionRewardTimer:-1,"
                + "renderTaskCenterActionRewardTimerRepay:-3,adInvalidRewardPlatforms:['gdt'],"
                + "adFreshnessLimitExposureConfig:{p1:3},ruleEnable:true,skipExposureRuleEnable:false,"
                + "skipCount:-2,skipPlatforms:'gdt,ks',skipEcpm:-9,secondStageIncentiveConf:{rewardType:1}}}")
                .syncToAdConfig();

        assertEquals(5, config.initNum);
        // Out-of-range values take defaults: adCacheMaxSize 0 gives 200, adCacheFilterPercent 120
        // gives 50, and renderV2Timer 0 gives 30.
        assertEquals(200, config.adCacheMaxSize);
        assertEquals(50, config.adCacheFilterPercent);
        assertEquals(30, config.adCacheLimitPercent);
        assertEquals(30, config.renderV2Timer);
        assertEquals(7, config.renderV2ClickReduceTime);
        // renderTaskCenterActionRewardTimer -1 gives 20, yet the Repay value of -3 is kept.
        assertEquals(20, config.renderTaskCenterActionRewardTimer);
        assertEquals(-3, config.renderTaskCenterActionRewardTimerRepay);
        assertEquals(Arrays.asList("gdt"), config.adInvalidRewardPlatforms);
        // Not pushed, appCheckListOnExposure reads as an empty map.
        assertEquals(Collections.emptyMap(), config.appCheckListOnExposure);
        assertEquals(1, config.secondStageIncentiveConf.rewardType);
        // adFreshnessLimitExposureConfig also reaches PickAdManager.
        assertEquals(Collections.singletonMap("p1", 3), PickAdManager.getInstance().getExposureLimits());
        SkipAdManager skip = SkipAdManager.getInstance();
        // The skip flag follows ruleEnable, not skipExposureRuleEnable, and negative skipCount and
        // skipEcpm become 0.
        assertTrue(skip.isEnable());
        assertEquals(0, skip.getCount());
        assertEquals("gdt,ks", skip.getPlatforms());
        assertEquals(0, skip.getEcpm());

        // Null values keep the settings that were there.
        pushed("{adSdkConfig:{}}").syncToAdConfig();
        assertEquals(Arrays.asList("gdt"), config.adInvalidRewardPlatforms);
        assertEquals(Collections.singletonMap("p1", 3), config.adFreshnessLimitExposureConfig);
        assertEquals(1, config.secondStageIncentiveConf.rewardType);
        // ruleEnable is the exception: when it is left out, the skip rule turns off.
        assertFalse(skip.isEnable());
    }

    @Test
    public void syncWithoutAdSdkConfigChangesNothing() {
        SkipAdManager.getInstance().init(true, 4, "tt", 10);
        config.initNum = 9;
        // A push with no adSdkConfig leaves AdConfig and SkipAdManager as they were.
        pushed("{adSdkControlCommands:{needRefreshAdConfig:true}}").syncToAdConfig();
        assertEquals(9, config.initNum);
        assertEquals(4, SkipAdManager.getInstance().getCount());
    }

    @Test
    public void incentiveConfIsEnabledOnlyWhenComplete() {
        BaseAdConfigEntity.SecondStageIncentiveConf conf = new Gson().fromJson(
                "{rewardType:1,basicRewardNum:1,basicUnit:'coin',advancedRewardNum:2,advancedUnit:'coin'}",
                BaseAdConfigEntity.SecondStageIncentiveConf.class);
        // Type 1 with both reward counts and both units set is enabled.
        assertTrue(conf.isEnable());
        conf.rewardType = 2;
        // Type 2 also needs multiple.
        assertFalse(conf.isEnable());
        conf.multiple = 2;
        assertTrue(conf.isEnable());
        conf.advancedUnit = "";
        // An empty unit counts as missing.
        assertFalse(conf.isEnable());
        conf.advancedUnit = "coin";
        conf.basicRewardNum = 0;
        // So does a reward count of 0.
        assertFalse(conf.isEnable());
        conf.basicRewardNum = 1;
        conf.rewardType = 0;
        // Type 0 is not enabled, even when the rest is complete.
        assertFalse(conf.isEnable());
    }
}
