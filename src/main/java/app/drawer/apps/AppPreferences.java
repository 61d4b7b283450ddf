/*
 * Keeps the launcher's settings and usage counters in Android shared preferences, mostly through
 * the inherited typed getters with resource-string keys and a default per key. updateDailyCounter
 * compares today's date string with the stored one. On the first run it seeds the day count
 * through initUsageCounter, which derives it from a stored day-month date via
 * getDaysSinceUserDate. After that it adds one to the count whenever the date string changes and
 * sends analytics events. The remaining members read or write subscription, interstitial and
 * per-app ad values; writes made here commit synchronously, and several setters do nothing when no
 * context is held.
 */
package app.drawer.apps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import analytics.AnalyticsManager;

import com.zenvania.doubleapps.AppObject;
import com.zenvania.doubleapps.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.preference.PreferenceManager;

import net.gsantner.opoc.preference.SharedPreferencesPropertyBackend;

public class AppPreferences extends SharedPreferencesPropertyBackend {

    /**
     * Returns a new instance on each call rather than a shared one, bound to the application
     * object.
     */
    public static AppPreferences getInstance() {
        return new AppPreferences(AppObject.instance);
    }

    public AppPreferences(Context context) {
        super(context, "app");
    }

    /**
     * Get user type
     *
     * @param context Context
     * @return int User type
     */
    public static int getUserType(Context context) {
        // Reads the default shared preferences with a literal key, while setUserType writes under
        // a resource string, so the two meet only while that resource equals this literal; an
        // unset value reads as 1.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt("pref_key__user_type", 1);
    }

    /**
     * Set user type
     *
     * @param user_type User type
     * @param context   Context
     */
    public static void setUserType(int user_type, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(context.getResources().getString(
                R.string.pref_key__user_type), user_type);

        // commit writes synchronously and returns whether it succeeded; that result is ignored.
        editor.commit();
    }

