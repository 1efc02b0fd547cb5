/*
 * Fetches remote access data, and in a second variant the subnet mask too, from the box. It tries
 * RemoteAccessInfoCallable first and falls back to TelbeViaRemoteAccessInfoCallable only when that
 * throws FeatureUnavailableException. Both companion functions follow this try-then-fallback path,
 * and any other exception reaches the caller.
 */
package de.zalriza.android.one.utils

import client.FritzBoxClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.boxconfig.GetSubnetMaskResponse
import app.remoteaccess.TelbeViaRemoteAccessInfoCallable
import app.remoteaccess.RemoteAccessInfoCallable
import subnet.SubnetInfo

/**
 * Utility class which wraps [RemoteAccessInfoCallable] and [TelbeViaRemoteAccessInfoCallable]
 *
 * The former is used by default. In case the action
 * X_AVM-DE_AppSetup:1#GetAppRemoteInfo is not available this class will automatically fall back to
 * the legacy [TelbeViaRemoteAccessInfoCallable].
 */
class RemoteAccessFetcher {
    companion object {
        fun fetchRemoteAccess(remoteAccess: RemoteAccess?): RemoteAccess? {
            return try {
                // call() yields a SubnetInfo here; only its remoteAccess part is returned, and the
                // subnet mask is dropped.
                RemoteAccessInfoCallable(remoteAccess).call().remoteAccess
            } catch (ex: FeatureUnavailableException) {
                Logger.warning("RemoteAccess", "Action X_AVM-DE_AppSetup:1#GetAppRemoteInfo unavailable")

                TelbeViaRemoteAccessInfoCallable(remoteAccess).call()
            }
        }

        fun fetchSubnetInfo(telbeViaClient: FritzBoxClient, remoteAccess: RemoteAccess? = null): SubnetInfo {
            return try {
                RemoteAccessInfoCallable(remoteAccess).call()
            } catch (ex: FeatureUnavailableException) {
                Logger.warning("RemoteAccess", "Action X_AVM-DE_AppSetup:1#GetAppRemoteInfo unavailable")

                // The fallback makes two requests, the subnet mask through the given client and
                // then the legacy remote access info, and combines them into one SubnetInfo; the
                // primary path never uses telbeViaClient.
                val response: GetSubnetMaskResponse = telbeViaClient.getBoxConfigApi().getSubnetMask()
                val access = TelbeViaRemoteAccessInfoCallable(remoteAccess).call()

                SubnetInfo(response.subnetMask, access)
            }
        }
    }
}
