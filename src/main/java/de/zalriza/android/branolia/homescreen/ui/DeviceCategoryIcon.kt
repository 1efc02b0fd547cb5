package de.zalriza.android.branolia.homescreen.ui

import app.home.model.DeviceKind as HomeNetworkDeviceCategory

/**
 * Contract for a device category icon. Implementations provide the resource identifier used to render the icon in the ui layer.
 */
interface DeviceCategoryIcon : HomeNetworkDeviceCategory {
    /**
     * Returns a resource identifier, which the ui layer resolves into the drawable.
     */
    fun iconRes(): Int
}
