/*
 * Holds the state kept for one box: identity (MAC address, name, model, URI), version strings,
 * NAS, SOAP and root credentials, storage and guest wifi info, an ACM sender id and encryption
 * key, and remote-access flags. The NAS and SOAP credential setters and the storage info setter
 * copy this object's MAC address into the attached object, a certificate fingerprint gets it only
 * when it has none, and setMacA pushes a new address into existing NAS and SOAP credentials.
 * Remote checks combine the isAccessibleFromRemote flag with the RemoteAccess object reached
 * through the SOAP credentials. The object is flattened to and rebuilt from a Parcel.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

import de.zalriza.android.one.exceptions.RequestCurrentlyNotPossibleFromRemoteException;
import de.zalriza.android.one.exceptions.RequestNotAllowedFromRemoteException;
import de.zalriza.android.one.nas.model.NASCredentials;
import de.zalriza.android.one.utils.MacAddressFormatter;
import de.zalriza.android.one.utils.NetworkStatusChecker;
import de.zalriza.efa.api.models.boxconfig.BoxVersion;
import de.zalriza.efa.api.models.gcm.SetAppMessageReceiverResponse;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.android.fundamentals.logger.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class TelbeVia extends b_2 implements Parcelable {
   public static final Creator<TelbeVia> CREATOR = new Creator<TelbeVia>() {
      @Override
      public TelbeVia createFromParcel(Parcel parcel) {
         return new TelbeVia(parcel);
      }

      @Override
      public TelbeVia[] newArray(int size) {
         return new TelbeVia[size];
      }
   };
   String appDisplayName;
   long lastAccessTime;
   private BoxVersion boxVersion;
   long lastSeenTime;
   String name;
   String model;
   /**
    * getHost reads this without a null check, so it must be set first; the no-argument constructor
    * leaves it null.
    */
   URI uri;
   String appId;
   /**
    * Created lazily by addBssid and may be null until then; getBssidList returns this same list,
    * not a copy.
    */
   List bssidList;
   String macA;
   GuestWifiInfo guestWifiInfo;
   boolean isSmartHomeAvailable;
   boolean isAccessibleFromRemote;
   NASCredentials nasCredentials;
   SoapCredentials soapCredentials;
   /**
    * The transient marker only affects Java serialization; writeToParcel still writes this field
    * and the Parcel constructor reads it.
    */
   private transient RootCredentials rootCredentials;
   StorageInfo storageInfo;
   /**
    * Although deprecated, it is still written, read and printed, so removing it would shift every
    * later value in the Parcel layout.
    */
   @Deprecated
   boolean isAppAvmAddressRegistered;
   boolean hasLoadedSmartHome;
   boolean hasLoadedTimeline;
   /**
    * Kept wrapped; getBoxAcmSenderId and getAcmEncryptionKey unwrap the values through
    * SecureString.safeToStringQuietly.
    */
   SecureString boxAcmSenderId;
   SecureString acmEncryptionKey;
   public boolean isVpnPfsActive;
   @Deprecated
   SecureString cryptCheck;
   boolean hideActivateRemoteNasTeaser;
   boolean isAutoVpnActive;
   @Deprecated
   boolean remindActivateRemoteNas;
   public boolean isMarked;
   String voipAreaCode;
   String fritzOsVersion;
   String fritzOsRevision;
   CertificateFingerprint certificateFingerprint;
   long lastTelbeViaUpdateCheck;

   /**
    * Null children are skipped, so setMacA works before any credentials are attached.
    */
   private static void setMacAddressIfPresent(BaseMacAModel model, String macAddress) {
      if (model != null) {
         model.setMacAddress(macAddress);
      }

   }

   /**
    * Sets identity fields only; the version is set separately by setBoxVersion in the BoxInfo
    * constructor.
    */
   private void applyBoxInfo(BoxInfo info) {
      this.macA = extractMacA(info.getUdn());
      this.name = info.getName();
      this.model = info.getModel();
      this.uri = info.getUri();
   }

   // Takes the last "-"-separated part of the identifier as the MAC address.
   public static String extractMacA(String udn) {
      if (!StringUtils.isEmpty(udn)) {
         String[] parts;
         // Java's split drops trailing empty parts, so "x-y-" gives ["x", "y"] and "y" is
         // formatted; a UDN without any dash is formatted whole.
         return MacAddressFormatter.format((parts = udn.split("-"))[parts.length - 1]);
      } else {
         return "";
      }
   }

   public boolean isHideActivateRemoteNasTeaser() {
      return this.hideActivateRemoteNasTeaser;
   }

   public boolean isSmartHomeAvailable() {
      return this.isSmartHomeAvailable;
   }

   /**
    * Always wraps the value, even null, so clearAcmData leaves a SecureString built from null
    * rather than a null field.
    */
   public void setAcmEncryptionKey(String key) {
      this.acmEncryptionKey = new SecureString(key);
   }

   /**
    * response must be non-null; the sender id is stored before the key.
    */
   public void setAppMessageReceiver(SetAppMessageReceiverResponse response) {
      this.setBoxAcmSenderId(response.getSenderId());
      this.setAcmEncryptionKey(response.getEncryptionKey());
   }

   public void setAppDisplayName(String appDisplayName) {
      this.appDisplayName = appDisplayName;
   }

   public void setAppId(String appId) {
      this.appId = appId;
   }

   public void setBoxAcmSenderId(String senderId) {
      this.boxAcmSenderId = new SecureString(senderId);
   }

   /**
    * A null fingerprint is ignored and the old one kept; a MAC address already on the fingerprint
    * is kept even if it differs from this object's.
    */
   public void setCertificateFingerprint(CertificateFingerprint fingerprint) {
      if (fingerprint != null) {
         if (StringUtils.isEmpty(fingerprint.getMacAddress())) {
            fingerprint.setMacAddress(this.getMacA());
         }

         this.certificateFingerprint = fingerprint;
      }
   }

   /**
    * version must be non-null, since toString and getRevision are called on it. The two strings
    * stored here are what getBoxVersion rebuilds from, because the Parcel carries them but not
    * boxVersion itself.
    */
   public void setBoxVersion(BoxVersion version) {
      this.boxVersion = version;
      this.fritzOsVersion = version.toString();
      this.fritzOsRevision = Long.toString(version.getRevision());
   }

   /**
    * No duplicate check is made, so the same bssid can be listed twice.
    */
   public void addBssid(String bssid) {
      if (this.bssidList == null) {
         this.bssidList = new ArrayList();
      }

      this.bssidList.add(bssid);
   }

   public void setHasLoadedSmartHome(boolean hasLoadedSmartHome) {
      this.hasLoadedSmartHome = hasLoadedSmartHome;
   }

   public void setHideActivateRemoteNasTeaser(boolean hide) {
      this.hideActivateRemoteNasTeaser = hide;
      Logger.info("Hide activate remote nas teaser set to: " + hide);
   }

   public void setAccessibleFromRemote(boolean accessible) {
      this.isAccessibleFromRemote = accessible;
   }

   /**
    * Does nothing unless RemoteConnectionState reports this MAC address as remote. Example: remote
    * with remote access usable and auto VPN on but PFS off passes both checks and returns without
    * testing connectivity; remote with both VPN checks off throws the first exception.
    */
   public void checkRemoteAccess() throws RequestNotAllowedFromRemoteException, RequestCurrentlyNotPossibleFromRemoteException {
      boolean isRemote = de.zalriza.android.one.connection.remote.RemoteConnectionState.INSTANCE.isRemote(this.macA);
      if (isRemote && (!this.isRemoteAccessible() || !this.isRemoteAutoVpnActive() && !this.isRemoteVpnPfsActive())) {
         // The soapCredentials null check comes first so isRemoteAutoVpnActive, which reaches into
         // those credentials, is not called when they are absent.
         throw new RequestNotAllowedFromRemoteException(this.soapCredentials != null && this.isRemoteAutoVpnActive());
      } else {
         // Reached only when all three remote checks hold; a missing network connection then gives
         // a different exception from the one above.
         if (isRemote && this.isRemoteAccessible() && this.isRemoteAutoVpnActive() && this.isRemoteVpnPfsActive() && !(new NetworkStatusChecker()).isConnected()) {
            throw new RequestCurrentlyNotPossibleFromRemoteException();
         }
      }
   }

   public void setSmartHomeAvailable(boolean available) {
      this.isSmartHomeAvailable = available;
   }

   public void setLastSeenTime(long time) {
      this.lastSeenTime = time;
   }

   public void setMacA(String macA) {
      // A null MAC is ignored. The credentials get the same formatted form that macA stores.
      if (macA != null) {
         this.macA = MacAddressFormatter.format(macA);
         setMacAddressIfPresent(this.nasCredentials, this.macA);
         // Only these two children are updated; storageInfo and certificateFingerprint keep
         // whatever address they had.
         setMacAddressIfPresent(this.soapCredentials, this.macA);
      }

   }

   public void setModel(String model) {
      this.model = model;
   }

   /**
    * credentials must be non-null here, unlike setSoapCredentials, which accepts null and then
    * only clears the field.
    */
   public void setNasCredentials(NASCredentials credentials) {
      this.nasCredentials = credentials;
      credentials.setMacAddress(this.getMacA());
   }

   /**
    * Both fields end up as SecureString objects built from null, not null references.
    */
   public void clearAcmData() {
      Logger.info("Clearing ACM data for TelbeVia " + this.macA);
      this.setAcmEncryptionKey((String)null);
      this.setBoxAcmSenderId((String)null);
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * Unlike the NAS and SOAP setters, no MAC address is copied into these credentials.
    */
   public void setRootCredentials(RootCredentials credentials) {
      this.rootCredentials = credentials;
   }

   public String getAcmEncryptionKey() {
      return SecureString.safeToStringQuietly(this.acmEncryptionKey);
   }

   public void setSoapCredentials(SoapCredentials credentials) {
      this.soapCredentials = credentials;
      if (credentials != null) {
         credentials.setMacAddress(this.getMacA());
      }

   }

   /**
    * info must be non-null, because its setMacA is called.
    */
   public void setStorageInfo(StorageInfo info) {
      this.storageInfo = info;
      info.setMacA(this.getMacA());
   }

   public String getAppDisplayName() {
      return this.appDisplayName;
   }

   public void setUri(URI uri) {
      this.uri = uri;
   }

   public void setVoipAreaCode(String voipAreaCode) {
      this.voipAreaCode = voipAreaCode;
   }

   public String getAppId() {
      return this.appId;
   }

   public String getBoxAcmSenderId() {
      return SecureString.safeToStringQuietly(this.boxAcmSenderId);
   }

   public List<String> getBssidList() {
      return this.bssidList;
   }

   public CertificateFingerprint getCertificateFingerprint() {
      return this.certificateFingerprint;
   }

   // Restores the version lazily from the persisted version and revision strings.
   public BoxVersion getBoxVersion() {
      if (this.boxVersion == null && !StringUtils.isEmpty(this.fritzOsVersion)) {
         // The rebuilt object is cached, so a later change to fritzOsVersion alone is not seen;
         // setBoxVersion updates the object and both strings together.
         this.boxVersion = new BoxVersion(this.fritzOsVersion, this.fritzOsRevision);
      }

      return this.boxVersion;
   }

   public String getBoxVersionString() {
      BoxVersion version = this.getBoxVersion();
      // Gives "" when no version is set and fritzOsVersion is empty.
      return version == null ? "" : version.toString();
   }

   public int getStorageInfoCount() {
      return this.storageInfo != null ? this.storageInfo.getFtpWanPort() : 0;
   }

   /**
    * Formats on every read, so a raw value stored straight into the field, as the Parcel
    * constructor does, still comes back formatted.
    */
   public String getMacA() {
      return MacAddressFormatter.format(this.macA);
   }

   public GuestWifiInfo getGuestWifiInfo() {
      return this.guestWifiInfo;
   }

   public long getLastSeenTime() {
      return this.lastSeenTime;
   }

   public String getHost() {
      return this.uri.getHost();
   }

   public String getModel() {
      return this.model;
   }

   public NASCredentials getNasCredentials() {
      return this.nasCredentials;
   }

   public String getName() {
      return this.name;
   }

   /**
    * soapCredentials must be non-null; isRemoteAutoVpnActive and isRemoteVpnPfsActive call this
    * without that check.
    */
   public RemoteAccess getRemoteAccess() {
      return this.soapCredentials.getRemoteAccess();
   }

   public RootCredentials getRootCredentials() {
      return this.rootCredentials;
   }

   public SoapCredentials getSoapCredentials() {
      return this.soapCredentials;
   }

   public StorageInfo getStorageInfo() {
      return this.storageInfo;
   }

   public URI getUri() {
      return this.uri;
   }

   public String getVoipAreaCode() {
      return this.voipAreaCode;
   }

   public boolean hasLoadedSmartHome() {
      return this.hasLoadedSmartHome;
   }

   public boolean isRemoteAccessible() {
      // The && order guarantees each later call runs only when soapCredentials exist; the flag,
      // the credentials' remote right, a RemoteAccess object and a non-empty effective host must
      // all hold.
      return this.soapCredentials != null && this.isAccessibleFromRemote && this.soapCredentials.hasRemoteAccessRight() && this.getRemoteAccess() != null && !StringUtils.isEmpty(this.soapCredentials.getEffectiveHost());
   }

   public boolean isRemoteAutoVpnActive() {
      return this.getRemoteAccess() != null && this.getRemoteAccess().isAccessibleFromRemote();
   }

   public boolean isRemoteVpnPfsActive() {
      return this.getRemoteAccess() != null && this.getRemoteAccess().isAccessibleFromRemoteV6Only();
   }

   public boolean hasAcmSenderAndKey() {
      return !StringUtils.isEmpty(this.boxAcmSenderId) && !StringUtils.isEmpty(this.acmEncryptionKey);
   }

   /**
    * The SecureString fields and nested objects are appended through their own toString, so what
    * is printed for them depends on those classes; the superclass string comes last.
    */
   @Override
   public String toString() {
      StringBuilder builder;
      (builder = new StringBuilder("TelbeVia{")).append("macA='");
      builder.append(this.macA);
      builder.append('\'');
      builder.append(", name='");
      builder.append(this.name);
      builder.append('\'');
      builder.append(", model='");
      builder.append(this.model);
      builder.append('\'');
      builder.append(", fritzOsVersion='");
      builder.append(this.fritzOsVersion);
      builder.append('\'');
      builder.append(", fritzOsRevision='");
      builder.append(this.fritzOsRevision);
      builder.append('\'');
      builder.append(", uri=");
      builder.append(this.uri);
      builder.append(", appId='");
      builder.append(this.appId);
      builder.append('\'');
      builder.append(", appDisplayName='");
      builder.append(this.appDisplayName);
      builder.append('\'');
      builder.append(", isSmartHomeAvailable=");
      builder.append(this.isSmartHomeAvailable);
      builder.append(", lastTelbeViaUpdateCheck=");
      builder.append(this.lastTelbeViaUpdateCheck);
      builder.append(", isAppAvmAddressRegistered=");
      builder.append(this.isAppAvmAddressRegistered);
      builder.append(", boxAcmSenderId=");
      builder.append(this.boxAcmSenderId);
      builder.append(", acmEncryptionKey=");
      builder.append(this.acmEncryptionKey);
      builder.append(", hasLoadedSmartHome=");
      builder.append(this.hasLoadedSmartHome);
      builder.append(", hasLoadedTimeline=");
      builder.append(this.hasLoadedTimeline);
      builder.append(", isAccessibleFromRemote=");
      builder.append(this.isAccessibleFromRemote);
      builder.append(", isAutoVpnActive=");
      builder.append(this.isAutoVpnActive);
      builder.append(", isVpnPfsActive=");
      builder.append(this.isVpnPfsActive);
      builder.append(", cryptCheck=");
      builder.append(this.cryptCheck);
      builder.append(", hideActivateRemoteNasTeaser=");
      builder.append(this.hideActivateRemoteNasTeaser);
      builder.append(", remindActivateRemoteNas=");
      builder.append(this.remindActivateRemoteNas);
      builder.append(", voipAreaCode='");
      builder.append(this.voipAreaCode);
      builder.append('\'');
      builder.append(", nasCredentials=");
      builder.append(this.nasCredentials);
      builder.append(", soapCredentials=");
      builder.append(this.soapCredentials);
      builder.append(", rootCredentials=");
      builder.append(this.rootCredentials);
      builder.append(", guestWifiInfo=");
      builder.append(this.guestWifiInfo);
      builder.append(", storageInfo=");
      builder.append(this.storageInfo);
      builder.append(", bssidList=");
      builder.append(this.bssidList);
      builder.append(", mCertificateFingerprint=");
      builder.append(this.certificateFingerprint);
      builder.append("} ");
      builder.append(super.toString());
      return builder.toString();
   }

   /**
    * Unlike hasAcmSenderAndKey, which passes the SecureString wrappers to isEmpty, this tests the
    * unwrapped strings the getters return.
    */
   public boolean hasCompleteAcm() {
      return !StringUtils.isEmpty(this.getBoxAcmSenderId()) && !StringUtils.isEmpty(this.getAcmEncryptionKey());
   }

   public boolean isFtpEnabled() {
      return this.storageInfo != null && this.storageInfo.isFtpEnable();
   }

   public boolean isFtpWanEnabled() {
      return this.storageInfo != null && this.storageInfo.isFtpWanEnable();
   }

   /**
    * The write order is a contract with the Parcel constructor: every write has a read at the same
    * place there, so adding or removing a field means changing both.
    */
   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.macA);
      parcel.writeString(this.name);
      parcel.writeString(this.model);
      // Booleans travel as one byte, 1 or 0; the reader treats only 1 as true, except isMarked,
      // where any non-zero byte counts.
      parcel.writeByte((byte)(this.isSmartHomeAvailable ? 1 : 0));
      parcel.writeParcelable(this.nasCredentials, 0);
      parcel.writeParcelable(this.soapCredentials, 0);
      parcel.writeParcelable(this.guestWifiInfo, 0);
      parcel.writeParcelable(this.rootCredentials, 0);
      parcel.writeParcelable(this.storageInfo, 0);
      // java.net.URI is Serializable but not Parcelable, so it goes through writeSerializable.
      parcel.writeSerializable(this.uri);
      parcel.writeLong(this.lastTelbeViaUpdateCheck);
      parcel.writeByte((byte)(this.isAppAvmAddressRegistered ? 1 : 0));
      parcel.writeByte((byte)(this.hasLoadedSmartHome ? 1 : 0));
      parcel.writeByte((byte)(this.hasLoadedTimeline ? 1 : 0));
      parcel.writeByte((byte)(this.isAccessibleFromRemote ? 1 : 0));
      parcel.writeParcelable(this.boxAcmSenderId, 0);
      parcel.writeParcelable(this.acmEncryptionKey, 0);
      // A null list is written as a null marker and comes back as null from createStringArrayList.
      parcel.writeStringList(this.bssidList);
      parcel.writeParcelable(this.certificateFingerprint, 0);
      parcel.writeString(this.appId);
      parcel.writeString(this.appDisplayName);
      parcel.writeParcelable(this.cryptCheck, 0);
      parcel.writeByte((byte)(this.hideActivateRemoteNasTeaser ? 1 : 0));
      parcel.writeByte((byte)(this.remindActivateRemoteNas ? 1 : 0));
      parcel.writeByte((byte)(this.isAutoVpnActive ? 1 : 0));
      parcel.writeByte((byte)(this.isVpnPfsActive ? 1 : 0));
      parcel.writeString(this.voipAreaCode);
      parcel.writeByte((byte)(this.isMarked ? 1 : 0));
      parcel.writeString(this.fritzOsVersion);
      parcel.writeString(this.fritzOsRevision);
      parcel.writeLong(this.lastSeenTime);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Fields not set here keep Java defaults: null references, false and 0.
    */
   public TelbeVia() {
      this.isAppAvmAddressRegistered = false;
      this.cryptCheck = new SecureString("TelbeVia");
      this.hideActivateRemoteNasTeaser = false;
      this.remindActivateRemoteNas = false;
      this.boxVersion = null;
   }

   public TelbeVia(Parcel parcel) {
      this.isAppAvmAddressRegistered = false;
      this.cryptCheck = new SecureString("TelbeVia");
      this.hideActivateRemoteNasTeaser = false;
      this.remindActivateRemoteNas = false;
      this.boxVersion = null;
      this.macA = parcel.readString();
      this.name = parcel.readString();
      this.model = parcel.readString();
      this.isSmartHomeAvailable = parcel.readByte() == 1;
      // Each nested object is read with its own class's loader, which readParcelable needs to find
      // that class.
      this.nasCredentials = (NASCredentials)parcel.readParcelable(NASCredentials.class.getClassLoader());
      this.soapCredentials = (SoapCredentials)parcel.readParcelable(SoapCredentials.class.getClassLoader());
      this.guestWifiInfo = (GuestWifiInfo)parcel.readParcelable(GuestWifiInfo.class.getClassLoader());
      this.rootCredentials = (RootCredentials)parcel.readParcelable(RootCredentials.class.getClassLoader());
      this.storageInfo = (StorageInfo)parcel.readParcelable(StorageInfo.class.getClassLoader());
      this.uri = (URI)parcel.readSerializable();
      this.lastTelbeViaUpdateCheck = parcel.readLong();
      this.isAppAvmAddressRegistered = parcel.readByte() == 1;
      this.hasLoadedSmartHome = parcel.readByte() == 1;
      this.hasLoadedTimeline = parcel.readByte() == 1;
      this.isAccessibleFromRemote = parcel.readByte() == 1;
      this.boxAcmSenderId = (SecureString)parcel.readParcelable(SecureString.class.getClassLoader());
      this.acmEncryptionKey = (SecureString)parcel.readParcelable(SecureString.class.getClassLoader());
      this.bssidList = parcel.createStringArrayList();
      this.certificateFingerprint = (CertificateFingerprint)parcel.readParcelable(CertificateFingerprint.class.getClassLoader());
      this.appId = parcel.readString();
      this.appDisplayName = parcel.readString();
      this.cryptCheck = (SecureString)parcel.readParcelable(SecureString.class.getClassLoader());
      this.hideActivateRemoteNasTeaser = parcel.readByte() == 1;
      this.remindActivateRemoteNas = parcel.readByte() == 1;
      this.isAutoVpnActive = parcel.readByte() == 1;
      this.isVpnPfsActive = parcel.readByte() == 1;
      this.voipAreaCode = parcel.readString();
      this.isMarked = parcel.readByte() != 0;
      this.fritzOsVersion = parcel.readString();
      this.fritzOsRevision = parcel.readString();
      this.lastSeenTime = parcel.readLong();
   }

   /**
    * Identity strings start as "" rather than null, so getName and getModel return "" until set.
    */
   public TelbeVia(URI uri) {
      this.isAppAvmAddressRegistered = false;
      this.cryptCheck = new SecureString("TelbeVia");
      this.hideActivateRemoteNasTeaser = false;
      this.remindActivateRemoteNas = false;
      this.boxVersion = null;
      this.macA = "";
      this.name = "";
      this.model = "";
      this.uri = uri;
   }

   /**
    * info and its version must be non-null, because setBoxVersion calls toString and getRevision
    * on the version.
    */
   public TelbeVia(BoxInfo info) {
      this.isAppAvmAddressRegistered = false;
      this.cryptCheck = new SecureString("TelbeVia");
      this.hideActivateRemoteNasTeaser = false;
      this.remindActivateRemoteNas = false;
      this.boxVersion = null;
      this.applyBoxInfo(info);
      this.setBoxVersion(info.getBoxVersion());
   }
}
