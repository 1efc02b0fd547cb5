package app.ui.holder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.DeviceViewModelBinding
import app.homenetwork2.DeviceDetailViewModel

/**
 * Bindet ein ViewModel an ein Layout mit einer anderen layout-Variable (in diesem Fall: "viewModel").
 * @param binding    ViewDataBinding
 */
internal class ViewModelViewHolder(private val binding: DeviceViewModelBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(viewModel: DeviceDetailViewModel) {
        // Applies the new model at once, so a recycled row shows no stale values.
        binding.viewModel = viewModel
        binding.executePendingBindings()
    }
}
