/*
 * Hosts the lock screen: when created, the activity only inflates activity_lock as its content and
 * adds no further logic.
 */
package com.zenvania.doubleapps.lock_screen

import android.os.Bundle

import com.zenvania.doubleapps.R

import androidx.appcompat.app.AppCompatActivity

class LockActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)
    }

}
