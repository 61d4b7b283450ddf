/*
 * A RecyclerView adapter showing each Benefit's title in a row whose root is a TextView.
 * showAsDialog chooses between the dialog row layout and the regular one for every row. The list
 * passed in is only read.
 */
package com.zenvania.doubleapps.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvania.doubleapps.R

/**
 * One line per benefit of a plan.
 */
class BenefitsAdapter(
    private val sub: SubscriptionActivity,
    private val benefits: List<Benefit>,
    private val showAsDialog: Boolean
) : RecyclerView.Adapter<BenefitsAdapter.BenefitViewHolder>() {

    class BenefitViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        val layout = if (showAsDialog) R.layout.item_subscription_benefit_dialog else R.layout.item_subscription_benefit
        /**
         * The cast requires each row layout's root to be a TextView. Inflating from sub uses the
         * activity's context and theme.
         */
        return BenefitViewHolder(LayoutInflater.from(sub).inflate(layout, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        holder.title.text = benefits[position].title
    }

    override fun getItemCount(): Int = benefits.size
}
