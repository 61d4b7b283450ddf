/*
 * Pairs each store SkuDetails with a SubscriptionPlan from the activity's subscriptionPlanList,
 * matching sku to subscription_id. The first match wins, and the price always comes from the
 * store. Taps go to the OnPlanClickListener with the row's current adapter position. Nothing here
 * changes selectedPosition, so the caller must set it and rebind for the mark to move.
 */
package com.zenvania.doubleapps.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails
import com.zenvania.doubleapps.R

/**
 * One row per plan, in the order of the list; the row at selectedPosition is marked as selected.
 * A row shows the title and description of the stored plan with the same id, and the store's price.
 */
class ProductPlansAdapter(
    private val sub: SubscriptionActivity,
    private val skuDetails: MutableList<SkuDetails>,
    private val listener: OnPlanClickListener,
    private val showAsDialog: Boolean
) : RecyclerView.Adapter<ProductPlansAdapter.PlanViewHolder>() {

    /**
     * Starts on the first row.
     */
    @JvmField var selectedPosition = 0

    class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.plan_title)
        /**
         * Nullable, so a row layout without plan_description still binds.
         */
        val description: TextView? = view.findViewById(R.id.plan_description)
        val price: TextView = view.findViewById(R.id.plan_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val layout = if (showAsDialog) R.layout.item_subscription_plan_dialog else R.layout.item_subscription_plan
        return PlanViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val sku = skuDetails[position]
        // With no stored plan for this sku, the title and description are set to null, which a
        // TextView shows as empty.
        val plan = sub.subscriptionPlanList.firstOrNull { it.subscription_id == sku.sku }
        holder.title.text = plan?.title
        holder.description?.text = plan?.description
        holder.price.text = sku.price
        // The selected state lets the row's drawables mark the chosen plan.
        holder.itemView.isSelected = position == selectedPosition
        // adapterPosition is read at tap time rather than the bound position, so it stays right
        // after rows move. It is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { listener.onPlanClicked(it, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = skuDetails.size
}
