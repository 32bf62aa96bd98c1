/*
 * Orders loaded ads by the price in each ad's config, best first.
 */
package com.meltezo.adv2;

import com.meltezo.base.sdk.ad.api.CAdVideoData;

import java.util.Comparator;
import java.util.List;

public final class AdSdkUtils {

    private AdSdkUtils() {
    }

    /**
     * Sorts in place, highest getCoefEcpm() first; an entry with no config goes last.
     */
    public static void sortCAdData(List<CAdVideoData> list) {
        // A null ad is treated like one without a config; List.sort is stable, so ads with equal
        // prices keep their order.
        list.sort(Comparator.comparing(
                (CAdVideoData data) -> data == null || data.getConfig() == null ? null : data.getConfig().getCoefEcpm(),
                Comparator.nullsLast(Comparator.reverseOrder())));
    }
}
