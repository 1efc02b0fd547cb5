package app.viewholder

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.timeline.entry.TimelineEntry
import app.timeline.viewholder.TimelineItemBase
import de.zalriza.android.adc.timeline.BR

/**
 * View holder implementation providing binding interface to bind data to an item view inside a RecyclerView.
 */
class GenericViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

    private val binding = binding

    /**
     * Returns the view model of this ViewHolder.
     */
    lateinit var viewModel: TimelineItemBase<*>
        private set

    /**
     * Binds a given view model instance to the binding.
     * After the binding the data is accessible from the view of this holder.
     */
    fun <T : TimelineEntry> bind(viewModel: TimelineItemBase<T>) {
        // Stored before binding, so the getter returns this item even when binding throws.
        this.viewModel = viewModel
        try {
            binding.setVariable(BR.viewModel, viewModel)
            binding.executePendingBindings()
        } catch (e: ClassCastException) {
            // A layout whose viewModel variable has another type fails the cast inside
            // setVariable; the rethrow names the view model class so its mismatched layoutId can
            // be found.
            throw UninitializedPropertyAccessException("Layout ID is incompatible with view model type. Check the correctness of ${viewModel.javaClass}.layoutId", e)
        }
    }
}
