/*
 * Gson root model holding the list of subscription plans under "subscription_list".
 */
package com.zenvania.doubleapps.subscription

import com.google.gson.annotations.SerializedName

data class Subscription(
    @SerializedName("subscription_list")
    val subscription_list: List<SubscriptionPlan>
)
