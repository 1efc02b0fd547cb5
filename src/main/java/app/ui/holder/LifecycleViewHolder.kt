package app.ui.holder

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MeshBindingBase
import app.homenetwork2.MeshViewModel

/**
 * Bindet ein ViewModel an ein Layout mit einer anderen layout-Variable (in diesem Fall: "viewModel").
 * @param binding ViewDataBinding
 */
class LifecycleViewHolder(private val binding: MeshBindingBase, private val lifecycleOwner: LifecycleOwner) : RecyclerView.ViewHolder(binding.root) {

    fun bind(viewModel: MeshViewModel) {
        // Set before the model, so LiveData in the layout is observed and keeps updating.
        binding.setLifecycleOwner(lifecycleOwner)
        binding.viewModel = viewModel
        binding.executePendingBindings()
    }
}
