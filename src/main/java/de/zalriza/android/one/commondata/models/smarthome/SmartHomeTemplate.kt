package de.zalriza.android.one.commondata.models.smarthome

interface SmartHomeTemplate
        : SmartHomeDevice {
    /**
     * Device names supported by this template.
     */
    val supportedNames: List<String>

    // Mutable here, whereas SmartHomeGroup exposes members read-only with a separate setter.
    var members: List<SmartHomeDevice>
}
