package device.compat

import de.zalriza.android.one.commondata.models.TelbeVia

object BoxVersionUtils {

    /**
     * The box's firmware version (for example 154.07.29); empty without a box.
     */
    fun getBoxOsVersion(telbeVia: TelbeVia?): String = telbeVia?.firmwareVersion.orEmpty()
}
