// Part of the stand-in for the ad layer this app names in package `unnamed` (its ad library is
// not in the tree): the ad configuration in force, as AdManager.init set it: the app key, the ad
// unit ids of each placement, and the test device.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdConfig2 {
    private static AdConfig2 current;

    private final String appKey;
    private final Map<String, List<String>> adUnits;
    private final String testDeviceId;

    AdConfig2(String appKey, Map<String, List<String>> adUnits, String testDeviceId) {
        this.appKey = appKey;
        Map<String, List<String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : adUnits.entrySet()) {
            copy.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
        }
        this.adUnits = Collections.unmodifiableMap(copy);
        this.testDeviceId = testDeviceId;
    }

    /**
     * The configuration in force. Before AdManager.init has run it is an empty one, in which no
     * placement has an ad unit, so every load fails.
     */
    public static synchronized AdConfig2 getOrInit() {
        if (current == null) {
            current = new AdConfig2(null, Collections.<String, List<String>>emptyMap(), null);
        }
        return current;
    }

    static synchronized void install(AdConfig2 config) {
        current = config;
    }

    /** The ad unit ids of the placement, in the order they are to be tried; empty if none. */
    List<String> unitsFor(String placement) {
        List<String> units = adUnits.get(placement);
        return units == null ? Collections.<String>emptyList() : units;
    }

    String getTestDeviceId() {
        return testDeviceId;
    }

    @Override
    public String toString() {
        return "AdConfig2(appKey=" + appKey + ", adUnits=" + adUnits + ")";
    }
}
