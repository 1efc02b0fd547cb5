/*
 * Fills a plain ViewGroup with one inflated row per Connection, with no recycling. render clears
 * the container, then inflates, attaches and binds a fresh row for each item in list order. The
 * constructor flag picks which of two row layouts every row uses.
 */
package app.connection.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

class ConnectionListRenderer(target: ViewGroup, private val isActionCardHeader: Boolean) {

    private val inflater = LayoutInflater.from(target.context)
    private val container: ViewGroup = target

    class ItemHolder(val view: View)

    private fun inflateItemView(): ItemHolder {
        val view = if (isActionCardHeader) {
            // Inflated without attaching so the container's layout params apply, then added
            // explicitly below.
            inflater.inflate(R.layout.item_connection_action_card_header, container, false)
        } else {
            inflater.inflate(R.layout.item_connection, container, false)
        }
        container.addView(view)
        return ItemHolder(view)
    }

    private fun bindItem(holder: ItemHolder, connection: Connection) {
        val view = holder.view

        view.findViewById<ImageView>(R.id.icon).setImageDrawable(
            ContextCompat.getDrawable(view.context, connection.icon)
        )

        view.findViewById<TextView>(R.id.title).text = connection.getTitle(view.context)

        view.findViewById<TextView>(R.id.subtitle).text = connection.getSubtitle(view.context)

        // Hiding uses GONE, so a hidden icon takes up no space in the row.
        view.findViewById<View>(R.id.icon).visibility = if (connection.iconVisible) View.VISIBLE else View.GONE

        // The tint follows isActive, which Connection sets true only for a weak Wi-Fi row.
        val colorRes = if (connection.isActive) R.color.connection_icon_active else R.color.connection_icon_inactive
        view.findViewById<ImageView>(R.id.icon).setColorFilter(
            ContextCompat.getColor(view.context, colorRes)
        )
    }

    fun render(connectionList: List<Connection>?) {
        container.removeAllViews()
        // A null list leaves the container empty, the same as an empty list.
        connectionList?.onEach { connection ->
            bindItem(inflateItemView(), connection)
        }
    }
}
