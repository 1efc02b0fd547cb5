/*
 * Parcelable SOAP connection settings: host, username, share name and SSL port are read-only,
 * while enablement, SSL, remote access, port, password, domain and certificate flags are mutable
 * or set through setters.
 */
package de.zalriza.android.one.commondata.models.network

import android.os.Parcelable
import de.zalriza.android.one.commondata.models.RemoteAccess

interface SoapCredentials : Parcelable {
    var isEnabled: Boolean
    var isSslEnabled: Boolean
    /**
     * Nullable, so it may hold no RemoteAccess.
     */
    var remoteAccess: RemoteAccess?
    var port: Int
    var password: String
    var domain: String
    val host: String
    fun setPath(path: String)
    val username: String
    fun setVerifyTrustedHosts(verifyTrustedHosts: Boolean)
    fun setHostnameVerification(hostnameVerification: Boolean)
    val shareName: String
    fun setRemoteAccessAllowed(allowRemoteAccess: Boolean)
    fun setShareName(shareName: String)
    var isVerifyCertificate: Boolean
    var isAllowInsecure: Boolean
    val sslPort: Int
}
