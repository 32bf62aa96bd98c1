/*
 * Keeps the single AdConfig that every part of the SDK reads and writes; it is created when
 * getInstance first loads the nested holder class.
 */
package com.meltezo.adv2.config;

import com.meltezo.adv2.model.task.AdConfig;

public class AdConfigData {
    private final AdConfig config = new AdConfig();

    public static AdConfigData getInstance() {
        return Holder.INSTANCE;
    }

    private AdConfigData() {
    }

    /**
     * The one shared AdConfig.
     */
    public AdConfig getConfig() {
        return config;
    }

    private static final class Holder {
        private static final AdConfigData INSTANCE = new AdConfigData();
    }
}
