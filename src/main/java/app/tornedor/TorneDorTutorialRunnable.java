/*
 * Runnable that refreshes the fragment's hidden apps and then decides where to go next. If the
 * onboarding tutorial is marked as skipped, or no preferences object is found, two paths follow.
 * From the launcher, it navigates to show the tutorial again and records that in LauncherState.
 * Otherwise it shows a toast and goes back. If the tutorial is not skipped, it navigates to the
 * tutorial's next step. The fragment's rootView must be inside a navigation host for either
 * navigate call.
 */
package app.tornedor;

import android.content.SharedPreferences;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import android.widget.Toast;

import com.zenvania.doubleapps.AppObject;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.hide_apps.TorneDorFragment;

import app.ads2.LauncherState;


public class TorneDorTutorialRunnable implements Runnable
{
    public final TorneDorFragment fragment;

    public void run()
    {
        TorneDorFragment.updateHiddenApps(fragment);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppObject.instance);

        // The skip flag defaults to false when it is unset, so the first run takes the else branch
        // to the next step. A null preferences object counts the same as a skipped tutorial.
        if (defaultSharedPreferences == null || defaultSharedPreferences.getBoolean(fragment.getResources().getString(R.string.pref_key__skip_onBord_totorial), false))
        {
            if (fragment.fromLauncher)
            {
                Navigation.findNavController(fragment.rootView).navigate(new ActionOnlyNavDirections(R.id.show_tutorial_again));
                // The static flag is set right after the navigation request, so other code can
                // tell that the tutorial was shown again.
                LauncherState.tutorialShownAgain = true;
            }
            else
            {
                Toast.makeText(fragment.getSafeActivity(), fragment.getSafeActivity().getResources().getString(R.string.hide_app_toast), Toast.LENGTH_LONG).show();
                // The screen is left through the activity's normal back handling, after the toast
                // has been queued.
                fragment.getSafeActivity().onBackPressed();
            }
        }
        else
        {
            // Tutorial not skipped yet: go on to its next step
            Navigation.findNavController(fragment.rootView).navigate(new ActionOnlyNavDirections(R.id.next));
        }
    }


    public TorneDorTutorialRunnable(TorneDorFragment fragment)
    {
        this.fragment = fragment;
    }
}
