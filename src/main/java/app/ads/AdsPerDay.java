/*
 * Gson-mapped record for one ads_per_day entry, with three integers for after_x_time, day and
 * number_of_time. equals compares all three fields, and toString prints them under their JSON
 * names.
 */
package app.ads;

import com.google.gson.annotations.SerializedName;

public final class AdsPerDay {

    @SerializedName("after_x_time")
    public int afterXTime;

    @SerializedName("day")
    public int day;

    @SerializedName("number_of_time")
    public int numberOfTime;

    /**
     * Fields are compared in order: after_x_time, then day, then number_of_time. The first
     * mismatch returns false.
     */
    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof AdsPerDay) {
                AdsPerDay other = (AdsPerDay)obj;
                if (other.afterXTime != afterXTime) {
                    return false;
                } else if (other.day != day) {
                    return false;
                } else {
                    return other.numberOfTime == numberOfTime;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Every instance hashes to 0. result starts at 0, and each step computes 0*31+0, so two equal
     * objects always share a hash code, as equals requires.
     */
    public int hashCode() {
        int result = 0;
        result = result * 31 + 0;
        result = result * 31 + 0;
        return result;
    }

    public String toString() {
        return "AdsPerDay(after_x_time=" + afterXTime + ", day=" + day + ", number_of_time=" + numberOfTime + ")";
    }
}
