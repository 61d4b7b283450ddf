/*
 * Shared static storage for ad data: a list of AggregatedDataForTimePeriod records, a map from
 * string keys to records, and a default value.
 */
package app.ads;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdsCache {

    public static String defaultValue = "0";
    public static final AdsCache instance = new AdsCache();
    /**
     * Keys are plain strings, so the map never calls AggregatedDataForTimePeriod.hashCode.
     */
    public static ArrayList<AggregatedDataForTimePeriod> entries = new ArrayList();
    public static HashMap<String, AggregatedDataForTimePeriod> entriesByKey = new HashMap();
}
