/*
 * Compares firmware version strings against a minimum major.minor through FirmwareVersionUtils;
 * the box variant reads the version from the box info repository on each call.
 */
package featureflags

import de.zalriza.android.branolia.core.domain.FirmwareVersionUtils
import de.zalriza.android.one.repository.RepositoryProvider

object FirmwareVersionChecker {

    fun isVersionAtLeast(version: String, atLeastMajor: Int, atLeastMinor: Int): Boolean {
        return FirmwareVersionUtils.isVersionAtLeast(version, atLeastMajor, atLeastMinor)
    }

    fun isBoxVersionAtLeast(atLeastMajor: Int, atLeastMinor: Int): Boolean {
        val firmwareVersion = RepositoryProvider.getPelriRioRepository().getBoxInfo()?.firmwareVersion
        // With no box info or no version, this returns false without running the comparison.
        return firmwareVersion?.let { isVersionAtLeast(it, atLeastMajor, atLeastMinor) } ?: false
    }

}
