/*
 * Builds a ComfortViewModel from three component view models it is given. A ViewModelProvider can
 * then create it with constructor arguments instead of the no-argument default. Each call to
 * create builds a new instance around the same three components.
 */
package de.zalriza.android.one.comfort

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.zalriza.android.one.comfort.components.callforwarding.CallForwardingViewModel
import de.zalriza.android.one.comfort.components.tam.TamViewModel
import de.zalriza.android.one.comfort.components.wifi.WifiViewModel

@Suppress("UNCHECKED_CAST")
class ComfortViewModelFactory(
    private val callForwardingViewModel: CallForwardingViewModel,
    private val tamViewModel: TamViewModel,
    private val wifiViewModel: WifiViewModel
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested type that ComfortViewModel cannot be assigned to is rejected. The unchecked
        // cast below is therefore sound for the types that pass this check.
        if (!modelClass.isAssignableFrom(ComfortViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        return ComfortViewModel(callForwardingViewModel, tamViewModel, wifiViewModel) as T
    }
}
