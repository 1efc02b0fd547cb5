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
    macAddressField = macA,
    isFtpEnable = isFtpEnabled,
    ftpStatus = ftpStatus,
    isSmbEnable = isSmbEnabled,
    isFtpWANEnable = isWanEnabled,
    isFtpWANSSLOnly = isWanSslOnly,
    ftpWANPort = wanPort
)
