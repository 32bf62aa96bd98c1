/*
 * Process-wide store of per-pcgId exposure limits, which init replaces as a whole map.
 */
package com.meltezo.adv2.glob;

import java.util.Map;

/**
 * Keeps the exposure limit of each pcgId.
 */
public class PickAdManager {
    /**
     * Null until init runs; the map is kept as passed, and volatile makes a newly set map visible
     * to readers on other threads.
     */
    private volatile Map<String, Integer> exposureLimits;

    public static PickAdManager getInstance() {
        return Holder.INSTANCE;
    }

    private PickAdManager() {
    }

    public void init(Map<String, Integer> limits) {
        exposureLimits = limits;
    }

    public Map<String, Integer> getExposureLimits() {
        return exposureLimits;
    }

    private static final class Holder {
        private static final PickAdManager INSTANCE = new PickAdManager();
    }
}
