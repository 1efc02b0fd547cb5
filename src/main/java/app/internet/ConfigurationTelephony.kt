/*
 * Wraps a telephony step as ItemListState, passing the number collections through unchanged as its
 * items, so a null list stays null.
 */
package app.internet

import app.voip.numbers.CollectionOfNumbers2
import device.info.ItemListState
import device.info.StepStatus

data class ConfigurationTelephony(
    private val setupState: StepStatus,
    private val numbers: List<CollectionOfNumbers2>?
) : ItemListState {
    override val status: StepStatus get() = setupState
    override val items: List<CollectionOfNumbers2>? get() = numbers
}
