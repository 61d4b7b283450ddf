/*
 * RecyclerView adapter over SettingItems that binds each row's icon and name and passes a tapped
 * row's NavDirections to onNavigate.
 */
package app.settings.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvania.doubleapps.R

/**
 * Shows the SettingItems, each with its icon and name. A tap on a row hands its directions to the
 * listener.
 */
class SettingsAdapter(
    private val items: ArrayList<SettingItem>,
    private val listener: SettingsItemClickListener
) : RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.setting_icon)
        val name: TextView = view.findViewById(R.id.setting_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows are inflated with attachToRoot false; the RecyclerView attaches them itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // A null icon clears the image, so a recycled holder does not keep the previous row's
        // icon.
        holder.icon.setImageDrawable(item.icon)
        holder.name.text = item.name
        // Set on every bind so the click reaches the directions of the row currently shown.
        holder.itemView.setOnClickListener { listener.onNavigate(item.directions) }
    }

    override fun getItemCount(): Int = items.size
}
