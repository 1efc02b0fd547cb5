/*
 * Records the model in the base class and binds it to a NetworkDeviceBinding as a
 * DeviceCardViewModel. Any other ObservableModel fails that cast with ClassCastException.
 */
package network.devices.viewholder

import app.databinding.NetworkDeviceBinding
import app.nas.browser.DeviceCardViewModel
import app.nas.browser.ObservableModel

class CardViewHolder(private val binding: NetworkDeviceBinding, viewType: Int) :
    BaseViewHolder(binding.root, viewType) {

    override fun bind(viewModel: ObservableModel) {
        super.bind(viewModel)
        binding.viewModel = viewModel as DeviceCardViewModel
    }
}
