/*
 * Gson model for a single plan benefit, read from its "title" field.
 */
package com.zenvania.doubleapps.subscription

import com.google.gson.annotations.SerializedName

data class Benefit(
    @SerializedName("title")
    val title: String
)
