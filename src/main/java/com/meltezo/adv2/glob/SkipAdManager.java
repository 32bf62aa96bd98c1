/*
 * Process-wide holder of the skip-exposure rule: init sets all four values together, and the
 * getters read them back for the code that applies the rule.
 */
package com.meltezo.adv2.glob;

/**
 * Keeps the rule for skipping exposures.
 */
public class SkipAdManager {
    private volatile boolean enable;
    private volatile int count;
    private volatile String platforms;
    private volatile int ecpm;

    public static SkipAdManager getInstance() {
        return Holder.INSTANCE;
    }

    private SkipAdManager() {
    }

    /**
     * Stores the values as given, with no range check; the test that pushes skipCount -2 and reads
     * back 0 shows the clamping happens before this call.
     */
    public void init(boolean enable, int count, String platforms, int ecpm) {
        this.enable = enable;
        this.count = count;
        this.platforms = platforms;
        this.ecpm = ecpm;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getCount() {
        return count;
    }

    public String getPlatforms() {
        return platforms;
    }

    public int getEcpm() {
        return ecpm;
    }

    private static final class Holder {
        private static final SkipAdManager INSTANCE = new SkipAdManager();
    }
}
