/*
 * Persistence model for a certificate fingerprint record that exposes its three stored strings
 * through the network CertificateFingerprint interface. The interface getters turn null into an
 * empty string, while parceling writes the raw nullable fields. copyFrom fills an instance from
 * any implementation of the interface. equals and hashCode work on the getter values rather than
 * the fields.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import java.util.Objects

class CertificateFingerprint(
    private var macA: String? = null,
    private var certificateFingerprint: String? = null,
    private var publicKeyFingerprint: String? = null
) : BaseModel(), de.zalriza.android.one.commondata.models.network.CertificateFingerprint {

    /**
     * The interface's fingerprint is kept in the macA field. algorithm is read from
     * certificateFingerprint and issuer from publicKeyFingerprint.
     */
    override var fingerprint: String
        get() = macA ?: ""
        set(fingerprint) {
            macA = fingerprint
        }

    override val algorithm: String
        get() = certificateFingerprint ?: ""

    override val issuer: String
        get() = publicKeyFingerprint ?: ""

    fun setCertificateFingerprint(certificateFingerprint: String?) {
        this.certificateFingerprint = certificateFingerprint
    }

    fun setPublicKeyFingerprint(publicKeyFingerprint: String?) {
        this.publicKeyFingerprint = publicKeyFingerprint
    }

    /**
     * Copies through the interface getters, so null values in the source arrive here as empty
     * strings, not null.
     */
    fun copyFrom(certificateFingerprint: de.zalriza.android.one.commondata.models.network.CertificateFingerprint) {
        fingerprint = certificateFingerprint.fingerprint
        setCertificateFingerprint(certificateFingerprint.algorithm)
        setPublicKeyFingerprint(certificateFingerprint.issuer)
    }

    /**
     * Compares getter results, so a null field and an empty string count as equal. For example,
     * macA = null matches macA = "".
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass == other?.javaClass) {
            other as CertificateFingerprint
            return fingerprint == other.fingerprint &&
                    algorithm == other.algorithm &&
                    issuer == other.issuer
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashes the same getter values as equals, keeping the null-versus-empty equivalence
        // consistent.
        return Objects.hash(fingerprint, algorithm, issuer)
    }

    override fun toString(): String {
        return "CertificateFingerprint{" +
                "maca='" + fingerprint + '\'' +
                ", certificateFingerprint='" + algorithm + '\'' +
                ", publicKeyFingerprint='" + issuer + '\'' +
                "} " + super.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the raw fields, so null survives a parcel round trip even though the getters would
     * report "".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macA)
        parcel.writeString(certificateFingerprint)
        parcel.writeString(publicKeyFingerprint)
    }


    companion object CREATOR : Parcelable.Creator<CertificateFingerprint> {
        override fun createFromParcel(parcel: Parcel): CertificateFingerprint {
            return CertificateFingerprint(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CertificateFingerprint?> {
            return arrayOfNulls(size)
        }
    }
}
