package app.billing.home

import analytics.AnalyticsManager
import app.ads.NumberPerDayList
import app.ads2.AdManager
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdsPerDayListJob {
    suspend operator fun invoke(viewModel: HomeActivityViewModel, json: String, params: HashMap<String, Any>, config: e.j.d.z.l) {
        var adsPerDayList: NumberPerDayList? = null



        // A parse failure is reported and leaves the list null, so the cache below is still
        // cleared and ends up empty.
        try {
            adsPerDayList = GsonBuilder().create().fromJson(json, NumberPerDayList::class.java)
        } catch (e: Exception) {
            AnalyticsManager.sendExceptionEvent(null, "parsList_viewmodel", e.toString())
        }

        // Refresh the cached entries and the daily count on the default dispatcher, then report
        withContext(Dispatchers.Default) {


            // Clearing first makes the cache mirror this payload instead of accumulating across
            // calls.
            AdManager.adEntries.clear()
            AdManager.adEntries.addAll(adsPerDayList?.data?.value ?: emptyList())
            params["Ads_per_day_list_size"] = AdManager.adEntries?.size ?: 0

            AdManager.dailyAdCount = viewModel.getAdsShownPerDay(config)// Set the result

            AnalyticsManager.sendEvent(params, "Ads_per_day_list")
        }



    }
}
