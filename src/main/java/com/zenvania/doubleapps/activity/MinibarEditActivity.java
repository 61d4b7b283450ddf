/*
 * An activity declaring only its nested row type. Item's enabled is a plain mutable flag with no
 * listeners attached.
 */
package com.zenvania.doubleapps.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The minibar editor; its rows are Items, switched by MinibarEditCheckListener.
 */
public class MinibarEditActivity extends AppCompatActivity {

    public static class Item {
        public boolean enabled;
    }
}
