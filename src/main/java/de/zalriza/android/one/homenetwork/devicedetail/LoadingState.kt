/*
 * State for a load in progress; carries no data.
 */
package de.zalriza.android.one.homenetwork.devicedetail

object LoadingState : DeviceDetailState()
