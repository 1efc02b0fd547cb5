/*
 * Parcelable host login settings: host, username and current SSL state are read-only, and the
 * remaining settings change through setters.
 */
package de.zalriza.android.one.commondata.models.network

import android.os.Parcelable

interface RootCredentials : Parcelable {
    val host: String
    var domain: String
    val username: String
    var password: String
    val isSslEnabledNow: Boolean
    fun getPortForSsl(ssl: Boolean): Int
    fun setPort(port: Int)
    fun setSslEnabled(sslEnabled: Boolean)
    fun setPath(path: String)
    fun setVerifyCertificate(verify: Boolean)
    /**
     * Returns Boolean?, so callers must handle null.
     */
    fun isVerifyCertificate(): Boolean?
}
