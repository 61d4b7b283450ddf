/*
 * Gson-mapped record for one aggregated time-period entry, with string fields app_id,
 * every_x_times and x_time_day, read under their JSON names. equals compares the three strings in
 * that order through Objects.equals, and toString prints them for logging.
 */
package app.ads;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class AggregatedDataForTimePeriod {

    @SerializedName("app_id")
    public String appId;

    @SerializedName("every_x_times")
    public String everyXTimes;

    @SerializedName("x_time_day")
    public String xTimeDay;

    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof AggregatedDataForTimePeriod) {
                AggregatedDataForTimePeriod other = (AggregatedDataForTimePeriod)obj;
                // Objects.equals is null-safe, so two records whose fields are both null for
                // app_id count as matching on that field.
                if (!Objects.equals(appId, other.appId)) {
                    return false;
                } else if (!Objects.equals(everyXTimes, other.everyXTimes)) {
                    return false;
                } else {
                    return Objects.equals(xTimeDay, other.xTimeDay);
                }
            } else {
                return false;
            }
        }
    }

    public int hashCode() {
        throw null;
    }

    public String toString() {
        return "AggregatedDataForTimePeriod(app_id=" + appId + ", every_x_times=" + everyXTimes + ", x_time_day=" + xTimeDay + ")";
    }
}
