/*
 * Clickable text span that, when tapped, logs two analytics events and then opens the privacy
 * policy page through an ACTION_VIEW intent started from the held HomeActivity.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvania.doubleapps.activity.HomeActivity;

import analytics.AnalyticsManager;

import java.util.HashMap;

public class PrivacyPolicySpan extends ClickableSpan {
    public final HomeActivity activity;

    public PrivacyPolicySpan(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // Both events are sent before the intent is started, so they are recorded even if starting
        // it fails.
        AnalyticsManager.INSTANCE.sendEvent((HashMap<String, Object>) null, "privacy_policy_open_on_browse");
        AnalyticsManager.INSTANCE.sendEvent((HashMap<String, Object>) null, "privacy_policy_web_open");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.launcher-site.example/privacy-policy"));
        activity.startActivity(intent);
    }
}
