/*
 * Pairs the update results for smart-home devices and groups into one value, so both can be passed
 * on and logged together.
 */
package smarthome

import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup

import app.database.UpdatedInfo

class SmartHomeUpdateInfo(
    val devicesUpdatedInfo: UpdatedInfo<SmartHomeDevice>,
    val groupsUpdatedInfo: UpdatedInfo<SmartHomeGroup>
) {
    /**
     * Builds the text by concatenating the two fields' own toString output.
     */
    override fun toString(): String {
        return ("SmartHomeUpdateInfo{"
                + "devicesUpdatedInfo=" + devicesUpdatedInfo
                + ", groupsUpdatedInfo=" + groupsUpdatedInfo
                + '}')
    }
}
