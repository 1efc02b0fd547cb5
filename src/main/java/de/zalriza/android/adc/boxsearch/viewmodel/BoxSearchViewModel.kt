/*
 * Holds the state of the box search flow: the search config, the search and display states, the
 * found boxes, and a setup step that is published as a read-only StateFlow. Instances come from
 * the companion's viewModelFactory. It builds the view model from four CreationExtras entries
 * stored under the keys the companion exposes, so all four must be in the extras before the view
 * model is requested. The move and reset methods only write the private step flow, and collectors
 * of step see each new value.
 */
package de.zalriza.android.adc.boxsearch.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import de.zalriza.android.adc.boxsearch.api.models.BoxSearchConfig
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.avm_qr_code_scanner.AvmQrCodeContent as QrCodeContent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class BoxSearchViewModel(
    val config: BoxSearchConfig,
    var searchState: SearchState,
    var displayState: DisplayState,
    var foundBoxes: MutableSet<BoxInfo>,
) : ViewModel() {

    var setupInProgress = false
    /**
     * Copied from the config once at construction, so later changes to the config's value are not
     * reflected here.
     */
    var discoveryEnabled: Boolean = config.isConnectedToWifi
    /**
     * Every new view model starts at CONNECT_TO_WIFI.
     */
    private val stepState = MutableStateFlow(SetupStep.CONNECT_TO_WIFI)
    val step = stepState.asStateFlow()
    var qrScanner: QrCodeContent? = null

    fun moveToConnectToWifi() {
        stepState.value = SetupStep.CONNECT_TO_WIFI
    }

    /**
     * Sets the same step as moveToConnectToWifi. A StateFlow ignores an assignment equal to its
     * current value, so nothing is emitted when the step is already CONNECT_TO_WIFI.
     */
    fun resetToConnectToWifi() {
        stepState.value = SetupStep.CONNECT_TO_WIFI
    }

    fun moveToProcessQrCodeData() {
        stepState.value = SetupStep.PROCESS_QR_CODE_DATA
    }

    fun moveToQrCodeScan() {
        stepState.value = SetupStep.QR_CODE_SCAN
    }

    enum class SetupStep {
        CONNECT_TO_WIFI,
        QR_CODE_SCAN,
        PROCESS_QR_CODE_DATA
    }

    enum class SearchState {
        IDLE,
        DONE,
        SEARCHING
    }

    enum class DisplayState {
        EMPTY,
        SETUP_TYPE_SELECTION,
        INITIAL_SETUP_ONBOARDING,
        WIFI_ALREADY_EXISTS,
        LIST,
        ERROR_NO_WIFI,
        ERROR_NO_CONNECTION,
        NO_BOX_FOUND,
        LOGIN,
        INITIAL_BOX_SETUP,
        ERROR_LIMITED_NETWORK,
    }

    companion object {
        /**
         * Each key is a distinct anonymous object, and extras are matched by key identity, so
         * entries must be stored with these exact instances, taken from the getters below.
         */
        private val CONFIG_KEY = object : CreationExtras.Key<BoxSearchConfig> {}
        private val SEARCH_STATE_KEY = object : CreationExtras.Key<SearchState> {}
        private val DISPLAY_STATE_KEY = object : CreationExtras.Key<DisplayState> {}
        private val FOUND_BOXES_KEY = object : CreationExtras.Key<Set<BoxInfo>> {}

        private val VIEW_MODEL_FACTORY = InitializerViewModelFactoryBuilder().apply {
            addInitializer(BoxSearchViewModel::class) { createViewModel(this) }
        }.build()

        val configKey get() = CONFIG_KEY
        val searchStateKey get() = SEARCH_STATE_KEY
        val displayStateKey get() = DISPLAY_STATE_KEY
        val foundBoxesKey get() = FOUND_BOXES_KEY

        val viewModelFactory get() = VIEW_MODEL_FACTORY

        private fun createViewModel(extras: CreationExtras): BoxSearchViewModel {
            // A missing entry yields null, and casting null to a non-null type throws, so creation
            // fails unless the caller supplied all four values.
            val searchConfig = extras.get(CONFIG_KEY) as BoxSearchConfig
            val searchState = extras.get(SEARCH_STATE_KEY) as SearchState
            val displayState = extras.get(DISPLAY_STATE_KEY) as DisplayState
            val foundBoxes = extras.get(FOUND_BOXES_KEY) as MutableSet<BoxInfo>
            return BoxSearchViewModel(searchConfig, searchState, displayState, foundBoxes)
        }
    }
}
