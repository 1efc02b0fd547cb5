/*
 * Keeps the state of a home network screen in a ViewModel. It holds a connection status copied
 * from a use case, a label text, a highlight kind, a toggle selected flag and a two-Boolean toggle
 * state, each shown as a read-only StateFlow over a private mutable one. Two event streams sit
 * beside this state: highlight events replay the latest emission, and toggle events reach only
 * collectors already started through observeVpnToggle. reset restores the label, highlight,
 * selected flag and pair, but not the connection status or the event streams.
 */
package de.zalriza.android.branolia.homenetwork.ui.viewmodels

import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import drawables.HighlightIcons
import app.homenetwork.HomeNetworkFlowUseCase
import app.homenetwork.HomeNetworkUseCaseFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mesh.ConnectionStatus

class HomeNetworkViewModel(
    useCaseProvider: ParameterizedComponentProvider,
) : ViewModel() {
    /**
     * NONE carries 0 instead of an icon, so only INFO and ERROR name drawables.
     */
    enum class HighlightType(@DrawableRes val drawableRes: Int) {
        NONE(0),
        INFO(HighlightIcons.info),
        ERROR(HighlightIcons.error)
    }

    private val vpnUseCase = useCaseProvider.provide(HomeNetworkFlowUseCase::class)

    private val vpnStateMutable = MutableStateFlow(ConnectionStatus.INACTIVE)
    val vpnState: StateFlow<ConnectionStatus> = vpnStateMutable.asStateFlow()

    init {
        // Mirrors the connection states reported by the use case into vpnState.
        viewModelScope.launch(Dispatchers.Default) {
            // Null states are skipped, so vpnState keeps the last non-null status; collection runs
            // on Dispatchers.Default until viewModelScope is cancelled.
            vpnUseCase.observeStates().collect { state -> state?.let { vpnStateMutable.emit(it) } }
        }
    }

    /**
     * Replay of 1 means a highlight sent before the UI collects still reaches the next collector,
     * until clearHighlightEvents drops it.
     */
    private val highlightEventsMutable = MutableSharedFlow<Unit>(1)
    val highlightEventsFlow = highlightEventsMutable.asSharedFlow()

    /**
     * With no replay or buffer, emit waits until every current collector takes the value, and a
     * value sent with no collector is lost.
     */
    private val vpnToggleEventsMutable = MutableSharedFlow<Boolean>()

    private val labelTextMutable = MutableStateFlow<String>("")
    val labelText = labelTextMutable.asStateFlow()

    private val highlightMutable = MutableStateFlow(HighlightType.NONE)
    val highlight = highlightMutable.asStateFlow()

    private val vpnToggleSelectedMutable = MutableStateFlow(false)
    val vpnToggleSelected = vpnToggleSelectedMutable.asStateFlow()

    /**
     * first turns true once either highlight method is called and only resetVpnToggleState clears
     * it; second records which of the two ran last.
     */
    private val vpnToggleStateMutable = MutableStateFlow<Pair<Boolean, Boolean>>(Pair(false, false))
    val vpnToggleState = vpnToggleStateMutable.asStateFlow()

    fun selectVpnToggle() =
        viewModelScope.launch {
            vpnToggleEventsMutable.emit(true)
        }

    fun unselectVpnToggle() =
        viewModelScope.launch {
            vpnToggleEventsMutable.emit(false)
        }

    /**
     * Each call starts another collector, so calling this twice runs the callback twice per event;
     * the returned Job can stop it.
     */
    fun observeVpnToggle(onToggleClick: (showable: Boolean) -> Unit) =
        viewModelScope.launch {
            vpnToggleEventsMutable.asSharedFlow().collect { onToggleClick(it) }
        }

    fun setLabelText(labelText: String) {
        labelTextMutable.value = labelText
    }

    fun enableVpnToggleHighlight() {
        vpnToggleStateMutable.value = Pair(true, true)
    }

    fun disableVpnToggleHighlight() {
        vpnToggleStateMutable.value = Pair(true, false)
    }

    fun clearHighlight() {
        highlightMutable.value = HighlightType.NONE
    }

    fun showErrorHighlight() {
        highlightMutable.value = HighlightType.ERROR
    }

    fun showInfoHighlight() {
        highlightMutable.value = HighlightType.INFO
    }

    fun showVpnHighlight() {
        viewModelScope.launch {
            highlightEventsMutable.emit(Unit)
        }
    }

    fun clearHighlightEvents() {
        highlightEventsMutable.resetReplayCache()
    }

    fun markVpnToggleSelected() {
        vpnToggleSelectedMutable.value = true
    }

    fun clearVpnToggleSelected() {
        vpnToggleSelectedMutable.value = false
    }

    fun resetVpnToggleState() {
        vpnToggleStateMutable.value = Pair(false, false)
    }

    fun reset() {
        clearHighlight()
        clearVpnToggleSelected()
        resetVpnToggleState()
        setLabelText("")
    }

    class HomeNetworkViewModelFactory(
        private val repositoryProvider: ComponentProvider,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is never checked: this always builds a HomeNetworkViewModel, with a
         * HomeNetworkUseCaseFactory over the repository provider as its use case source.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeNetworkViewModel(HomeNetworkUseCaseFactory(repositoryProvider)) as T
    }
}
