/*
 * Activity with an empty view cache map and no other behaviour.
 */
package com.zenvania.doubleapps.youtube

import android.view.View

import androidx.appcompat.app.AppCompatActivity

class YouTubeActivity : AppCompatActivity() {
    private val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()
}
