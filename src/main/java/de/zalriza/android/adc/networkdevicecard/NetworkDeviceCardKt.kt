package de.zalriza.android.adc.networkdevicecard

import app.connection.ui.NetworkDeviceCardModel

/**
 * Convenience function to bind ViewModel to this widget.
 */
fun NetworkDeviceCard.bindViewModel(viewModel: NetworkDeviceCardModel) {
    // Public entry point to the module-internal setViewModel.
    setViewModel(viewModel = viewModel)
}
