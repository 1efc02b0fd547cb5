/*
 * Declares a singleton MediaSource that gets a SatIpService and a SoapRepository by injection and
 * keeps both as internal properties whose getters are marked visible for testing.
 */
package app.boxservice

import androidx.annotation.VisibleForTesting
import app.api.MediaSource
import app.network.soap.SoapRepository
import javax.inject.Inject
import javax.inject.Singleton
import satip.SatIpService

@Singleton
class SatIpMediaSource @Inject constructor(
        @get:VisibleForTesting
        internal val satIp: SatIpService,
        @get:VisibleForTesting
        internal val mediaTr064: SoapRepository
) : MediaSource
