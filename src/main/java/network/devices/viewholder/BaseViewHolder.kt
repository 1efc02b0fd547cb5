/*
 * Base view holder that keeps a view type and the last model bound to it, and exposes its root
 * view to subclasses through root2.
 */
package network.devices.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.nas.browser.ObservableModel

open class BaseViewHolder(private val root: View, val viewType: Int) : RecyclerView.ViewHolder(root) {

    private var viewModel: ObservableModel? = null

    protected val root2 get() = root

    /**
     * Subclasses call this first so the model is recorded before they bind it to their own views.
     */
    open fun bind(viewModel: ObservableModel) {
        this.viewModel = viewModel
    }
}
