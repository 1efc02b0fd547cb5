/*
 * Holds the ten values of a registration request as fields that are set once in the constructor
 * and have no setters, and Gson maps each field to the JSON key named in its annotation. The
 * object can pass between Android components as a Parcel: writeToParcel writes the fields in a
 * fixed order, and ParcelCreator reads them back in that same order into the constructor. equals,
 * hashCode and toString each cover all ten fields.
 */
package de.zalriza.android.acm.network.apimodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BranoLiaDotNetRegisterRequest implements Parcelable {
    /**
     * Holds no state; its only public constructor takes a marker argument and forwards to the
     * private one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; it is
     * raw-typed, so createFromParcel returns Object.
     */
    public static final Parcelable.Creator CREATOR = new ParcelCreator();
    /**
     * Gson uses the annotation value as the JSON key, so renaming the Java field leaves the wire
     * format unchanged, while editing the string changes it.
     */
    @SerializedName("message_secret")
    private final String secret;
    @SerializedName("message_cryptalgos")
    private final List<String> cryptAlgorithms;
    @SerializedName("client_name")
    private final String clientName;
    @SerializedName("registration_token")
    private final String appToken;
    @SerializedName("software_id")
    private final String bundleId;
    @SerializedName("redirect_uris")
    private final List<String> redirectUris;
    @SerializedName("software_version")
    private final String softwareVersion;
    @SerializedName("os_vendor")
    private final String osVendor;
    @SerializedName("os_version")
    private final String osVersion;
    @SerializedName("token_type")
    private final String tokenType;

    /**
     * Stores the references as given: lists are not copied, so later changes to a passed-in list
     * show through this object, and null is accepted for every argument.
     */
    public BranoLiaDotNetRegisterRequest(String secret, List<String> cryptAlgorithms, String clientName, String appToken, String bundleId, List<String> redirectUris, String softwareVersion, String osVendor, String osVersion, String tokenType) {
        this.secret = secret;
        this.cryptAlgorithms = cryptAlgorithms;
        this.clientName = clientName;
        this.appToken = appToken;
        this.bundleId = bundleId;
        this.redirectUris = redirectUris;
        this.softwareVersion = softwareVersion;
        this.osVendor = osVendor;
        this.osVersion = osVersion;
        this.tokenType = tokenType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once; otherwise all ten fields must match, and
        // Intrinsics.areEqual treats two nulls as equal and compares lists element by element
        // through List.equals.
        if (this != o) {
            if (o instanceof BranoLiaDotNetRegisterRequest) {
                BranoLiaDotNetRegisterRequest branoLiaDotNetRegisterRequest = (BranoLiaDotNetRegisterRequest) o;
                if (Intrinsics.areEqual(this.secret, branoLiaDotNetRegisterRequest.secret) && Intrinsics.areEqual(this.cryptAlgorithms, branoLiaDotNetRegisterRequest.cryptAlgorithms) && Intrinsics.areEqual(this.clientName, branoLiaDotNetRegisterRequest.clientName) && Intrinsics.areEqual(this.appToken, branoLiaDotNetRegisterRequest.appToken) && Intrinsics.areEqual(this.bundleId, branoLiaDotNetRegisterRequest.bundleId) && Intrinsics.areEqual(this.redirectUris, branoLiaDotNetRegisterRequest.redirectUris) && Intrinsics.areEqual(this.softwareVersion, branoLiaDotNetRegisterRequest.softwareVersion) && Intrinsics.areEqual(this.osVendor, branoLiaDotNetRegisterRequest.osVendor) && Intrinsics.areEqual(this.osVersion, branoLiaDotNetRegisterRequest.osVersion) && Intrinsics.areEqual(this.tokenType, branoLiaDotNetRegisterRequest.tokenType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the field hashes with multiplier 31 in declaration order, and a null field adds 0; for
     * example, secret "a" (hash 97) with every other field null gives 97 × 31^9, wrapping on int
     * overflow.
     */
    public int hashCode() {
        int secretHash;
        String secretValue = this.secret;
        int tokenTypeHash = 0;
        if (secretValue != null) {
            secretHash = secretValue.hashCode();
        } else {
            secretHash = 0;
        }
        int result = secretHash * 31;
        List<String> algorithms = this.cryptAlgorithms;
        int withAlgorithms = (result + (algorithms != null ? algorithms.hashCode() : 0)) * 31;
        String client = this.clientName;
        int withClientName = (withAlgorithms + (client != null ? client.hashCode() : 0)) * 31;
        String token = this.appToken;
        int withAppToken = (withClientName + (token != null ? token.hashCode() : 0)) * 31;
        String bundle = this.bundleId;
        int withBundleId = (withAppToken + (bundle != null ? bundle.hashCode() : 0)) * 31;
        List<String> uris = this.redirectUris;
        int withRedirectUris = (withBundleId + (uris != null ? uris.hashCode() : 0)) * 31;
        String version = this.softwareVersion;
        int withSoftwareVersion = (withRedirectUris + (version != null ? version.hashCode() : 0)) * 31;
        String vendor = this.osVendor;
        int withOsVendor = (withSoftwareVersion + (vendor != null ? vendor.hashCode() : 0)) * 31;
        String systemVersion = this.osVersion;
        int withOsVersion = (withOsVendor + (systemVersion != null ? systemVersion.hashCode() : 0)) * 31;
        String type = this.tokenType;
        if (type != null) {
            tokenTypeHash = type.hashCode();
        }
        return withOsVersion + tokenTypeHash;
    }

    public String toString() {
        // Lists print through their own toString, for example [a, b]; null fields print as null.
        return "BranoLiaDotNetRegisterRequest(secret=" + this.secret + ", cryptAlgorithms=" + this.cryptAlgorithms + ", clientName=" + this.clientName + ", appToken=" + this.appToken + ", bundleId=" + this.bundleId + ", redirectUris=" + this.redirectUris + ", softwareVersion=" + this.softwareVersion + ", osVendor=" + this.osVendor + ", osVersion=" + this.osVersion + ", tokenType=" + this.tokenType + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the read order in ParcelCreator.createFromParcel, so adding or
        // reordering a field means changing both together, or values land in the wrong fields.
        parcel.writeString(this.secret);
        // A null list is written as length -1 and comes back as null from createStringArrayList.
        parcel.writeStringList(this.cryptAlgorithms);
        parcel.writeString(this.clientName);
        parcel.writeString(this.appToken);
        parcel.writeString(this.bundleId);
        parcel.writeStringList(this.redirectUris);
        parcel.writeString(this.softwareVersion);
        parcel.writeString(this.osVendor);
        parcel.writeString(this.osVersion);
        parcel.writeString(this.tokenType);
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so each read takes the next value in the
            // order writeToParcel wrote it: string, list, three strings, list, four strings.
            return new BranoLiaDotNetRegisterRequest(source.readString(), source.createStringArrayList(), source.readString(), source.readString(), source.readString(), source.createStringArrayList(), source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new BranoLiaDotNetRegisterRequest[size];
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
