/*
 * Serializable ad models; AdExt carries the posId handed to a network.
 */
package com.meltezo.base.sdk.ad.model;

public class AdEntity extends BaseEntity {

    /**
     * Extra request data handed to the ad network.
     */
    public static class AdExt extends BaseEntity {
        public String posId;
    }
}
