package app.ads

import analytics.AnalyticsManager
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GameAdsListJob {
    // Java callers (HomeActivity) start the job in the background, as CoroutineScope(IO).launch does;
    // a list that does not parse is reported
    @JvmStatic
    fun launch(json: String, params: HashMap<String, Any>): Job =
        CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, e ->
            AnalyticsManager.sendExceptionEvent(params, "GetGameAdsList", e.toString())
        }) { GameAdsListJob(json, params) }

    suspend operator fun invoke(json: String,  params: HashMap<String, Any>) {
        // A parse failure is not caught here; it propagates before either cache is touched.
        val gameAppsList: AppGame? = GsonBuilder().create().fromJson(json, AppGame::class.java)

        // Rebuild the cached list and its key lookup on the default dispatcher, then report
        withContext(Dispatchers.Default) {

            AdsCache.entries.clear()
            AdsCache.entriesByKey.clear()

            AdsCache.entries.addAll(gameAppsList?.aggregatedDataForTimePeriod ?: emptyList())
            // With duplicate keys, the later entry overwrites the earlier one in the lookup.
            AdsCache.entries.forEach {
                AdsCache.entriesByKey[it.appId] = it
            }
            params["game_apps"] = AdsCache.entries?.size ?: -1

            AnalyticsManager.sendEvent(params,"GetGameAdsList")
        }


    }
}
