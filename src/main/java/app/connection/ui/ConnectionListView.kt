/*
 * Shows a list of NetworkDeviceCardModel items in a RecyclerView that this FrameLayout inflates
 * into itself, and can present the same view inside a popup placed at a point. setConnections
 * supplies the items, lifecycle owner, popup alignment style and click callback. The adapter reads
 * these shared fields at bind time and at click time. A click on a row reports the model and
 * position to the callback, then dismisses the popup if one is open.
 */
package app.connection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ConnectionItemBinding
import databinding.ConnectionListBinding
import decoration.SpacingDecoration

class ConnectionListView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    private val binding: ConnectionListBinding = ConnectionListBinding.inflate(LayoutInflater.from(context), this, true)
    private val connections: MutableList<NetworkDeviceCardModel> = mutableListOf()
    private val adapter: ConnectionAdapter = createAdapter()
    private var lifecycleOwner: LifecycleOwner? = null
    private var linkListener: ((NetworkDeviceCardModel, Int) -> Unit)? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Set by setConnections and read only when a popup is positioned.
     */
    private var style: Int = 1

    init {
        binding.recyclerView.apply {
            adapter = this@ConnectionListView.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacingDecoration(context))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showPopupAt(anchorRect: Rect, parentView: View) {
        // The popup's content is this view itself, sized -2 (wrap content) both ways; inside
        // apply, measure and measuredWidth resolve to this view, and its width drives the
        // horizontal placement.
        popupWindow = PopupWindow(this, -2, -2, true).apply {
            animationStyle = R.style.PopupAnimation
            isFocusable = true
            isOutsideTouchable = true
            elevation = context.resources.getDimension(R.dimen.popup_elevation)
            measure(-2, -2)
            val contentWidth = measuredWidth
            // The popup's top edge goes at the anchor's bottom.
            var anchorEdge = anchorRect.bottom
            // Style 1 centres the popup under the anchor, any other style aligns it to the anchor's right edge
            var leftX = if (style == 1) anchorRect.left + (anchorRect.width() / 2) - (contentWidth / 2) else (anchorRect.left + anchorRect.width()) - contentWidth
            val margin = context.resources.getDimension(R.dimen.popup_margin)
            // Keep the popup at least a margin away from both horizontal edges of the parent
            if (leftX + contentWidth + margin >= parentView.width) {
                // Example: parent 1000 px wide, content 400, margin 16, style 1 at x 900 gives
                // leftX = 900 - 200 = 700; 700 + 400 + 16 >= 1000, so leftX becomes 1000 - 400 -
                // 16 = 584.
                leftX = (parentView.width - contentWidth) - margin.toInt()
            }
            // Checked after the right-edge clamp, so when the content is wider than the parent
            // minus both margins the left margin wins and the popup extends past the right side.
            if (leftX <= 0 + margin) {
                leftX = margin.toInt()
            }
            update()
            // Gravity 0 places the popup by leftX and anchorEdge measured from the window's
            // top-left.
            showAtLocation(parentView, 0, leftX, anchorEdge)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setConnections(list: List<NetworkDeviceCardModel>, lifecycleOwner: LifecycleOwner?, style: Int, linkListener: (NetworkDeviceCardModel, Int) -> Unit) {
        // Replaces the contents wholesale; the full data-set notification below redraws every row
        // rather than diffing.
        connections.clear()
        connections.addAll(list)
        this.lifecycleOwner = lifecycleOwner
        this.linkListener = linkListener
        adapter.notifyDataSetChanged()
        // Stored after the notification; it affects only popup placement, not binding.
        this.style = style
    }

    fun showPopupAtPoint(point: Point, parentView: View) {
        // A zero-size rectangle: its centre and right edge are both point.x and its bottom is
        // point.y. Style 1 therefore centres the popup on the point, other styles end it there,
        // and its top sits at point.y.
        showPopupAt(Rect(point.x, point.y, point.x, point.y), parentView)
    }

    private fun createAdapter(): ConnectionAdapter = ConnectionAdapter()

    private inner class ConnectionAdapter : RecyclerView.Adapter<ConnectionViewHolder>() {
        private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectionViewHolder =
            ConnectionViewHolder(ConnectionItemBinding.inflate(inflater, parent, false))

        override fun onBindViewHolder(holder: ConnectionViewHolder, position: Int) {
            // Skips binding for a position past the end of the current list.
            if (position >= connections.size) return
            holder.binding.setModel(connections[position])
            lifecycleOwner?.let { holder.binding.setLifecycleOwner(it) }
            // The click handler keeps the position from this bind.
            holder.binding.itemLayout.setOnClickListener { onItemClicked(position, it) }
        }

        override fun getItemCount(): Int = connections.size

        override fun getItemId(position: Int): Long = position.toLong()

        // Every position is its own view type, so a holder is reused only for the same position.
        override fun getItemViewType(position: Int): Int = position

        private fun onItemClicked(position: Int, view: View) {
            linkListener?.invoke(connections[position], position)
            // After the callback, a showing popup is dismissed and dropped, so the next
            // showPopupAtPoint builds a new one.
            popupWindow?.let { window ->
                window.dismiss()
                popupWindow = null
            }
        }
    }

    class ConnectionViewHolder(val binding: ConnectionItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object
}
