/*
 * RecyclerView adapter over the lock-screen rows; it binds each row's name and font weight and
 * forwards a tap as the row's type to onLockTypeSelected.
 */
package app.settings.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvania.doubleapps.R
import com.zenvania.doubleapps.settings.LockScreenSettingFragment

/**
 * Shows the lock-screen rows; title rows in bold. A tap on a row hands its type to the listener,
 * which acts on the types it knows (the headings' types match none).
 */
class LockScreenItemAdapter(
    private val items: ArrayList<LockScreenSettingFragment.LockScreenItem>,
    private val listener: SettingsItemClickListener
) : RecyclerView.Adapter<LockScreenItemAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.lock_item_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lock_screen, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // Both weights are set on every bind because holders are recycled; a holder that showed a
        // bold title would otherwise stay bold.
        holder.name.setTypeface(null, if (item.isTitle) Typeface.BOLD else Typeface.NORMAL)
        // The listener is set anew on each bind, so it captures the row now shown.
        holder.itemView.setOnClickListener { listener.onLockTypeSelected(item.type) }
    }

    override fun getItemCount(): Int = items.size
}
