package smarthome

import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeTemplate

/**
 * The smart-home devices, groups and templates of one box.
 */
interface SmartHomeCollection {
    var devices: MutableList<SmartHomeDevice>?
    var groups: MutableList<SmartHomeGroup>?
    var templates: MutableList<SmartHomeTemplate>?
}
