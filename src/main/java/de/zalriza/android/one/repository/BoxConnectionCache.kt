/*
 * Keeps the certificate fingerprints for one box, found by macA, in memory and syncs them with
 * that box's TelbeVia row in the database. An observer started at construction reads the stored
 * certificate fingerprint on each row change. The first fingerprint string is parsed into
 * currentFingerprint, and the second is added to the fingerprints list.
 * storeCertificateFingerprint feeds the same two fields from network data and can also write the
 * row back. The fields are changed both from the databaseScope coroutine and from callers, and the
 * list only grows, since nothing removes entries.
 */
package de.zalriza.android.one.repository

import app.database.AppDatabase
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.BoxConnectionManager
import de.zalriza.android.one.network.utils.toFingerprint
import de.zalriza.android.one.network.utils.toPublicKeyFingerprint
import de.zalriza.efa.api.models.Fingerprint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import de.zalriza.android.one.commondata.models.network.CertificateFingerprint as NetworkCertificateFingerprint

/**
 * Caches connection values of a box
 *
 * @property macA used as specific identifier for box
 * @property database to use for storing and retrieving data
 * @property databaseScope to execute async database operations
 */
class BoxConnectionCache(
    private val macA: String,
    private val database: AppDatabase,
    private val databaseScope: CoroutineScope,
) : BoxConnectionManager.BoxCertificateHandler() {

    /**
     * [TelbeViaDao] instance
     */
    private val boxDao: TelbeViaDao = database.cacheDao

    /**
     * Current fingerprint for request
     */
    private var currentFingerprint: Fingerprint? = null

    /**
     * Available fingerprints for request
     */
    private val fingerprints: MutableList<Fingerprint> = mutableListOf()

    /**
     * [CertificateFingerprint] for requests
     */
    private val certificateFingerprint: Lazy<CertificateFingerprint> = lazy {
        CertificateFingerprint()
    }

    /**
     * The collection lasts as long as databaseScope runs. A null row is ignored. Every other
     * emission overwrites currentFingerprint, and sets it to null if the stored value is missing
     * or cannot be parsed.
     */
    init {
        databaseScope.launch {
            boxDao.getObservableByMacA(macA).collect(
                object : FlowCollector<TelbeVia?> {
                    override suspend fun emit(box: TelbeVia?) {
                        box?.let {
                            currentFingerprint = parseFingerprint(it.certificateFingerprint?.algorithm)
                            parseFingerprint(it.certificateFingerprint?.issuer)?.apply {
                                setFingerprint2(this)
                            }
                        }
                    }
                },
            )
        }
    }

    /**
     * The contains check drops duplicates, so fingerprints seen again from the observer or from
     * repeated stores are listed once.
     */
    override fun setFingerprint2(fingerprint: Fingerprint) {
        if (!fingerprints.contains(fingerprint)) {
            fingerprints.add(fingerprint)
        }
    }

    override fun getBoxName(): String? = boxDao.getByMacA(macA)?.getApiDescriptionCache()

    override fun getFingerprints(): List<Fingerprint> = fingerprints

    /**
     * Returns true once at least one fingerprint has been added, from either the observer or
     * storeCertificateFingerprint.
     */
    override fun isTrusted(): Boolean = getFingerprints().isNotEmpty()

    /**
     * A null value is skipped. When no row exists for macA, nothing is written.
     */
    override fun writeCacheData(cacheData: String?) {
        if (cacheData != null) {
            databaseScope.launch {
                boxDao.getByMacA(macA)?.let {
                    it.setApiDescriptionCache(cacheData)
                    boxDao.updateTelbeVia(it)
                }
            }
        }
    }

    override fun storeCertificateFingerprint(
        fingerprint: NetworkCertificateFingerprint,
        persist: Boolean,
    ) {
        // A missing fingerprint value defaults to macA before it is copied and converted.
        if (fingerprint.fingerprint == null) {
            fingerprint.fingerprint = macA
        }
        getCertificateFingerprint().copyFrom(fingerprint)
        // The !! throws NullPointerException if toPublicKeyFingerprint returns null.
        setFingerprint2(fingerprint.toPublicKeyFingerprint()!!)
        setFingerprint(fingerprint.toFingerprint())
        // The write runs on the caller's thread, unlike writeCacheData, and only updates an
        // existing row. The change then reaches the observer in init again.
        if (persist) {
            boxDao.getByMacA(macA)?.apply {
                certificateFingerprint = fingerprint
                boxDao.updateTelbeVia(this)
            }
        }
    }

    override fun getCertificateFingerprint(): CertificateFingerprint = certificateFingerprint.value

    override fun getFingerprint(): Fingerprint? = currentFingerprint

    override fun getFingerprintType(): Fingerprint.Type {
        return Fingerprint.Type.SHA1
    }

    override fun setFingerprint(fingerprint: Fingerprint?) {
        currentFingerprint = fingerprint
    }

    override fun updateFingerprint(fingerprint: Fingerprint?) = setFingerprint(fingerprint)

    /**
     * Returns null for null or empty input. If the Fingerprint constructor throws
     * IllegalArgumentException, it logs the failure and also returns null.
     */
    private fun parseFingerprint(fingerprint: String?): Fingerprint? {
        try {
            if (fingerprint == null || fingerprint.isEmpty()) {
                return null
            }
            return Fingerprint(fingerprint)
        } catch (e: IllegalArgumentException) {
            Logger.error(TAG, "Certificate fingerprint creation failed")
            return null
        }
    }

    companion object {
        private const val TAG = "BoxConnectionCache"
    }
}
