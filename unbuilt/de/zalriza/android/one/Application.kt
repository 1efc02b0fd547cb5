/*
 * Registers a smart home adapter and callback with the shared registry when the application
 * starts.
 */
package de.zalriza.android.one

import base.BaseApplication
import de.zalriza.android.one.legacy.smarthome.utils.SmartHomeRegistry
import integration.SmartHomeAdapter
import integration.SmartHomeCallback

class Application : BaseApplication() {
    private fun registerSmartHomeUtils() {
        SmartHomeRegistry.registerAdapter(SmartHomeAdapter())
        SmartHomeRegistry.registerCallback(SmartHomeCallback())
    }

    override fun onCreate() {
        super.onCreate()
        // Runs only after the base setup in super.onCreate has finished.
        registerSmartHomeUtils()
    }
}
