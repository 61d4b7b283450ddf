/*
 * Gson root object that maps the JSON array named AggregatedDataForTimePeriod to a list of
 * records. Two instances are equal when both lists are null, or when List.equals finds equal
 * records in the same order using each record's own equals.
 */
package app.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import java.util.Objects;

public final class AppGame {

    @SerializedName("AggregatedDataForTimePeriod")
    public List<AggregatedDataForTimePeriod> aggregatedDataForTimePeriod;

    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof AppGame) {
                AppGame other = (AppGame)obj;
                return Objects.equals(aggregatedDataForTimePeriod, other.aggregatedDataForTimePeriod);
            } else {
                return false;
            }
        }
    }

    public int hashCode() {
        throw null;
    }

    public String toString() {
        return "AppGame(aggregateddatafortimeperiod=" + aggregatedDataForTimePeriod + ")";
    }
}