    //applies the first time a day count
    public void initUsageCounter() {
        HashMap<String, Object> exceptiondata = new HashMap<>();
        // -1 means no count has been stored yet, and a count above 360 is also re-seeded here.
        int dayCount_fromSP = getInt(AppObject.instance.getResources().getString(R.string.pref_number_uses_days), -1);
        if (dayCount_fromSP == -1 || dayCount_fromSP > 360) {
            String user_name_text = getString("user_name", "");
            // An empty stored date leaves days at 0 and skips the parse.
            boolean noDateStored = user_name_text.equals("");
            int days = 0;
            if (!noDateStored) {
                try {
                    // A parse failure is reported with the raw stored value and leaves days at 0.
                    days = (int) getDaysSinceUserDate();
                } catch (Exception e) {
                    exceptiondata.put("date", getString("user_name", ""));
                    AnalyticsManager.INSTANCE.sendExceptionEvent(exceptiondata, "intiTheCounter", e.toString());
                }
            }
            // A negative difference, for example from a stored date later than today, is reported
            // and clamped to 0.
            if (days < 0) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("tmpVal", days);
                data.put("user_name", getString("user_name", ""));
                AnalyticsManager.INSTANCE.sendEvent(data, "error_with_the_counter");
                days = 0;
            }
            int num_of_days = days;
            // Example: a stored "5-3-2024" read on 15 March 2024 gives 10, which is written here
            // as the starting count.
            _prefApp.edit().putInt(AppObject.instance.getResources().getString(R.string.pref_number_uses_days), num_of_days).commit();
            exceptiondata.put("Number_of_days", num_of_days);
            // exceptiondata is reused, so after a failed parse this event also carries the "date"
            // entry added above.
            AnalyticsManager.INSTANCE.sendEvent(exceptiondata, "inti_The_Days_Counter");
        }
    }

    //applies all the other days count
    public int updateDailyCounter() {
        try {
            //check if the new day
            SimpleDateFormat df = new SimpleDateFormat("dd_M_yyyy");
            String current_day = df.format(Calendar.getInstance().getTime());
            String usage_day = _prefApp.getString(AppObject.instance.getResources().getString(R.string.pref_current_day), "date");
            // "date" is the default returned when no day has been stored; the first call stores
            // today and seeds the counter instead of incrementing it.
            if (usage_day.equals("date")) {
                _prefApp.edit().putString(AppObject.instance.getResources().getString(R.string.pref_current_day), current_day).commit();
                initUsageCounter();
            } else {
                // On the same date nothing is written, and a gap of several days since the last
                // call still adds only one.
                if (!usage_day.equals(current_day)) {
                    _prefApp.edit().putString(AppObject.instance.getResources().getString(R.string.pref_current_day), current_day).commit();
                    int counter = _prefApp.getInt(AppObject.instance.getResources().getString(R.string.pref_number_uses_days), -1);
                    // The stored count is incremented before the write, so 4 becomes 5, and a
                    // missing count (-1) becomes 0.
                    _prefApp.edit().putInt(AppObject.instance.getResources().getString(R.string.pref_number_uses_days), ++counter).commit();
                    AnalyticsManager.INSTANCE.updateUserProperties();

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("days of usage", counter);
                    AnalyticsManager.INSTANCE.sendEvent(params, "Days_of_usage");
                    // The count is also folded into the event name, for example "Days_of_usage_5".
                    AnalyticsManager.INSTANCE.sendEvent((HashMap<String, Object>) null, "Days_of_usage_" + counter);

                    // The threshold comes from the preferences with default 2; zero or a negative
                    // value turns this event off.
                    int daysToCheck = getInt(AppObject.instance.getResources().getString(R.string.days_of_usage_are_more_then_pref), 2);
                    if (daysToCheck > 0) {
                        if (counter >= daysToCheck) {
                            // The name uses the threshold plus one: with the default 2, a count of
                            // 2 or more sends "Days_of_usage_are_more_then_3_days_v3".
                            AnalyticsManager.INSTANCE.trackOnce(params, "Days_of_usage_are_more_then_" + (daysToCheck + 1) + "_days_v3");
                        }
                    }
                }
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "getCounterOfUsesDays", e.toString());
        }
        // Returns the stored count; 999 only appears when no count was ever written, for example
        // when an exception came before the seeding.
        return _prefApp.getInt(AppObject.instance.getResources().getString(R.string.pref_number_uses_days), 999);
    }

    public boolean isSubscriptionFlagSet() {
        // Reports false when no context is held.
        return _context != null && _prefApp.getBoolean(_context.getResources().getString(R.string.pref_key_subscription_flage), false);
    }

    public void setSubscriptionFlag(boolean value) {
        if (_context != null)
            _prefApp.edit().putBoolean(_context.getResources().getString(R.string.pref_key_subscription_flage), value).commit();
    }

    public void setSubscriptionPlanList(String plan_list) {
        if (_context != null)
            _prefApp.edit().putString(_context.getResources().getString(R.string.pref_key_subscription_plan_list), plan_list).commit();
    }


    public void setHiddenApps(ArrayList<String> arrayList) {
        setStringList(R.string.pref_key__hidden_apps, arrayList, new SharedPreferences[0]);
    }

    public ArrayList<String> getHiddenApps() {
        return getStringList(R.string.pref_key__hidden_apps, new SharedPreferences[0]);
    }

    public void setFakeIconApps(ArrayList<String> arrayList) {
        // Unlike the guarded setters above, this one reads the key through _context without a null
        // check.
        String key = _context.getString(R.string.pref_key_fakeicon_apps);
        List<String> list = Arrays.asList(arrayList.toArray(new String[arrayList.size()]));
        SharedPreferences p = getDefaultPreferences();
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            // Items are joined with "%%%", and any "%%%" inside an item becomes "§§§" so it cannot
            // split it.
            sb.append("%%%");
            sb.append(s.replace("%%%", "§§§"));
        }
        // Drops the leading separator: ["a","b"] builds "%%%a%%%b" and stores "a%%%b", and an
        // empty list stores "".
        String str = sb.toString().replaceFirst("%%%", "");
        gp(new SharedPreferences[]{p}).edit().putString(key, str).commit();
    }

    public ArrayList<String> getFakeIconApps() {
        return getStringList(R.string.pref_key_fakeicon_apps, new SharedPreferences[0]);
    }

    @SuppressLint("ApplySharedPref")
    public void setFirstStart(boolean yesno) {
        SharedPreferences p = _prefApp;
        p.edit().putBoolean(_context.getString(R.string.pref_key__first_start), yesno).commit();
    }


    public boolean isSubscriptionStatus() {
        return getBool(R.string.pref_key_subscription_status, false, new SharedPreferences[0]);
    }

    public void setSubscriptionStatus(boolean status) {
        // Switching the subscription off first empties the fake-icon list.
        if (!status)
            setFakeIconApps(new ArrayList<>());
        SharedPreferences p = getDefaultPreferences();
        p.edit().putBoolean(_context.getString(R.string.pref_key_subscription_status), status).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setQueueRestart(boolean yesno) {
        SharedPreferences p = _prefApp;
        p.edit().putBoolean(_context.getString(R.string.pref_key__queue_restart), yesno).commit();
    }

    public int getPrimaryColor() {
        return getInt(R.string.pref_key__primary_color, _context.getResources().getColor(R.color.colorPrimary), new SharedPreferences[0]);
    }

    public int getStatusbarColor() {
        return getInt(R.string.pref_key__statusbar_color, _context.getResources().getColor(R.color.red), new SharedPreferences[0]);
    }

    public int getIconSize() {
        return getInt(R.string.pref_key__icon_size, 52, new SharedPreferences[0]);
    }

    public boolean isDrawerShowPositionIndicator() {
        return getBool(R.string.pref_key__drawer_show_position_indicator, true, new SharedPreferences[0]);
    }

    public int getDrawerRows() {
        return getInt(R.string.pref_key__drawer_rows, 6, new SharedPreferences[0]);
    }

    public int getDrawerColumns() {
        return getInt(R.string.pref_key__drawer_columns, 4, new SharedPreferences[0]);
    }

    public int getDesktopRows() {
        return getInt(R.string.pref_key__desktop_rows, 6, new SharedPreferences[0]);
    }

    public int getDesktopColumns() {
        return getInt(R.string.pref_key__desktop_columns, 5, new SharedPreferences[0]);
    }

    public boolean isDesktopShowGrid() {
        return getBool(R.string.pref_key__desktop_show_grid, true, new SharedPreferences[0]);
    }

    public boolean isDesktopSearchUseGrid() {
        return getBool(R.string.pref_key__desktop_search_use_grid, false, new SharedPreferences[0]);
    }

    public int getDesktopCurrentPosition() {
        return getInt(R.string.pref_key__desktop_current_position, 0, new SharedPreferences[0]);
    }

    public int getDesktopFolderColor() {
        return getInt(R.string.pref_key__desktop_folder_color, Color.WHITE, new SharedPreferences[0]);
    }

    public boolean isDesktopLocked() {
        return getBool(R.string.pref_key__desktop_lock, false, new SharedPreferences[0]);
    }

    public boolean isDockShowLabel() {
        return getBool(R.string.pref_key__dock_show_label, false, new SharedPreferences[0]);
    }

    public boolean isSearchBarEnabled() {
        return getBool(R.string.pref_key__search_bar_enable, true, new SharedPreferences[0]);
    }

    public String getIconPack() {
        return getString(R.string.pref_key__icon_pack, "", new SharedPreferences[0]);
    }

    public int getAnimationSpeed() {
        // The stored value is inverted: the default 80 yields 20, a stored 100 yields 0, and
        // larger stored values go negative.
        return 100 - getInt(R.string.pref_key__animation_speed, 80, new SharedPreferences[0]);
    }

    public boolean isGestureFeedback() {
        return getBool(R.string.pref_key__gesture_feedback, false, new SharedPreferences[0]);
    }

    public String getTheme() {
        return getString(R.string.pref_key__theme, "0", new SharedPreferences[0]);
    }

    public String getAdminPin() {
        return getString("admin_pin", "");
    }

    public String getAdminPattern() {
        return getString("admin_patten", "");
    }

    public String getGuestPin() {
        return getString("guest_pin", "");
    }

    public String getTestGroup() {
        // Reads the app store directly with a literal key, giving "public_group" when unset.
        return _prefApp.getString("test_group", "public_group");
    }

    // Reads the install date stored under "user_name" as day-month[-year] and returns the days passed since then
    public long getDaysSinceUserDate() throws ParseException {
        // Every exception in the body below is caught and turns into 0, so the declared
        // ParseException does not reach callers from this method.
        String userDate = getString("user_name", "");
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/M/yyyy 00:00:00");
            String currentDay = formatter.format(Calendar.getInstance().getTime());
            // An empty stored value returns 999; today's date is formatted before this check.
            if (userDate.equals("")) {
                return 999;
            }
            // Day and month must be separated by "-"; fewer than two parts returns 0.
            String[] user_name_split = userDate.split("-");
            Date dayOfTheInstall;
            Date currentDate;
            if (user_name_split.length >= 2) {
                String dayText = user_name_split[0];
                boolean dayIsDigit = false;
                try {
                    // The day part must be digits, optionally with a decimal fraction, such as "5"
                    // or "5.0"; otherwise the result is 0.
                    dayIsDigit = dayText.matches("\\d+(?:\\.\\d+)?");
                } catch (Exception ignored) {
                }
                if (!dayIsDigit)
                    return 0;
                String dayCount = user_name_split[0];

                String monthCount = user_name_split[1];

                boolean isDigit = false;
                try {
                    isDigit = monthCount.matches("\\d+(?:\\.\\d+)?");
                } catch (Exception ignored) {
                }

                // A non-numeric month is compared case-insensitively with the default locale's
                // short month names, so "mar" matches in an English locale and becomes "3".
                if (!isDigit) {
                    // month given by its short name; stays empty when no month matches
                    monthCount = "";
                    for (int i = 1; i < 13; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
                        Calendar cal = Calendar.getInstance();
                        // Setting the day to 1 before changing the month keeps, for example, the
                        // 31st from rolling a 30-day month into the next one and yielding the
                        // wrong name.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        cal.set(Calendar.MONTH, i - 1);
                        String month_name = sdf.format(cal.getTime());
                        String monthText = user_name_split[1];
                        if (String.valueOf(month_name).equalsIgnoreCase(monthText)) {
                            monthCount = i + "";
                            break;
                        }
                    }
                }
                if (!monthCount.equals("")) {
                    // The year is 2020, or 2021 in January, unless a four-digit third part is given:
                    // "5-Mar" gives "5/3/2020 00:00:00".
                    String user_day_To_set = new StringBuilder().append(dayCount).append("/").append(monthCount).append("/2020 00:00:00").toString();
                    // A third part is used only when it has exactly four characters; non-digits
                    // there make the parse fail, and the outer catch returns 0.
                    if (user_name_split.length >= 3 && user_name_split[2].length() == 4) {
                        user_day_To_set = new StringBuilder().append(dayCount).append("/").append(monthCount).append("/").append(user_name_split[2]).append(" 00:00:00").toString();
                    } else if (monthCount.matches("0?1")) {
                        user_day_To_set = new StringBuilder().append(dayCount).append("/").append(monthCount).append("/2021 00:00:00").toString();
                    }
                    dayOfTheInstall = formatter.parse(user_day_To_set);
                    // Today is re-parsed through the same pattern, so both dates sit at midnight
                    // and their gap is a whole number of days.
                    currentDate = formatter.parse(formatter.format(Calendar.getInstance().getTime()));

                } else {
                    return 0;
                }
            } else {
                return 0;
            }
            long diff = 0;
            try {
                diff = currentDate.getTime() - dayOfTheInstall.getTime();
                TimeUnit time = TimeUnit.DAYS;
                // Converting milliseconds to days truncates toward zero; a future install date
                // gives a negative result, which initUsageCounter clamps.
                diff = time.convert(diff, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // A failure here leaves diff at 0.
                AnalyticsManager.INSTANCE.sendExceptionEvent(null, "printDifference", e.toString());
            }

            return diff;
        } catch (Exception e) {
            HashMap<String, Object> exceptiondata = new HashMap();
            exceptiondata.put("date", userDate);
            AnalyticsManager.INSTANCE.sendExceptionEvent(exceptiondata, "findTheDifference", e.toString());
            return 0;
        }
    }

    public int getAdsShownToday(String appName) {
        // The app name is appended to the key, so each app keeps its own count, starting at 0.
        return _prefApp.getInt("admob_shared_pref_ads_after_count_" + appName, 0);
    }

    public void setAdsShownToday(int count, String appName) {
        _prefApp.edit().putInt("admob_shared_pref_ads_after_count_" + appName, count).commit();
    }

    public int getLaunchesSinceLastAd(String appName) {
        return _prefApp.getInt("admob_shared_pref_count_ads_whas_show_" + appName, 0);
    }

    public void setLaunchesSinceLastAd(int count, String appName) {
        _prefApp.edit().putInt("admob_shared_pref_count_ads_whas_show_" + appName, count).commit();
    }

    public int getSubscriptionInterstitialEveryXTime() {
        if (_context != null) {
            // An unset value gives 10000, a stored 0 becomes 3, and with no context the result is
            // 100.
            int i = _prefApp.getInt(_context.getResources().getString(R.string.pref_key_show_subscription_interstitial_every_x_time), 10000);
            if (i == 0) {
                return 3;
            } else {
                return i;
            }
        } else {
            return 100;
        }
    }

    public void setSubscriptionInterstitialEveryXTime(long subscriptionInterstitialEveryXTime) {
        if (_context != null)
            _prefApp.edit().putInt(_context.getResources().getString(R.string.pref_key_show_subscription_interstitial_every_x_time), (int) subscriptionInterstitialEveryXTime).commit();
    }

    public void setSubscriptionInterstitialCount(int count) {
        if (_context != null)
            _prefApp.edit().putInt(_context.getResources().getString(R.string.pref_key_count_the_subscription_interstitial_event), count).commit();
    }

    public void setInterstitialFirstTimeADay(boolean subscriptionInterstitialOnTheFirstTimeADay) {
        if (_context != null)
            _prefApp.edit().putBoolean(_context.getResources().getString(R.string.pref_key_show_subscription_interstitial_on_the_first_time_a_day), subscriptionInterstitialOnTheFirstTimeADay).commit();
    }

    public void setSubscriptionInterstitialXTimeADay(long subscriptionInterstitialXTimeADay) {
        if (_context != null)
            _prefApp.edit().putInt(_context.getResources().getString(R.string.pref_key_show_subscription_interstitial_x_time_a_day), (int) subscriptionInterstitialXTimeADay).commit();
    }

    public boolean shouldShowOfflineInterstitial() {
        return getBool(R.string.pref_key_showOfflineInterstitial, false, new SharedPreferences[0]);
    }

    public void setUnlockProfileCount(int beforeAdCount) {
        if (_context != null)
            _prefApp.edit().putInt(_context.getResources().getString(R.string.pref_key_countTheUnlockProfileEvent), beforeAdCount).commit();
    }

    public void setHiddenAppsForFree(long maxOfApps) {
        if (_context != null)
            _prefApp.edit().putInt(_context.getResources().getString(R.string.pref_key_number_of_hidden_app_for_free), (int) maxOfApps).commit();
    }

    public void saveEmail(String email) {
        _prefApp.edit().putString(_context.getString(R.string.pref_key_user_email_address), email).commit();
    }
}
