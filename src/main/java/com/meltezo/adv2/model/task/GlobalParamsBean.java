/*
 * Holds a parsed global-params payload and copies its adSdkConfig section into the shared config
 * from AdConfigData. syncToAdConfig does nothing when adSdkConfig is null. It re-initialises
 * PickAdManager only when the freshness map changes, but re-initialises SkipAdManager on every
 * call. Most numeric fields are copied only when inside their accepted range, so a bad value keeps
 * the current setting. The skip settings, the renderV2 flags and appCheckListOnExposure are
 * overwritten on every call.
 */
package com.meltezo.adv2.model.task;

import android.text.TextUtils;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.glob.PickAdManager;
import com.meltezo.adv2.glob.SkipAdManager;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalParamsBean {

    public ParamAdSdkConfig adSdkConfig;
    public ParamControlCommands adSdkControlCommands;

    public void syncToAdConfig() {
        if (adSdkConfig == null) {
            return;
        }
        final AdConfig adConfig = AdConfigData.getInstance().getConfig();
        // A null list keeps the current value. A non-null list is assigned by reference.
        if (null != adSdkConfig.adInvalidRewardPlatforms) {
            adConfig.adInvalidRewardPlatforms = adSdkConfig.adInvalidRewardPlatforms;
        }

        Map<String, Integer> platformAdCountLimitInfo = adSdkConfig.adFreshnessLimitExposureConfig;

        Map<String, Integer> curLimitInfo = adConfig.adFreshnessLimitExposureConfig;
        if (platformAdCountLimitInfo != null) {
            // 仅在配置有变化时更新并重新初始化 PickAdManager
            boolean equals = (curLimitInfo != null) && TextUtils.equals(GsonUtils.toJson(curLimitInfo), GsonUtils.toJson(platformAdCountLimitInfo));
            if (!equals) {
                // Stores a HashMap copy, so the live config does not share the payload's map.
                adConfig.adFreshnessLimitExposureConfig = new HashMap<>(platformAdCountLimitInfo);
                PickAdManager.getInstance().init(adConfig.adFreshnessLimitExposureConfig);
            }
        }

        // initNum must be positive, but sCsjExposureCount accepts 0. The != checks only skip
        // writing an equal value.
        if (adSdkConfig.initNum > 0 && adSdkConfig.initNum != adConfig.initNum) {
            adConfig.initNum = adSdkConfig.initNum;
        }
        if (adSdkConfig.sCsjExposureCount >= 0 && adSdkConfig.sCsjExposureCount != adConfig.sCsjExposureCount) {
            adConfig.sCsjExposureCount = adSdkConfig.sCsjExposureCount;
        }
        if (adSdkConfig.adCacheMaxSize > 0 && adSdkConfig.adCacheMaxSize != adConfig.adCacheMaxSize) {
            adConfig.adCacheMaxSize = adSdkConfig.adCacheMaxSize;
        }
        // Percent fields are accepted only in 0 to 100. For example, 120 is ignored and the
        // current value stays.
        if (adSdkConfig.adCacheFilterPercent >= 0 && adSdkConfig.adCacheFilterPercent <= 100
                && adSdkConfig.adCacheFilterPercent != adConfig.adCacheFilterPercent) {
            adConfig.adCacheFilterPercent = adSdkConfig.adCacheFilterPercent;
        }
        if (adSdkConfig.adCacheAllocatePercent >= 0 && adSdkConfig.adCacheAllocatePercent <= 100
                && adSdkConfig.adCacheAllocatePercent != adConfig.adCacheAllocatePercent) {
            adConfig.adCacheAllocatePercent = adSdkConfig.adCacheAllocatePercent;
        }
        if (adSdkConfig.adCacheLimitMinSize > 0 && adSdkConfig.adCacheLimitMinSize != adConfig.adCacheLimitMinSize) {
            adConfig.adCacheLimitMinSize = adSdkConfig.adCacheLimitMinSize;
        }
        if (adSdkConfig.adCacheLimitPercent >= 0 && adSdkConfig.adCacheLimitPercent <= 100
                && adSdkConfig.adCacheLimitPercent != adConfig.adCacheLimitPercent) {
            adConfig.adCacheLimitPercent = adSdkConfig.adCacheLimitPercent;
        }

        if (null != adSdkConfig.uninstallRemindPlatformList) {
            adConfig.uninstallRemindPlatformList = adSdkConfig.uninstallRemindPlatformList;
        }

        if (adSdkConfig.percentVideoWithInsert >= 0 && adSdkConfig.percentVideoWithInsert <= 100
                && adSdkConfig.percentVideoWithInsert != adConfig.percentVideoWithInsert) {
            adConfig.percentVideoWithInsert = adSdkConfig.percentVideoWithInsert;
        }
        if (adSdkConfig.insertMinEcpm >= 0 && adSdkConfig.insertMinEcpm != adConfig.insertMinEcpm) {
            adConfig.insertMinEcpm = adSdkConfig.insertMinEcpm;
        }
        if (adSdkConfig.minEcpmForOnlyInsert >= 0 && adSdkConfig.minEcpmForOnlyInsert != adConfig.minEcpmForOnlyInsert) {
            adConfig.minEcpmForOnlyInsert = adSdkConfig.minEcpmForOnlyInsert;
        }
        // Copied whenever it differs, so the payload value always wins.
        if (adSdkConfig.enableVideoWithRender != adConfig.enableVideoWithRender) {
            adConfig.enableVideoWithRender = adSdkConfig.enableVideoWithRender;
        }
        if (adSdkConfig.renderMinEcpm >= 0 && adSdkConfig.renderMinEcpm != adConfig.renderMinEcpm) {
            adConfig.renderMinEcpm = adSdkConfig.renderMinEcpm;
        }
        if (adSdkConfig.notRecoverLossAd >= 0 && adSdkConfig.notRecoverLossAd != adConfig.notRecoverLossAd) {
            adConfig.notRecoverLossAd = adSdkConfig.notRecoverLossAd;
        }

        // Copied without a range check, except that negative skipCount and skipEcpm are clamped to
        // 0 (skipCount -3 becomes 0). SkipAdManager is then re-initialised with the stored values.
        adConfig.skipExposureRuleEnable = adSdkConfig.skipExposureRuleEnable;
        adConfig.skipCount = Math.max(adSdkConfig.skipCount, 0);
        adConfig.skipPlatforms = adSdkConfig.skipPlatforms;
        adConfig.skipEcpm = Math.max(adSdkConfig.skipEcpm, 0);
        SkipAdManager.getInstance().init(adConfig.skipExposureRuleEnable, adConfig.skipCount, adConfig.skipPlatforms, adConfig.skipEcpm);

        // A null payload map resets the setting to an empty map rather than keeping the old one.
        if (adSdkConfig.appCheckListOnExposure == null) {
            //下发空对象
            adConfig.appCheckListOnExposure = new HashMap<>();
        } else {
            adConfig.appCheckListOnExposure = new HashMap<>(adSdkConfig.appCheckListOnExposure);
        }

        // The flags are overwritten every time. Timer values are copied only when positive,
        // otherwise the current value stays.
        adConfig.renderV2FullClick = adSdkConfig.renderV2FullClick;
        if (adSdkConfig.renderV2Timer > 0) {
            adConfig.renderV2Timer = adSdkConfig.renderV2Timer;
        }
        adConfig.renderV2ShowClose = adSdkConfig.renderV2ShowClose;
        if (adSdkConfig.renderV2ClickReduceTime > 0) {
            adConfig.renderV2ClickReduceTime = adSdkConfig.renderV2ClickReduceTime;
        }

        // Unlike renderV2Timer, a non-positive value here resets the setting to 20 instead of
        // keeping the current one.
        if (adSdkConfig.renderTaskCenterActionRewardTimer > 0) {
            adConfig.renderTaskCenterActionRewardTimer = adSdkConfig.renderTaskCenterActionRewardTimer;
        } else {
            adConfig.renderTaskCenterActionRewardTimer = 20;
        }

        if (adSdkConfig.renderTaskCenterActionRewardTimerRepay != adConfig.renderTaskCenterActionRewardTimerRepay) {
            adConfig.renderTaskCenterActionRewardTimerRepay = adSdkConfig.renderTaskCenterActionRewardTimerRepay;
        }

        if (adSdkConfig.renderTaskCenterActionRewardClickRepay != adConfig.renderTaskCenterActionRewardClickRepay) {
            adConfig.renderTaskCenterActionRewardClickRepay = adSdkConfig.renderTaskCenterActionRewardClickRepay;
        }

        // A null payload value keeps the current setting. A non-null one is assigned by reference.
        if (adSdkConfig.secondStageIncentiveConf != null) {
            adConfig.secondStageIncentiveConf = adSdkConfig.secondStageIncentiveConf;
        }
    }

    /**
     * Inherits every BaseAdConfigEntity field and default. strategyIds is not read by
     * syncToAdConfig.
     */
    public static class ParamAdSdkConfig extends BaseAdConfigEntity {
        public List<Integer> strategyIds;
    }

    /**
     * needRefreshAdConfig is not read in this class.
     */
    public static class ParamControlCommands {
        public boolean needRefreshAdConfig;
    }
}
