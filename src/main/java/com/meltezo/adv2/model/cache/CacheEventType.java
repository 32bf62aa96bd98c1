/*
 * Names the events that may start a preload of the render cache, each with the int code kept in
 * the server config.
 */
package com.meltezo.adv2.model.cache;

/**
 * What triggers a cache load; AdConfig.bidLoadTypeList lists the values that may.
 */
public enum CacheEventType {
    init(1),
    requestBid(2);

    private final int value;

    CacheEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
