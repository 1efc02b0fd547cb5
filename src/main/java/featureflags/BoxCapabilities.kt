/*
 * Answers whether the currently connected device's firmware reaches a minimum major.minor version
 * for each capability: 7.8 for WLAN info, 8.2 for renaming a mesh repeater, and 8.10 for renaming
 * the mesh master. The current record is read from the repository on every call, and a missing
 * record or version becomes an empty string before the comparison.
 */
package featureflags

import de.zalriza.android.branolia.core.domain.FirmwareVersionUtils
import de.zalriza.android.one.repository.RepositoryProvider

object BoxCapabilities {

    fun supportsWlanInfo(): Boolean {
        return FirmwareVersionUtils.isVersionAtLeast(
            RepositoryProvider.getTelbeViaRepository().getCurrent()?.firmwareVersion.orEmpty(),
            7,
            8,
        )
    }

    fun supportsRenameMeshRepeater(): Boolean {
        return FirmwareVersionUtils.isVersionAtLeast(
            RepositoryProvider.getTelbeViaRepository().getCurrent()?.firmwareVersion.orEmpty(),
            8,
            2,
        )
    }

    fun supportsRenameMeshMaster(): Boolean {
        // A missing record, or ddnsEnabled being false or null, all land in the else branch, so
        // the version is compared only when ddnsEnabled is exactly true.
        if (RepositoryProvider.getTelbeViaRepository().getCurrent()?.ddnsEnabled == true) {
            return FirmwareVersionUtils.isVersionAtLeast(
                RepositoryProvider.getTelbeViaRepository().getCurrent()?.firmwareVersion.orEmpty(),
                8,
                10,
            )
        } else {
            return false
        }
    }
}
