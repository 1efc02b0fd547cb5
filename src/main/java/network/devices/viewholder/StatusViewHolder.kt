/*
 * View holder with the fixed view type 3 that records its model and binds it as a StatusViewModel;
 * other models fail the cast.
 */
package network.devices.viewholder

import app.databinding.StatusBinding
import app.nas.browser.ObservableModel
import app.nas.browser.StatusViewModel

class StatusViewHolder(private val binding: StatusBinding) :
    BaseViewHolder(binding.root, viewType = 3) {

    override fun bind(viewModel: ObservableModel) {
        super.bind(viewModel)
        binding.viewModel = viewModel as StatusViewModel
    }
}
