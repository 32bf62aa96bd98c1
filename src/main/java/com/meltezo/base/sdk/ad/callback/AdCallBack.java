/*
 * Used in these files only with T as CAdVideoData.
 */
package com.meltezo.base.sdk.ad.callback;

/**
 * Result of one ad load: onAdLoad with the ad, or onAdFail with the reason.
 */
public interface AdCallBack<T> {

    void onAdLoad(T data);

    void onAdFail(String error);
}
