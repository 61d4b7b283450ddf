package app.ads;

import n.x.c.j_2;

/**
 * All three fields are strings, so values such as every_x_times stay text and are not parsed in
 * this class.
 */
public final class AggregatedDataForTimePeriod {

    @e.j.e.c0.b("app_id")
    public String appId;

    @e.j.e.c0.b("every_x_times")
    public String everyXTimes;

    @e.j.e.c0.b("x_time_day")
    public String xTimeDay;

    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof AggregatedDataForTimePeriod) {
                AggregatedDataForTimePeriod other = (AggregatedDataForTimePeriod)obj;
                if (!j_2.a(null, other.appId)) {
                    return false;
                } else if (!j_2.a(null, other.everyXTimes)) {
                    return false;
                } else {
                    return j_2.a(null, other.xTimeDay);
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
        return "AggregatedDataForTimePeriod(app_id=null, every_x_times=null, x_time_day=null)";
    }
}
