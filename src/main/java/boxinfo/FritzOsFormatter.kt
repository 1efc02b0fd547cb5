package boxinfo

import boxconfig.FritzBoxConfigurator
import de.zalriza.android.one.commondata.models.TelbeVia

/** The box and its operating system version as one line, for the app's log. */
object FritzOsFormatter {

    fun format(telbeVia: TelbeVia): String =
        "${FritzBoxConfigurator.getDisplayName(telbeVia)} (${telbeVia.label}): OS ${telbeVia.firmwareVersion.ifEmpty { "unknown" }}"
}
