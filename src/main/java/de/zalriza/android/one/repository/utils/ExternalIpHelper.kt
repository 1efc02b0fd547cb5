package de.zalriza.android.one.repository.utils

import android.util.Patterns
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.repository.RepositoryProvider
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.net.UnknownHostException

public object ExternalIpHelper {
    @JvmStatic
    public val instance: ExternalIpHelper
        get() = this

    /**
     * Read once, when the object is first initialised.
     */
    private val telbeViaRepository = RepositoryProvider.telbeViaRepository

    private fun isBoxMac(macA: String): Boolean {
        return with(telbeViaRepository) {
            val box = getCurrent()
            // For the current box, its sync flag decides. Any other MAC is judged by whether the
            // repository reports it online.
            if (box != null && StringUtils.isEqual(macA, box.label)) box.isSyncEnabled else isOnline(macA)
        }
    }

    private fun resolveRemoteHost(remoteAccess: RemoteAccess): String? {
        // The only caller reaches this when hasDomain is true, so the domain is non-null here.
        var domain = remoteAccess.branoLiaDomain!!
        if (!domain.startsWith("http")) domain = "http://$domain"

        if (!Patterns.WEB_URL.matcher(domain).matches()) {
            remoteAccess.setVpnEnabled(false)
            Logger.instance.logWarning("ExternalIpHelper", "not a valid domain: ${remoteAccess.branoLiaDomain}")
            return null
        }
        val url = domain.toHttpUrlOrNull() ?: run {
            remoteAccess.setVpnEnabled(false)
            Logger.instance.logWarning("ExternalIpHelper", "not a valid domain: ${remoteAccess.branoLiaDomain}")
            return null
        }
        return url.host
    }

    public fun getAddress(remoteAccess: RemoteAccess?, macA: String): String? {
        // Same as resolveAddress without a DNS lookup, so host names come back unresolved.
        return with(instance) { resolveAddress(remoteAccess, macA, false) }
    }

    public fun resolveAddress(remoteAccess: RemoteAccess?, macA: String, resolveAddresses: Boolean): String? {
        if (null == remoteAccess) return null
        val accessHost = remoteAccess.accessHost
        val username = remoteAccess.username
        val branoLiaDomain = remoteAccess.branoLiaDomain

        val useAccessHost = remoteAccess.isPortForwardingEnabled && !accessHost.isNullOrEmpty()
        val hasDomain = remoteAccess.isDdnsEnabled && !branoLiaDomain.isNullOrEmpty()

        if (useAccessHost) {
            if (!resolveAddresses) return accessHost
            try {
                // If the lookup fails, execution falls through to the username and domain checks
                // instead of returning.
                return resolveHost(accessHost)
            } catch (e: UnknownHostException) {
                Logger.instance.logInfo("ExternalIpHelper", "${e.message} - Using IP address")
            }
        }
        // The username takes precedence over the domain whenever the MAC belongs to the box.
        if (!username.isNullOrEmpty() && isBoxMac(macA)) {
            return username
        } else if (hasDomain) {
            var resolved: String? = resolveRemoteHost(remoteAccess)
            if (resolveAddresses && resolved != null) {
                try {
                    resolved = resolveHost(resolved)
                } catch (e: UnknownHostException) {
                    Logger.instance.logInfo("ExternalIpHelper", "${e.message} - Using IP address")
                    return "0.0.0.0"
                }
            }
            // Null here means resolveRemoteHost rejected the domain.
            return resolved
        }
        return "0.0.0.0"
    }

    @Throws(UnknownHostException::class)
    fun resolveHost(address: String?): String? {
        // Returns the first IPv4 address, or null when the name has only IPv6 addresses.
        return NetworkUtils.resolveIpv4(address)
    }
}
