/*
 * Plain field bag of ad SDK settings, with defaults for use when the payload omits them. The JSON
 * key "ruleEnable" is mapped to skipExposureRuleEnable. The nested SecondStageIncentiveConf checks
 * whether a two-tier reward setup is complete enough to use.
 */
package com.meltezo.adv2.model.task;

import android.text.TextUtils;

import com.meltezo.base.sdk.ad.model.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseAdConfigEntity extends BaseEntity {
    public int initNum = 8;
    public int sCsjExposureCount = 0;

    public int adCacheMaxSize = 200;//广告上屏截取个数阈值，默认200
    public int adCacheFilterPercent = 50;//上屏缓冲区剩1个的时候, 按照百分比进行原始队列尾部的分配个数;0-100，默认50
    public int adCacheAllocatePercent = 0;//缓冲区剩<=adCacheLimitMinSize的时候,进行原始队列与待上屏队列整体按分配比率原则截取原始队列尾部adCacheAllocatePercent个;0-100,默认为0

    public int adCacheLimitMinSize = 200;
    public int adCacheLimitPercent = 0;//缓冲区剩1个的时候, 按照百分比进行原始队列尾部的分配个数;0-100，默认0
    public Map<String, Integer> adFreshnessLimitExposureConfig;//广告新鲜度策略。<pcgId,限制次数>
    public List<String> uninstallRemindPlatformList = new ArrayList<String>();

    public List<String> adInvalidRewardPlatforms;//广告失效不发奖平台,可不配置。
    public Map<String, String> appCheckListOnExposure;

    public int percentVideoWithInsert = 0;//插屏[0,100]，至少X%的位置命中插屏可能性
    public int insertMinEcpm = 0;
    public boolean enableVideoWithRender = false;
    public int renderMinEcpm = 0;
    public int minEcpmForOnlyInsert = 0;
    public int notRecoverLossAd = 0;

    public String skipPlatforms; // 配置样式：toutiao,gdt,ks。可配置多个。
    /**
     * Maps the JSON key "ruleEnable" onto this field.
     */
    @SerializedName("ruleEnable")
    public boolean skipExposureRuleEnable = false;
    public int skipCount = 0;
    public int skipEcpm = 0;

    public boolean renderV2FullClick = false;
    public int renderV2Timer = 30;
    public boolean renderV2ShowClose = false;
    public int renderV2ClickReduceTime = 5;

    public int renderTaskCenterActionRewardTimer = 20;
    public int renderTaskCenterActionRewardTimerRepay = 0;
    public boolean renderTaskCenterActionRewardClickRepay = false;        //点击即发放奖励

    public static class SecondStageIncentiveConf {
        public int rewardType;
        public int basicRewardNum;
        public String basicUnit;
        public int advancedRewardNum;
        public String advancedUnit;
        public int multiple;

        /**
         * All of the following must hold: rewardType is positive, both reward numbers are
         * positive, and both units are non-empty. When rewardType is 2, multiple must also be
         * positive. Example: rewardType 2 with multiple 0 gives false; rewardType 1 with multiple
         * 0 gives true if the rest hold.
         */
        public boolean isEnable() {
            boolean basicCheck = !(rewardType == 2 && multiple <= 0);
            return rewardType > 0 && basicRewardNum > 0 && advancedRewardNum > 0
                    && !TextUtils.isEmpty(basicUnit) && !TextUtils.isEmpty(advancedUnit)
                    && basicCheck;
        }
    }

    /**
     * GlobalParamsBean replaces the live value only when this is non-null.
     */
    public SecondStageIncentiveConf secondStageIncentiveConf;
}
