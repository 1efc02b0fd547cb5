package de.zalriza.android.one.homenetwork.devicedetail

/**
 * Closed set of states the view model emits and the fragment renders.
 */
sealed class DeviceDetailState
