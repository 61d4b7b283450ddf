/*
 * Records the tapped plan position on both the subscription activity and its plan adapter, then
 * redraws the whole list so the new selection appears.
 */
package e.g.a.listeners;

import android.view.View;

import com.zenvania.doubleapps.subscription.OnPlanClickListener;
import com.zenvania.doubleapps.subscription.SubscriptionActivity;

public final class SubscriptionPositionListener implements OnPlanClickListener {
    public final SubscriptionActivity activity;

    public SubscriptionPositionListener(SubscriptionActivity subscriptionActivity) {
        this.activity = subscriptionActivity;
    }

    @Override
    public void onPlanClicked(View view, int position) {
        this.activity.selectedPosition = position;

        this.activity.getPlanAdapter().selectedPosition = position;
        this.activity.getPlanAdapter().notifyDataSetChanged();
    }
}
