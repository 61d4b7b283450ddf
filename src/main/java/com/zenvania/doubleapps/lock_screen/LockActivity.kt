package com.zenvania.doubleapps.lock_screen

import android.os.Bundle

import com.zenvania.doubleapps.R

import h.b.k.k_2

/**
 * Hosts the lock screen, whose whole UI comes from the activity_lock layout.
 */
class LockActivity : k_2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)
    }

}
