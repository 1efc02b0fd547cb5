/*
 * Emitted when the repository reports an error; carries no details.
 */
package de.zalriza.android.one.homenetwork.devicedetail

object FailureState : DeviceDetailState()
