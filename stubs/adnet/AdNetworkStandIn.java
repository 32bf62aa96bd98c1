/*
 * Stand-in for the GDT and TT ad networks' SDKs, ad services that can't be had here. It is not
 * either SDK: it serves an ad only for a posId that a caller has put up with a price, and answers
 * no fill for any other.
 */
package adnet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdNetworkStandIn {
    public static final AdNetworkStandIn GDT = new AdNetworkStandIn("gdt");
    public static final AdNetworkStandIn TT = new AdNetworkStandIn("tt");

    public interface Listener {
        void onAdLoad(Ad ad);

        void onNoAd(String message);
    }

    /**
     * An ad served for one posId, with the price bid for it.
     */
    public static final class Ad {
        public final String posId;
        public final int ecpm;

        Ad(String posId, int ecpm) {
            this.posId = posId;
            this.ecpm = ecpm;
        }
    }

    private final String name;
    private final Map<String, Integer> prices = new ConcurrentHashMap<>();

    private AdNetworkStandIn(String name) {
        this.name = name;
    }

    public void putAd(String posId, int ecpm) {
        prices.put(posId, ecpm);
    }

    public void clear() {
        prices.clear();
    }

    /**
     * Answers the listener at once, on the caller's thread; the GDT and TT SDKs answer later,
     * after a network request.
     */
    public void loadAd(String posId, Listener listener) {
        Integer ecpm = posId == null ? null : prices.get(posId);
        if (ecpm == null) {
            listener.onNoAd(name + " no fill for posId " + posId);
        } else {
            listener.onAdLoad(new Ad(posId, ecpm));
        }
    }
}
