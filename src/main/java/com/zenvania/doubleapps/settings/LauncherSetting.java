/*
 * Sets up a toolbar over a NavHostFragment and routes menu taps into the navigation graph.
 * onOptionsItemSelected handles the up arrow first, then any item whose id is a node of the graph,
 * and passes everything else to the superclass. findCachedViewById memoises view lookups in a map,
 * so repeated lookups of the same id skip the view tree.
 */
package com.zenvania.doubleapps.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zenvania.doubleapps.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the hide-apps screens and their settings (navigation graph settings_navigation, starting
 * at TorneDorFragment) under the toolbar. fromLauncher is true when opened by "show tutorial
 * again". The toolbar menu opens the screens that no other screen leads to.
 */
public class LauncherSetting extends AppCompatActivity {

    /**
     * Stays false when the intent lacks the extra.
     */
    public boolean fromLauncher = false;
    // Views already looked up by findCachedViewById
    private final Map<Integer, View> cachedViews = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the start screen is made: TorneDorFragment reads it in onCreateView
        fromLauncher = getIntent().getBooleanExtra(
                getString(R.string.not_used_pref_key_show_tutorial_again), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_setting);
        // This first toolbar lookup also fills the cache.
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        // Shows the up arrow that onOptionsItemSelected maps to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.launcher_setting, menu);
        // Returning true is what makes the inflated menu show.
        return true;
    }

    /**
     * Each menu item has the id of the destination it opens; the toolbar's back arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looked up on every tap rather than stored, so it always comes from the fragment
        // currently in nav_host_fragment.
        NavController navController = NavHostFragment.findNavController(
                getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Only ids that name a destination in the graph navigate. Any other item falls through to
        // the superclass.
        if (navController.getGraph().findNode(item.getItemId()) != null) {
            navController.navigate(item.getItemId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The view with this id in the activity, looked up once and then served from the cache; null
     * when there is none.
     */
    public View findCachedViewById(int id) {
        View view = cachedViews.get(id);
        // A null result is not cached, so an id missing now is looked up again next time, for
        // example for a view added later.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cachedViews.put(id, view);
            }
        }
        return view;
    }
}
