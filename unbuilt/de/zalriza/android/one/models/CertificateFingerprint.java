/*
 * Stores a box's certificate fingerprint and public key fingerprint as strings, tagged with the
 * box's MAC address, and turns them back into Fingerprint objects on demand. The strings are kept
 * as Fingerprint.toString() output and parsed again by the getters. When Fingerprint's constructor
 * rejects a string with IllegalArgumentException, the getter logs a warning and returns null.
 * equals and hashCode look only at the two fingerprint strings, so two records with different MAC
 * addresses but the same fingerprints are equal. Across components the object travels as a Parcel
 * in the order MAC address, certificate, public key.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

import d.a.c.b.r.i_2;

import de.zalriza.efa.api.models.Fingerprint;
import de.zalriza.android.fundamentals.logger.Logger;

public class CertificateFingerprint extends b_2 implements Parcelable {
    /**
     * The MAC-Address of the box
     */
	public String macAddress;

    /**
     * The certificate fingerprint. Null if not set.
     */
    String certificateFingerprint;

    /**
     * The public key fingerprint. Null if not set.
     */
    String publicKeyFingerprint;

	/**
	 * Leaves all three fields null.
	 */
	public CertificateFingerprint() {
        super();
	}

    /**
     * Factory method for creating the certificate fingerprint
     * @return The certificate fingerprint, null if not set or invalid
     */
    public Fingerprint getCertificateFingerprint() {
        // If i_2.b returns true for the stored string, the getter returns null without attempting
        // to parse.
        if (!i_2.b(certificateFingerprint)) {
            try {
                // A new Fingerprint is built on every call; nothing is cached.
                return new Fingerprint(certificateFingerprint);
            } catch (IllegalArgumentException e) {
                Logger.warning("Certificate", "Create certificate fingerprint failed");

                return null;
            }
        }

        return null;
    }

    /**
     * Factory method for creating the public key fingerprint
     * @return The public key fingerprint, null if not set or invalid
     */
    public Fingerprint getPublicKeyFingerprint() {
        // Same gate as the certificate getter, applied to the public key string.
        if (!i_2.b(publicKeyFingerprint)) {
            try {
                return new Fingerprint(publicKeyFingerprint);
            } catch (IllegalArgumentException e) {
                Logger.warning("Certificate", "Create certificate public key fingerprint failed");

                return null;
            }
        }

        return null;
    }

    /**
     * Copies all fields of the given CertificateFingerprint object, or clears them if it is null
     */
    public void copyFrom(CertificateFingerprint certificateFingerprint) {
        // A null argument clears all three fields, the MAC address included, rather than leaving
        // the old values.
        if (certificateFingerprint == null) {
            macAddress = null;
            this.certificateFingerprint = null;
            publicKeyFingerprint = null;
        } else {
            macAddress = certificateFingerprint.macAddress;
            this.certificateFingerprint = certificateFingerprint.certificateFingerprint;
            publicKeyFingerprint = certificateFingerprint.publicKeyFingerprint;
        }
    }

    /**
     * Convenience method to store Fingerprint as String
     */
    public void setCertificateFingerprint(Fingerprint certificateFingerprint) {
        // Stores the toString form, which getCertificateFingerprint later passes back to the
        // Fingerprint constructor.
        this.certificateFingerprint = certificateFingerprint == null ? null : certificateFingerprint.toString();
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * The MAC address is not compared, so equality depends only on the two fingerprint strings,
     * each of which may be null on both sides.
     */
    @Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CertificateFingerprint)) {
			return false;
		}

        CertificateFingerprint certificateFingerprint = (CertificateFingerprint) o;

        if (this.certificateFingerprint != null ? !this.certificateFingerprint.equals(certificateFingerprint.certificateFingerprint) : certificateFingerprint.certificateFingerprint != null) {
            return false;
        }

        if (publicKeyFingerprint != null ? !publicKeyFingerprint.equals(certificateFingerprint.publicKeyFingerprint) : certificateFingerprint.publicKeyFingerprint != null) {
            return false;
        }

		return true;
	}

    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, which keeps the two consistent. With both
        // null the result is 17 * 31 * 31 = 16337.
        int result = 17;
        result = 31 * result + (certificateFingerprint != null ? certificateFingerprint.hashCode() : 0);
        result = 31 * result + (publicKeyFingerprint != null ? publicKeyFingerprint.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CertificateFingerprint{" + "maca='" + macAddress + '\'' + ", certificateFingerprint='" + certificateFingerprint + '\'' + ", publicKeyFingerprint='" + publicKeyFingerprint + '\'' + "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.macAddress);
        dest.writeString(this.certificateFingerprint);
        dest.writeString(this.publicKeyFingerprint);
    }

    /**
     * Leaves macAddress null, and leaves either fingerprint null when its argument is null.
     */
    public CertificateFingerprint(Fingerprint certificateFingerprint, Fingerprint publicKeyFingerprint) {
        if (certificateFingerprint != null) {
            this.certificateFingerprint = certificateFingerprint.toString();
        }
        if (publicKeyFingerprint != null) {
            this.publicKeyFingerprint = publicKeyFingerprint.toString();
        }
    }

    /**
     * Must read in the order writeToParcel writes; any null written comes back as null.
     */
    public CertificateFingerprint(Parcel in) {
        this.macAddress = in.readString();
        this.certificateFingerprint = in.readString();
        this.publicKeyFingerprint = in.readString();
    }

    public static final Parcelable.Creator<CertificateFingerprint> CREATOR = new Parcelable.Creator<CertificateFingerprint>() {
        @Override
        public CertificateFingerprint createFromParcel(Parcel source) {
            return new CertificateFingerprint(source);
        }

        @Override
        public CertificateFingerprint[] newArray(int size) {
            return new CertificateFingerprint[size];
        }
    };
}
