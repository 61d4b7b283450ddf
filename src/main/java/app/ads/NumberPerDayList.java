/*
 * Gson wrapper mapping the ads_per_day array to a list of AdsPerDay entries. Two wrappers are
 * equal when both lists are null or hold field-by-field equal entries in the same order.
 */
package app.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import java.util.Objects;

public final class NumberPerDayList {
    @SerializedName("ads_per_day")
    public List<AdsPerDay> adsPerDay;

    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof NumberPerDayList) {
                NumberPerDayList other = (NumberPerDayList)obj;
                if (Objects.equals(adsPerDay, other.adsPerDay)) {
                    return true;
                }
            }

            return false;
        }
    }

    public int hashCode() {
        throw null;
    }

    public String toString() {
        return "NumberPerDayList(ads_per_day=" + adsPerDay + ")";
    }
}
