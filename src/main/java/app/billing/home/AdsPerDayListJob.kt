package app.billing.home

import analytics.AnalyticsManager
import app.ads.NumberPerDayList
import app.ads2.AdManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AdsPerDayListJob {
    // Java callers (HomeActivityViewModel) start the job in the background, as CoroutineScope(IO).launch does
    @JvmStatic
    fun launch(viewModel: HomeActivityViewModel, json: String, params: HashMap<String, Any>, config: FirebaseRemoteConfig): Job =
        CoroutineScope(Dispatchers.IO).launch { AdsPerDayListJob(viewModel, json, params, config) }

    suspend operator fun invoke(viewModel: HomeActivityViewModel, json: String, params: HashMap<String, Any>, config: FirebaseRemoteConfig) {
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
            AdManager.adEntries.addAll(adsPerDayList?.adsPerDay ?: emptyList())
            params["Ads_per_day_list_size"] = AdManager.adEntries?.size ?: 0

            if (AdManager.adEntries.isNotEmpty()) AdManager.dailyAdCount = viewModel.getAdsShownPerDay(config)// Set the result (an empty list would relaunch this job endlessly)

            AnalyticsManager.sendEvent(params, "Ads_per_day_list")
        }



    }
}
