package app.ui.holder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.TextBindingBase
import app.homenetwork2.MeshModelGroupViewModel

/**
 * Bindet ein ViewModel an ein Layout mit einer anderen layout-Variable (in diesem Fall: "viewModel").
 * @param binding ViewDataBinding
 */
class SecondaryViewHolder(private val binding: TextBindingBase) : RecyclerView.ViewHolder(binding.root) {

    fun bind(viewModel: MeshModelGroupViewModel) {
        // Applies the new model at once, so a recycled row shows no stale values.
        binding.viewModel = viewModel
        binding.executePendingBindings()
    }
}
