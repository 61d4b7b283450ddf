/*
 * Text span that, when clicked, logs two analytics events and opens the privacy policy page with
 * an ACTION_VIEW intent started from the fragment. Any exception, such as no installed app being
 * able to handle the intent, is logged under its own event instead.
 */
package app.tornedor;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvania.doubleapps.hide_apps.TorneDorFragment;

import analytics.AnalyticsManager;

public class PrivacyPolicySpan extends ClickableSpan {
	public final TorneDorFragment fragment;




	public void onClick(View view) {
		try {
			AnalyticsManager.INSTANCE.sendEvent(null, "privacy_policy_open_on_browse");
			AnalyticsManager.INSTANCE.sendEvent(null, "privacy_policy_web_open");
			Uri webpage = Uri.parse("https://www.launcher-site.example/privacy-policy");
			Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
			// The fragment must be attached to an activity here; a failure lands in the catch
			// block below.
			fragment.startActivity(webIntent);
			return;
		} catch (Exception e) {
			AnalyticsManager.INSTANCE.sendExceptionEvent(null, "Privacy_polic_open_web", e.toString());
		}
	}

	public PrivacyPolicySpan(TorneDorFragment fragment) {
		this.fragment = fragment;
	}
}
