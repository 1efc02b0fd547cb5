package app.viewholder

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.timeline.viewholder.FilterPresetHolder
import de.zalriza.android.adc.timeline.BR

/**
 * View holder implementation providing binding interface to bind data to an item view inside a RecyclerView.
 */
class DeviceViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

    private val binding = binding
    private lateinit var viewModel: FilterPresetHolder

    /**
     * Binds a given view model instance to the binding.
     * After the binding the data is accessible from the view of this holder.
     */
    fun bind(viewModel: FilterPresetHolder) {
        this.viewModel = viewModel
        binding.setVariable(BR.viewModel, viewModel)
        // Applies the new variable at once, so a recycled view shows this item's data before
        // layout rather than on the next frame.
        binding.executePendingBindings()
    }
}
