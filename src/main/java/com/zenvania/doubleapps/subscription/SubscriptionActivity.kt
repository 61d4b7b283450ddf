/*
 * Shows a subscription paywall, loads subscription product details from Google Play Billing, lets
 * the user pick a plan and buy it, and records each step to analytics. onCreate picks a layout and
 * a source label, builds the BillingClient with this activity as its purchase listener and starts
 * the connection. querySkuDetails requests details for the ids in subscriptionPlanList.
 * onSkuDetailsResponse reorders the results by each plan's order, builds the adapters and hands
 * them to setupPlanList on the UI thread. A tap on the purchase button runs launchPurchaseFlow for
 * selectedPosition, and Play reports the outcome to onPurchasesUpdated, which passes purchased
 * items to handlePurchase to record the status and acknowledge them.
 */
package com.zenvania.doubleapps.subscription

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import analytics.AnalyticsManager
import com.zenvania.doubleapps.AppObject
import com.zenvania.doubleapps.R
import app.drawer.apps.AppPreferences
import e.g.a.listeners.BillingListener

import java.text.SimpleDateFormat

class SubscriptionActivity : AppCompatActivity(), PurchasesUpdatedListener {

    /**
     * Holds the plans whose subscription_id values are queried from Play. Each plan's order is an
     * index into the displayed list, and the first plan supplies the benefits. Because it is
     * lateinit, reading it before it is assigned throws.
     */
    lateinit var subscriptionPlanList: ArrayList<SubscriptionPlan>
    /**
     * Created in onCreate and dereferenced with !! everywhere else, so any billing call made
     * before onCreate throws.
     */
    @JvmField var billingClient: BillingClient? = null
    /**
     * Callback passed to acknowledgePurchase and routed to onAcknowledgeResponse; it stays null
     * until onCreate assigns it.
     */
    private var acknowledgeListener: AcknowledgePurchaseResponseListener? = null
    lateinit var planAdapter: ProductPlansAdapter
    /**
     * Index into the displayed SkuDetails list of the plan to buy; it starts at the first row and
     * the plan click listener updates it.
     */
    @JvmField var selectedPosition = 0
    /**
     * Read from the intent in onCreate and passed to both adapters so they can render the dialog
     * variant.
     */
    private var showAsDialog = false
    /**
     * Source label added to the analytics events; onCreate overwrites it based on the intent
     * extras.
     */
    @JvmField var openFrom = "Showing_Subscription_From_Menu"


