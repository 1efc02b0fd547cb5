/*
 * Holds the current InputType in Compose mutable state, so composables reading source recompose
 * when setSource changes it.
 */
package app.input

import androidx.compose.runtime.mutableStateOf

class InputSourceState(initialSource: InputType, private val filter: (InputType) -> Boolean) : InputSource {
    private val state = mutableStateOf(initialSource)
    override val source: InputType get() = state.value
    fun setSource(source: InputType) {
        state.value = source
    }
}
