/*
 * Declares the contract for handing out a FritzBoxClient per box, keyed by the box's macA string,
 * with the nested types it relies on: a connection type, a certificate handler that also acts as
 * fingerprint API, a per-box cache lookup and a source of boxes.
 */
package de.zalriza.android.one.network.boxconnection

import app.api.FingerprintApi
import client.FritzBoxClient
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.network.CertificateFingerprint
import de.zalriza.efa.api.models.Fingerprint
import handler.BaseHandler
import kotlinx.coroutines.flow.StateFlow

interface BoxConnectionManager {

    /**
     * The implementation picks LOCAL whenever the box's connection state is local; NONE means no
     * client can be created.
     */
    enum class ConnectionType {
        LOCAL,
        REMOTE,
        NONE
    }

    /**
     * Each box's instance is passed to its client as both certificate handler and fingerprint API.
     */
    abstract class BoxCertificateHandler : BaseHandler(), FingerprintApi {
        abstract fun storeCertificateFingerprint(fingerprint: CertificateFingerprint, persist: Boolean)
        abstract fun isTrusted(): Boolean
        abstract fun updateFingerprint(fingerprint: Fingerprint?)
        abstract fun getCertificateFingerprint(): CertificateFingerprint?
    }


    interface ConnectionCacheProvider {
        fun getConnectionCache(macA: String): BoxCertificateHandler
    }

    interface TelbeViaDataSource {
        fun observeBoxes(): StateFlow<List<TelbeVia>>
        fun getBox(macA: String): TelbeVia?
    }

    fun getConnectionType(telbeVia: TelbeVia): ConnectionType
    fun removeClient(macA: String)
    fun clearClients()
    /**
     * Uses the given credentials instead of the box's stored ones.
     */
    fun createTemporaryClient(telbeVia: TelbeVia, username: String, password: String): FritzBoxClient
    fun getClientForBox(telbeVia: TelbeVia): FritzBoxClient
    fun hasClient(macA: String): Boolean
    fun getClient(macA: String): FritzBoxClient
}