    /**
     * Chooses the layout from the intent: "show_as_dialog" wins over the other flags, then
     * "open_from_decoy", then "open_from_hideappfragment", and otherwise the menu default. The
     * matching label goes into openFrom and is also sent as an event. If inflating throws,
     * activity_subscription3 is tried and then activity_subscription2, so that a view is in place
     * before the findViewById calls below.
     */
    public override fun onCreate(savedInstanceState: Bundle ?) {
        super.onCreate(savedInstanceState)
        try {
            showAsDialog = intent.getBooleanExtra("show_as_dialog", false)
            if (showAsDialog) {
                setContentView(R.layout.activity_subscription2)
                openFrom = "Showing_Subscription_Interstitial"
                AnalyticsManager.sendEvent(null, "Showing_Subscription_Interstitial")
            } else {

                if (intent.getBooleanExtra("open_from_decoy", false)) {
                    openFrom = "Showing_Subscription_From_Decoy"
                    AnalyticsManager.sendEvent(null, "Showing_Subscription_From_Decoy")
                } else if (intent.getBooleanExtra("open_from_hideappfragment", false)) {
                    openFrom = "Showing_Subscription_Tornedor_Fragment"
                    AnalyticsManager.sendEvent(null, "Showing_Subscription_Tornedor_Fragment")
                } else {
                    openFrom = "Showing_Subscription_From_Menu"
                    AnalyticsManager.sendEvent(null, "Showing_Subscription_From_Menu")
                }
                setContentView(R.layout.activity_subscription)
            }
        } catch (e: Exception) {
            AnalyticsManager.sendExceptionEvent(null, "Showing_Subscription_From_menu_Exception", e.toString())
            AnalyticsManager.sendEvent(null, "Showing_Subscription_From_menu_Exception")
            try {
                setContentView(R.layout.activity_subscription3)
            } catch (e: Exception) {
                AnalyticsManager.sendEvent(null, "Showing_Subscription_From_menu_Exception_2")
                setContentView(R.layout.activity_subscription2)
            }
        }

        // Create the BillingClient.
        acknowledgeListener = AcknowledgePurchaseResponseListener { res -> onAcknowledgeResponse(this,res) }
        // enablePendingPurchases lets Play deliver purchases in the PENDING state, and
        // setListener(this) sends every purchase update to onPurchasesUpdated. The connection is
        // started with a BillingListener that is given this activity.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        billingClient!!.startConnection(BillingListener(this))

        // recyclerView holds the benefits and select_plan_recyclerView holds the plans; both stay
        // empty until setupPlanList assigns their adapters.
        findViewById<RecyclerView>(R.id.recyclerView).apply{
            setHasFixedSize(true)
        }
        findViewById<RecyclerView>(R.id.select_plan_recyclerView).apply {
            setHasFixedSize(true)
        }

        val benefitsLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val plansLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = benefitsLayoutManager
        findViewById<RecyclerView>(R.id.select_plan_recyclerView).layoutManager = plansLayoutManager

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.HORIZONTAL
            )
        )
        findViewById<RecyclerView>(R.id.select_plan_recyclerView).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.HORIZONTAL
            )
        )
        // The close button behaves like the back button.
        findViewById<ImageView>(R.id.close_bt).setOnClickListener { onCloseClicked(this,it) }
    }

    private fun onCloseClicked(sub: SubscriptionActivity,view: View) {
        sub.onBackPressed()
    }

    /**
     * Called by the BillingClient after a billing flow. Only an OK result with a non-null list
     * handles the purchases and then finishes the activity. A user cancel sends its own event, and
     * every outcome is tracked with its code name and openFrom. Exceptions are caught and
     * reported, so a failure here does not escape the callback.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val extraInfo = HashMap<String, Any?>()
        try {
            extraInfo["responseCode"] = billingResult.responseCode
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase=purchase)
                }
                trackBillingResponse(extraInfo,billingResult.responseCode)
                finish()
            }else if(billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                AnalyticsManager.sendEvent(null,"BillingResponseCode_USER_CANCELED")
            }
            trackBillingResponse(extraInfo,billingResult.responseCode)
        } catch (e: Exception) {
            AnalyticsManager.sendExceptionEvent(extraInfo,"onPurchasesUpdated",e.toString())
        }
    }



    /**
     * Adds the readable response name and openFrom to the map it is given, changing that map, and
     * then sends it.
     */
    private fun trackBillingResponse(extraInfo: HashMap<String, Any?>, responseCode: Int) {
        extraInfo["response_name"]=getResponseCodeName(responseCode)
        extraInfo["open_from"]=openFrom
        AnalyticsManager.sendEvent(extraInfo,"onPurchasesUpdate")
    }

    /**
     * Saves the purchase details to analytics, keyed by the purchase token. A null purchase or one
     * with an empty token sends nothing. If reading a field throws, the exception event carries
     * the fields collected up to that point.
     */
    private fun sendPurchaseEvent(purchase: Purchase?) {
        val extraInfo = HashMap<String, Any>()
        if (purchase != null) {
            try {
                if (purchase.purchaseToken.isNotEmpty()) {
                    extraInfo["class"] = "Subscription"
                    extraInfo["isSubscribed"] = true
                    extraInfo["packageName"] = purchase.packageName
                    extraInfo["purchaseState"] = purchase.purchaseState
                    extraInfo["purchaseToken"] = purchase.purchaseToken
                    extraInfo["autoRenewing"] = purchase.isAutoRenewing
                    extraInfo["acknowledged"] = purchase.isAcknowledged
                    extraInfo["purchaseTime_long"] = purchase.purchaseTime
                    extraInfo["purchaseTime"] = formatDate(purchase.purchaseTime)
                    extraInfo["open_from"] = openFrom
                    AnalyticsManager.savePurchase(extraInfo,purchase.purchaseToken)
                }
            }catch (e:Exception){
                extraInfo["isSubscribed"] = true
                AnalyticsManager.sendExceptionEvent(extraInfo,"PurchaseEvent",e.toString())
            }
        }
    }

    /**
     * Acts only on the PURCHASED state, so PENDING purchases are ignored until Play reports them
     * again. The status preference is set, and a SubscriptionStatusChanged event sent, only on the
     * first change from not subscribed. Repeat deliveries of the same purchase therefore record
     * only the purchase event.
     */
    fun handlePurchase(
        purchase: Purchase
    ) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            try {
                sendPurchaseEvent(purchase)
                if (!AppPreferences.getInstance().isSubscriptionStatus()) {
                    val extraInfo = HashMap<String, Any?>()
                    try {
                        AppPreferences.getInstance().setSubscriptionStatus(true)
                        extraInfo["isSubscribed"] = true
                        extraInfo["class"] = "Subscription"
                        extraInfo["packageName"] = purchase.packageName
                        extraInfo["productId"] = purchase.skus
                        extraInfo["purchaseState"] = purchase.purchaseState
                        extraInfo["purchaseToken"] = purchase.purchaseToken
                        extraInfo["autoRenewing"] = purchase.isAutoRenewing
                        extraInfo["acknowledged"] = purchase.isAcknowledged
                        extraInfo["purchaseTime_long"] = purchase.purchaseTime
                        extraInfo["purchaseTime"] = formatDate(purchase.purchaseTime)
                        extraInfo["open_from"] = openFrom
                    } catch (e: Exception) {
                        extraInfo["isSubscribed"] = true
                        AnalyticsManager.sendExceptionEvent(extraInfo,"saveSubscriptionStatus_Exception",e.toString())
                    }
                    AnalyticsManager.updateUserProperties()
                    AnalyticsManager.sendTrackedEvent(extraInfo,"SubscriptionStatusChanged")
                }
            } catch (e: Exception) {
                val extraInfo = HashMap<String, Any?>()
                extraInfo["isSubscribed"] = true
                AnalyticsManager.sendExceptionEvent(extraInfo,"saveSubscriptionStatus",e.toString())
            }
            // An unacknowledged purchase is acknowledged with its token, because Play Billing
            // refunds purchases that stay unacknowledged. The result arrives at
            // onAcknowledgeResponse through acknowledgeListener, which onCreate must already have
            // set.
            if (!purchase.isAcknowledged) {
                val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                val listener = acknowledgeListener
                billingClient!!.acknowledgePurchase(acknowledgeParams, listener!!)
            }else{
                reportError(AppObject.instance,"handUserSubScribed")
            }
        }
    }


    /**
     * Collects the subscription_id of every plan in list order and requests their SUBS details
     * asynchronously, with the response going to onSkuDetailsResponse. If the client is not ready,
     * nothing is queried and setupPlanList never runs, so the progress bar stays visible.
     */
    fun querySkuDetails(sub: SubscriptionActivity) {
        val skuList: ArrayList<String> = arrayListOf()
        for (subscription: SubscriptionPlan in sub.subscriptionPlanList) {
            skuList.add(subscription.subscription_id)
        }
        if (sub.billingClient!!.isReady) {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build()
            sub.billingClient!!.querySkuDetailsAsync(params, SkuDetailsResponseListener { billingResult, list ->
                onSkuDetailsResponse(sub,billingResult,list)
            })
        }else {
            reportInfo(sub, "Error code")
            reportError(sub, "billingClient is not Ready")
        }
    }

    /**
     * On OK with a non-null list, places each returned SkuDetails at the index given by its
     * matching plan's order, then builds the adapters and shows them. Any other response code
     * leaves the lists unfilled.
     */
    private fun onSkuDetailsResponse(
        sub: SubscriptionActivity,
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?,
    ) {
        val responseCode = billingResult.responseCode
        reportInfo(sub, "Error code")

        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                skuDetailsList?.let { skuList ->
                    val sharedPref = PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
                    // Works on a copy so that slots can be overwritten while the returned list is
                    // still being iterated.
                    val mutableSkuList: ArrayList<SkuDetails> = arrayListOf()
                    for (skuItem in skuList) {
                        mutableSkuList.add(skuItem)
                    }

                    try {

                        // Example: with plans A (order 0) and B (order 1), Play returns [B, A]; B
                        // is written to slot 1 and A to slot 0, giving [A, B]. An order outside
                        // the list size throws, is reported for that plan and leaves that slot
                        // unchanged. Unmatched SKUs keep their returned position, and when two
                        // plans share an order, the matching SKU later in the returned list wins.
                        for (skuItem in skuList) {
                            for (plan in sub.subscriptionPlanList) {
                                if (skuItem.sku==plan.subscription_id ) {
                                    try {
                                        // The plan id last seen at each order slot is kept in the
                                        // default shared preferences, so that a change of plan at
                                        // that slot can be reported.
                                        val orderKey = "subscription_order_${plan.order}"
                                        val oldPlan = sharedPref.getString(orderKey,"")
                                        if (oldPlan != null) {
                                            saveSubscriptionOrder(sharedPref,orderKey,oldPlan,plan.subscription_id)
                                        }
                                        mutableSkuList.set(plan.order,skuItem)
                                    } catch (e: Exception) {
                                        AnalyticsManager.sendExceptionEvent(null,"data_sort_fails_"+plan.subscription_id,e.toString())
                                    }
                                }
                            }
                        }
                    }catch (e: Exception) {
                        AnalyticsManager.sendExceptionEvent(null,"data_sort_fails_2",e.toString())
                    }

                    // The adapters and the purchase button all use this list, so selectedPosition
                    // indexes this reordered order.
                    val skuDetails = mutableSkuList.toMutableList()
                    // Benefits come only from the first plan, so subscriptionPlanList must not be
                    // empty here; an empty list throws outside any catch.
                    val benefitsAdapter = BenefitsAdapter(
                        sub, sub.subscriptionPlanList[0].benefits,
                        showAsDialog
                    )
                    planAdapter = ProductPlansAdapter(
                        sub,
                        skuDetails, object : OnPlanClickListener {
                            // Keeps the activity's selection and the adapter's selection in step,
                            // and redraws every row so the highlight moves.
                            override fun onPlanClicked(view: View, position: Int) {
                                sub.selectedPosition = position
                                sub.planAdapter.selectedPosition = position
                                sub.planAdapter.notifyDataSetChanged()
                            }
                        },
                        showAsDialog
                    )

                    try {
                        // A new thread posts setupPlanList to the UI thread through runOnUiThread,
                        // where the views are changed.
                        Thread{
                            sub.runOnUiThread {
                                setupPlanList(sub,skuDetails,benefitsAdapter)
                            }
                        }.start()
                    }catch (e : Exception){
                        val map = HashMap<String,Any?>()
                        map["Exception"] = e.toString()
                        AnalyticsManager.sendEvent(map,"runOnUiThread")
                    }
                }
            }
            else -> {
                reportError(sub, "Error code")
            }
        }
    }

    /**
     * Replaces planAdapter with a new one over skuList, hides the progress bar and shows both
     * lists with their adapters. It then binds the purchase button so that a tap buys the plan at
     * selectedPosition from this skuList.
     */
    private fun setupPlanList(
        sub: SubscriptionActivity,
        skuList: MutableList<SkuDetails>,
        benefitsAdapter: BenefitsAdapter
    ) {

        planAdapter = ProductPlansAdapter(
            sub,
            skuList, object : OnPlanClickListener {
                override fun onPlanClicked(view: View, position: Int) {
                    sub.selectedPosition = position
                    sub.planAdapter.selectedPosition = position
                    sub.planAdapter.notifyDataSetChanged()
                }
            },
            showAsDialog
        )

        findViewById<ProgressBar>(R.id.subscription_pb).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView).adapter = benefitsAdapter

        findViewById<RecyclerView>(R.id.select_plan_recyclerView).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.select_plan_recyclerView).adapter = planAdapter
        findViewById<RecyclerView>(R.id.select_plan_recyclerView).visibility = View.VISIBLE

        planAdapter.notifyDataSetChanged()

        findViewById<RecyclerView>(R.id.select_plan_recyclerView).adapter = planAdapter

        findViewById<RecyclerView>(R.id.select_plan_recyclerView).adapter?.notifyDataSetChanged()

        planAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.sub_purchase).setOnClickListener {
            launchPurchaseFlow(skuList,sub,it)
        }
    }

    /**
     * Opens the Play purchase screen for skuList[selectedPosition]; the purchase result arrives
     * later in onPurchasesUpdated. The immediate launch code becomes a label for
     * trackPlanSelection, and a code not listed is sent as its number after a space. If launching
     * throws, the exception event records responseCode as still 999.
     */
    private fun launchPurchaseFlow(
        skuList: MutableList<SkuDetails>,
        sub: SubscriptionActivity,
        view: View
    ) {
        val extraInfo = HashMap<String, Any?>()
        // selectedPosition must lie within skuList; an index out of range throws here, before the
        // try block.
        val skuDetails: SkuDetails = skuList[sub.selectedPosition]
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        var responseCode = 999
        try {
            responseCode = sub.billingClient!!.launchBillingFlow(sub,params).responseCode
            when (responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    sub.trackPlanSelection("OK",skuList[sub.selectedPosition])

                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    sub.trackPlanSelection("BILLING_UNAVAILABLE",skuList[sub.selectedPosition])
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    sub.trackPlanSelection("ITEM_UNAVAILABLE",skuList[sub.selectedPosition])
                }
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    sub.trackPlanSelection("DEVELOPER_ERROR",skuList[sub.selectedPosition])
                }
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    sub.trackPlanSelection("ITEM_ALREADY_OWNED",skuList[sub.selectedPosition])
                }
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    sub.trackPlanSelection("FEATURE_NOT_SUPPORTED",skuList[sub.selectedPosition])
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    sub.trackPlanSelection("SERVICE_DISCONNECTED",skuList[sub.selectedPosition])
                }
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                    sub.trackPlanSelection("SERVICE_TIMEOUT",skuList[sub.selectedPosition])
                }
                else -> {
                    sub.trackPlanSelection(" $responseCode",skuList[sub.selectedPosition])

                }
            }

        }catch (e:Exception){
            extraInfo["responseCode"] = responseCode
            AnalyticsManager.sendExceptionEvent(extraInfo,"sub_purchase_onclick",e.toString())
        }
    }

    /**
     * Sends the launch outcome together with the plan's description, price and openFrom.
     */
    fun trackPlanSelection(response: String, plan: SkuDetails) {
        val extraInfo = HashMap<String, Any?>()
        extraInfo["response"] = response
        extraInfo["Subscription_plan"] = plan.description
        extraInfo["Subscription_price"] = plan.price
        extraInfo["open_from"]=openFrom

        AnalyticsManager.sendEvent(extraInfo,"User_click_on_claim_subscription")
    }

    /**
     * Sets the subscription status again once Play confirms the acknowledgement; any other result
     * changes nothing.
     */
    private fun onAcknowledgeResponse(sub: SubscriptionActivity, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            reportError(sub, "OK")
            AppPreferences.getInstance().setSubscriptionStatus(true)
        }
    }

    /**
     * Maps a billing response code to its constant name for analytics. For example, USER_CANCELED
     * gives "USER_CANCELED", and a code that matches no branch gives "Unknown " followed by the
     * number.
     */
    fun getResponseCodeName(responseCode: Int): String {
        return try {
            when (responseCode) {
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
                BillingClient.BillingResponseCode.OK -> "OK"
                BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
                BillingClient.BillingResponseCode.ERROR -> "ERROR"
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
                else -> "Unknown $responseCode"
            }
        } catch (e: Exception) {
            "Unknown Exception $responseCode"
        }
    }

    /**
     * Formats epoch milliseconds in the device's default time zone and locale;
     * SimpleDateFormat.format accepts the Long as a Number. It returns an empty string if
     * formatting throws.
     */
    private fun formatDate(timestamp: Long): String {
        return try {
            val dateFormat = SimpleDateFormat("dd-MM-yyyy - HH:mm")
            dateFormat.format(timestamp)
        } catch (e: Exception) {
            Log.e("HomeActivityViewModel", "getDate: $e")
            ""
        }
    }

    fun reportError(context: Context, message: String) {
    }

    // Stores the plan now shown at this order slot and reports when it changed.
    private fun saveSubscriptionOrder(
        sharedPref: SharedPreferences?,
        key: String,
        oldPlan: String,
        newPlan: String
    ) {
        // Nothing is written or sent when the slot already holds this plan.
        if (oldPlan != newPlan) {
            val extraInfo = HashMap<String, Any?>()
            extraInfo["_Old_subscription_plan"] = oldPlan
            // A blank stored value means no plan had been recorded for this slot yet, so a
            // readable label is sent in its place.
            if (oldPlan == "") {
                extraInfo["_Old_subscription_plan"] = "No_plan_set_yet"
            }
            extraInfo["_New_subscription_plan"] = newPlan
            // The key itself is added so the event shows which order slot changed.
            extraInfo[key] = key
            // If the preferences object is null, the event is still sent but nothing is stored.
            val editor = sharedPref?.edit()
            editor?.putString(key, newPlan)
            AnalyticsManager.sendEvent(extraInfo, "subscriptions_plan")
            editor?.apply()
        }
    }

    fun reportInfo(context: Context, message: String) {
    }

}
