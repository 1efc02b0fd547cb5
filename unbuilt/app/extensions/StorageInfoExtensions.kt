package app.extensions

import de.zalriza.android.one.commondata.models.nas.StorageInfo
import de.zalriza.efa.api.models.storage.FtpInfo

/**
 *
 * Converts [FtpInfo] object from EFA into [StorageInfo] used be database
 *
 * @param [macA] adds the corresponding macA
 *
 * @return [StorageInfo]
 */

fun FtpInfo.toStorageInfo(macA: String): StorageInfo = de.zalriza.android.one.database.models.StorageInfo(
    macA = macA,
    isFtpEnabled = isFtpEnabled,
    ftpStatus = ftpStatus,
    isSmbEnabled = isSmbEnabled,
    isWanEnabled = isWanEnabled,
    isWanSslOnly = isWanSslOnly,
    wanPort = wanPort
)
