package app.remoteaccess

import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import java.util.concurrent.Callable

/**
 * Asks the box whether a newer firmware than the installed one is offered (TR-064 GetInfo).
 * Gives the offered version as update info of the box, or null when none is offered.
 */
class TelbeViaUpdateCheck(private val telbeVia: TelbeVia) : Callable<TelbeViaUpdateInfo?> {
    override fun call(): TelbeViaUpdateInfo? {
        val info = BoxConnectionManagerProvider.getManager().getClient(telbeVia.label).boxConfigApi.firmwareInfo
        val offered = info.version
        if (offered.isNullOrEmpty() || !info.isUpgradeAvailable) {
            return null
        }
        return de.zalriza.android.one.database.models.TelbeViaUpdateInfo(
            macA = telbeVia.label,
            versionName = offered,
            infoUrl = info.infoUrl
        )
    }
}
