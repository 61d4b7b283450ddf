package app.ads;

import java.util.List;

import n.x.c.j_2;

/**
 * Holds the ads_per_day list, whose elements are AdsPerDay records.
 */
public final class NumberPerDayList {
    @e.j.e.c0.b("ads_per_day")
    public List<AdsPerDay> adsPerDay;

    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof NumberPerDayList) {
                NumberPerDayList other = (NumberPerDayList)obj;
                if (j_2.a(null, other.adsPerDay)) {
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
        return "NumberPerDayList(ads_per_day=null)";
    }
}
