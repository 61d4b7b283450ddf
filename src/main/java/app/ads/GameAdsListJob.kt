package app.ads

import analytics.AnalyticsManager
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GameAdsListJob {
    suspend operator fun invoke(json: String,  params: HashMap<String, Any>) {
        // A parse failure is not caught here; it propagates before either cache is touched.
        val gameAppsList: AppGame? = GsonBuilder().create().fromJson(json, AppGame::class.java)

        // Rebuild the cached list and its key lookup on the default dispatcher, then report
        withContext(Dispatchers.Default) {

            AdsCache.instance.entries.clear()
            AdsCache.instance.entriesByKey.clear()

            AdsCache.instance.entries.addAll(gameAppsList?.data?.value ?: emptyList())
            // With duplicate keys, the later entry overwrites the earlier one in the lookup.
            AdsCache.instance.entries.forEachIndexed { index, it ->
                AdsCache.instance.entriesByKey[it.key] = it
            }
            params["game_apps"] = AdsCache.instance.entries?.size ?: -1

            AnalyticsManager.sendEvent(params,"GetGameAdsList")
        }


    }
}
