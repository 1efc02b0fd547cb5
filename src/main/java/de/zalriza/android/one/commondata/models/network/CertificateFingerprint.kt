/*
 * Parcelable certificate data: a mutable fingerprint with read-only issuer and algorithm.
 */
package de.zalriza.android.one.commondata.models.network

import android.os.Parcelable

interface CertificateFingerprint : Parcelable {
    var fingerprint: String
    val issuer: String
    val algorithm: String
}
