/*
 * Gson model for one subscription plan, with its benefits, text fields, identifier and display
 * position.
 */
package com.zenvania.doubleapps.subscription

import com.google.gson.annotations.SerializedName

data class SubscriptionPlan (
    @SerializedName("benefits")
    val benefits: List<Benefit>,
    @SerializedName("description")
    val description: String,
    @SerializedName("subscription_id")
    val subscription_id: String,
    @SerializedName("position")
    val order: Int,
    @SerializedName("title")
    val title: String
)
