package app.ads;

import java.util.List;

import n.x.c.j_2;

/**
 * Wraps a list of AggregatedDataForTimePeriod entries, which stays null until assigned.
 */
public final class AppGame {

    @e.j.e.c0.b("AggregatedDataForTimePeriod")
    public List<AggregatedDataForTimePeriod> aggregatedDataForTimePeriod;

    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof AppGame) {
                AppGame other = (AppGame)obj;
                return j_2.a(null, other.aggregatedDataForTimePeriod);
            } else {
                return false;
            }
        }
    }

    public int hashCode() {
        throw null;
    }

    public String toString() {
        return "AppGame(aggregateddatafortimeperiod=null)";
    }
}
