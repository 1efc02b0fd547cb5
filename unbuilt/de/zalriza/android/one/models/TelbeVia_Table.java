/*
 * Maps each TelbeVia object to one row of the `TelbeVia` table, keyed by macA, and maps a row back
 * into an object. The constructor takes the URI, SecureString and List converters from the holder,
 * and the column properties reach those same converter fields through the registered adapter. h
 * and g hand field values to a statement by position for the INSERT and UPDATE strings, while t
 * fills a model by column name. Five fields refer to rows of other tables and are stored only as
 * the referenced object's mac value; r0 passes the wrapper to each of those objects.
 */
package de.zalriza.android.one.models;

import c.g.a.a.c.h_2;
import c.g.a.a.e.f.o;
import c.g.a.a.e.f.r;
import c.g.a.a.e.f.z.a;
import c.g.a.a.e.f.z.b_2;
import c.g.a.a.e.f.z.c_2;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

import de.zalriza.android.one.database.converter.ListConverter;
import de.zalriza.android.one.database.converter.SecureStringConverter;
import de.zalriza.android.one.database.converter.UriConverter;
import de.zalriza.android.one.nas.model.NASCredentials;

import java.net.URI;
import java.util.List;

/**
 * Adapter between the TelbeVia model and the `TelbeVia` table. The column order is shared by
 * allProperties, the INSERT and UPDATE strings and the bind positions in h and g, so adding or
 * moving a column means changing all of them together.
 */
public final class TelbeVia_Table extends f_2<TelbeVia> {
	/**
	 * macA is the primary key in the CREATE string and the only column used in the DELETE, in the
	 * UPDATE's WHERE clause and in the condition built by q.
	 */
	public static final b_2<String> macA = new b_2<>(TelbeVia.class, "macA");

	public static final b_2<String> name = new b_2<>(TelbeVia.class, "name");

	public static final b_2<String> model = new b_2<>(TelbeVia.class, "model");

	public static final b_2<String> fritzOsVersion = new b_2<>(TelbeVia.class, "fritz_os_version");

	public static final b_2<String> fritzOsRevision = new b_2<>(TelbeVia.class, "fritz_os_revision");

	/**
	 * The column keeps text while the model field is a URI. The lambda casts the adapter found for
	 * the table back to this class and returns its uriConverter, so the same converter instance
	 * handles both binding and reading.
	 */
	public static final c_2<String, URI> boxUri = new c_2<>(TelbeVia.class, "box_uri", true, new c_2.b_2() {
		@Override
		public h_2 a(Class<?> table) {
			return ((TelbeVia_Table)FlowManager.g(table)).uriConverter;
		}
	});

	public static final b_2<String> appId = new b_2<>(TelbeVia.class, "app_id");

	public static final b_2<String> appDisplayName = new b_2<>(TelbeVia.class, "app_display_name");

	public static final b_2<Boolean> canSmarthome = new b_2<>(TelbeVia.class, "can_smarthome");

	/**
	 * The property name differs from its column name "last_fritz_box_update_check". Filters built
	 * from this property use the column text, not the field name.
	 */
	public static final b_2<Long> lastTelbeViaUpdateCheck = new b_2<>(TelbeVia.class, "last_fritz_box_update_check");

	public static final b_2<Boolean> appAvmRegistered = new b_2<>(TelbeVia.class, "app_avm_registered");

	/**
	 * The model field behind this column is boxAcmSenderId, stored through the shared
	 * secureStringConverter. gcmKey and cryptCheck below use the same converter.
	 */
	public static final c_2<String, SecureString> boxGcmId = new c_2<>(TelbeVia.class, "box_gcm_id", true, new c_2.b_2() {
		@Override
		public h_2 a(Class<?> table) {
			return ((TelbeVia_Table)FlowManager.g(table)).secureStringConverter;
		}
	});

	public static final c_2<String, SecureString> gcmKey = new c_2<>(TelbeVia.class, "gcm_key", true, new c_2.b_2() {
		@Override
		public h_2 a(Class<?> table) {
			return ((TelbeVia_Table)FlowManager.g(table)).secureStringConverter;
		}
	});

	public static final b_2<Boolean> hasLoadedSmarthome = new b_2<>(TelbeVia.class, "has_loaded_smarthome");

	public static final b_2<Boolean> hasLoadedTimeline = new b_2<>(TelbeVia.class, "has_loaded_timeline");

	public static final b_2<Boolean> accessableFromRemote = new b_2<>(TelbeVia.class, "accessable_from_remote");

	public static final b_2<Boolean> isAutoVpnActive = new b_2<>(TelbeVia.class, "is_auto_vpn_active");

	/**
	 * The column text must stay exactly as spelled here, because the CREATE, INSERT and UPDATE
	 * strings and t all use the same spelling.
	 */
	public static final b_2<Boolean> isVpnPfsActive = new b_2<>(TelbeVia.class, "is_vpn_pfs_avtive");

	public static final c_2<String, SecureString> cryptCheck = new c_2<>(TelbeVia.class, "crypt_check", true, new c_2.b_2() {
		@Override
		public h_2 a(Class<?> table) {
			return ((TelbeVia_Table)FlowManager.g(table)).secureStringConverter;
		}
	});

	public static final b_2<Boolean> hideActivateRemoteNasTeaser = new b_2<>(TelbeVia.class, "hide_activate_remote_nas_teaser");

	public static final b_2<Boolean> remindActivateRemoteNas = new b_2<>(TelbeVia.class, "remind_activate_remote_nas");

	public static final b_2<String> voipAreaCode = new b_2<>(TelbeVia.class, "voip_area_code");

	public static final b_2<Long> lastGcmTimestamp = new b_2<>(TelbeVia.class, "last_gcm_timestamp");

	/**
	 * This column is filled from and read into the model's lastSeenTime field, at position 24 in h
	 * and g.
	 */
	public static final b_2<Long> lastTriggerTimestamp = new b_2<>(TelbeVia.class, "last_trigger_timestamp");

	public static final b_2<Boolean> isMeshed = new b_2<>(TelbeVia.class, "is_meshed");

	/**
	 * The column stores the macAddress of the referenced NASCredentials, not the object itself.
	 * The CREATE string makes it a foreign key with ON DELETE CASCADE, so deleting the referenced
	 * row also deletes this box row wherever foreign keys are enforced.
	 */
	public static final b_2<String> nasCredentials = new b_2<>(TelbeVia.class, "nasCredentials");

	public static final b_2<String> soapCredentials = new b_2<>(TelbeVia.class, "soapCredentials");

	public static final b_2<String> guestWifiInfo = new b_2<>(TelbeVia.class, "guestWifiInfo");

	public static final b_2<String> storageInfo = new b_2<>(TelbeVia.class, "storageInfo");

	/**
	 * The whole list is kept in one text column through bssidListConverter. It is not a separate
	 * table, so it is not among the references handled by r0.
	 */
	public static final c_2<String, List> bssidList = new c_2<>(TelbeVia.class, "bssid_list", true, new c_2.b_2() {
		@Override
		public h_2 a(Class<?> table) {
			return ((TelbeVia_Table)FlowManager.g(table)).bssidListConverter;
		}
	});

	public static final b_2<String> certificateFingerprint = new b_2<>(TelbeVia.class, "certificate_fingerprint");

	/**
	 * The order of this array is the same as the INSERT column list and the bind positions 1 to 31
	 * in h and g. Keep all four in step.
	 */
	public static final a[] allProperties = new a[] { macA, name, model, fritzOsVersion, fritzOsRevision, boxUri, appId, appDisplayName, canSmarthome, lastTelbeViaUpdateCheck, appAvmRegistered, boxGcmId, gcmKey, hasLoadedSmarthome, hasLoadedTimeline, accessableFromRemote, isAutoVpnActive, isVpnPfsActive, cryptCheck, hideActivateRemoteNasTeaser, remindActivateRemoteNas, voipAreaCode, lastGcmTimestamp, lastTriggerTimestamp, isMeshed, nasCredentials, soapCredentials, guestWifiInfo, storageInfo, bssidList, certificateFingerprint };

	/**
	 * Converters are looked up once, in the constructor. The column lambdas above reach these
	 * fields through the adapter instance, so they must be set before any conversion runs.
	 */
	private final UriConverter uriConverter;
	private final SecureStringConverter secureStringConverter;
	private final ListConverter bssidListConverter;

	/**
	 * Each lookup result is cast to a concrete converter class. If the holder registers a
	 * different converter for URI, SecureString or List, the constructor throws
	 * ClassCastException.
	 */
	public TelbeVia_Table(d_2 holder, com.raizlabs.android.dbflow.config.c_2 setterBase) {
		super(setterBase);
		this.uriConverter = (UriConverter) holder.getTypeConverterForClass(java.net.URI.class);
		this.secureStringConverter = (SecureStringConverter) holder.getTypeConverterForClass(de.zalriza.android.one.models.SecureString.class);
		this.bssidListConverter = (ListConverter) holder.getTypeConverterForClass(java.util.List.class);
	}

	@Override
	public final Class<TelbeVia> n() {
		return TelbeVia.class;
	}

	@Override
	public final a[] M() {
		return allProperties;
	}

	@Override
	public final String c() {
		return "`TelbeVia`";
	}

	@Override
	public final TelbeVia w() {
		return new TelbeVia();
	}

	/**
	 * Only macA goes to position 1, which matches the single placeholder of the DELETE string
	 * returned by b0.
	 */
	@Override
	public final void a(g_2 statement, TelbeVia model) {
		statement.f(1, model.macA);
	}

	/**
	 * Positions are offset by start, so the 31 values fill start+1 to start+31 in INSERT column
	 * order. With start 0, macA lands at 1 and the certificate fingerprint at 31. With start 5
	 * they land at 6 and 36. Any column change must be made here, in g, in X and in allProperties
	 * together.
	 */
	@Override
	public final void h(g_2 statement, TelbeVia model, int start) {
		statement.f(start + 1, model.macA);
		statement.f(start + 2, model.name);
		statement.f(start + 3, model.model);
		statement.f(start + 4, model.fritzOsVersion);
		statement.f(start + 5, model.fritzOsRevision);
		// A null URI passes null itself instead of calling the converter. The three SecureString
		// fields and bssidList follow the same pattern.
		statement.f(start + 6, model.uri != null ? uriConverter.a(model.uri) : null);
		statement.f(start + 7, model.appId);
		statement.f(start + 8, model.appDisplayName);
		// Boolean fields go out as 1 or 0 to match the INTEGER columns. When t reads them back, a
		// NULL or missing column gives false.
		statement.d(start + 9, model.isSmartHomeAvailable ? 1 : 0);
		statement.d(start + 10, model.lastTelbeViaUpdateCheck);
		statement.d(start + 11, model.isAppAvmAddressRegistered ? 1 : 0);
		statement.f(start + 12, model.boxAcmSenderId != null ? secureStringConverter.a(model.boxAcmSenderId) : null);
		statement.f(start + 13, model.acmEncryptionKey != null ? secureStringConverter.a(model.acmEncryptionKey) : null);
		statement.d(start + 14, model.hasLoadedSmarthome ? 1 : 0);
		statement.d(start + 15, model.hasLoadedTimeline ? 1 : 0);
		statement.d(start + 16, model.isAccessibleFromRemote ? 1 : 0);
		statement.d(start + 17, model.isAutoVpnActive ? 1 : 0);
		statement.d(start + 18, model.isVpnPfsActive ? 1 : 0);
		statement.f(start + 19, model.cryptCheck != null ? secureStringConverter.a(model.cryptCheck) : null);
		statement.d(start + 20, model.hideActivateRemoteNasTeaser ? 1 : 0);
		statement.d(start + 21, model.remindActivateRemoteNas ? 1 : 0);
		statement.f(start + 22, model.voipAreaCode);
		statement.d(start + 23, model.lastGcmTimestamp);
		statement.d(start + 24, model.lastSeenTime);
		statement.d(start + 25, model.isMeshed ? 1 : 0);
		// Each reference column receives the referenced object's macAddress. A null reference
		// takes the h path, which receives only the position. The same rule repeats for
		// soapCredentials, guestWifiInfo, storageInfo and certificateFingerprint.
		if (model.nasCredentials != null) {
			statement.f(start + 26, model.nasCredentials.macAddress);
		} else {
			statement.h(start + 26);
		}

		if (model.soapCredentials != null) {
			statement.f(start + 27, model.soapCredentials.macAddress);
		} else {
			statement.h(start + 27);
		}

		if (model.guestWifiInfo != null) {
			statement.f(start + 28, model.guestWifiInfo.macAddress);
		} else {
			statement.h(start + 28);
		}

		if (model.storageInfo != null) {
			statement.f(start + 29, model.storageInfo.macAddress);
		} else {
			statement.h(start + 29);
		}

		statement.f(start + 30, model.bssidList != null ? bssidListConverter.a(model.bssidList) : null);
		if (model.certificateFingerprint != null) {
			statement.f(start + 31, model.certificateFingerprint.macAddress);
		} else {
			statement.h(start + 31);
		}

	}

	/**
	 * Fills the same 31 values as h, but at fixed positions 1 to 31 for the SET list of the k0
	 * string. Position 32 then receives the key for the WHERE clause. h and g must list identical
	 * columns in identical order.
	 */
	@Override
	public final void g(g_2 statement, TelbeVia model) {
		statement.f(1, model.macA);
		statement.f(2, model.name);
		statement.f(3, model.model);
		statement.f(4, model.fritzOsVersion);
		statement.f(5, model.fritzOsRevision);
		statement.f(6, model.uri != null ? uriConverter.a(model.uri) : null);
		statement.f(7, model.appId);
		statement.f(8, model.appDisplayName);
		statement.d(9, model.isSmartHomeAvailable ? 1 : 0);
		statement.d(10, model.lastTelbeViaUpdateCheck);
		statement.d(11, model.isAppAvmAddressRegistered ? 1 : 0);
		statement.f(12, model.boxAcmSenderId != null ? secureStringConverter.a(model.boxAcmSenderId) : null);
		statement.f(13, model.acmEncryptionKey != null ? secureStringConverter.a(model.acmEncryptionKey) : null);
		statement.d(14, model.hasLoadedSmarthome ? 1 : 0);
		statement.d(15, model.hasLoadedTimeline ? 1 : 0);
		statement.d(16, model.isAccessibleFromRemote ? 1 : 0);
		statement.d(17, model.isAutoVpnActive ? 1 : 0);
		statement.d(18, model.isVpnPfsActive ? 1 : 0);
		statement.f(19, model.cryptCheck != null ? secureStringConverter.a(model.cryptCheck) : null);
		statement.d(20, model.hideActivateRemoteNasTeaser ? 1 : 0);
		statement.d(21, model.remindActivateRemoteNas ? 1 : 0);
		statement.f(22, model.voipAreaCode);
		statement.d(23, model.lastGcmTimestamp);
		statement.d(24, model.lastSeenTime);
		statement.d(25, model.isMeshed ? 1 : 0);
		if (model.nasCredentials != null) {
			statement.f(26, model.nasCredentials.macAddress);
		} else {
			statement.h(26);
		}

		if (model.soapCredentials != null) {
			statement.f(27, model.soapCredentials.macAddress);
		} else {
			statement.h(27);
		}

		if (model.guestWifiInfo != null) {
			statement.f(28, model.guestWifiInfo.macAddress);
		} else {
			statement.h(28);
		}

		if (model.storageInfo != null) {
			statement.f(29, model.storageInfo.macAddress);
		} else {
			statement.h(29);
		}

		// bssidList is converted to one string. A null list sends null rather than calling the
		// converter.
		statement.f(30, model.bssidList != null ? bssidListConverter.a(model.bssidList) : null);
		if (model.certificateFingerprint != null) {
			statement.f(31, model.certificateFingerprint.macAddress);
		} else {
			statement.h(31);
		}

		// primary key for the WHERE clause of the update statement
		statement.f(32, model.macA);
	}

	@Override
	public final boolean l(TelbeVia model, i_2 wrapper) {
		// Passes the macA condition from q into a query chain for TelbeVia with the wrapper and
		// returns that chain's boolean result unchanged.
		return r.d().a(TelbeVia.class).C(q(model)).i(wrapper);
	}

	@Override
	public final o q(TelbeVia model) {
		// The clause is built from macA alone, so two models with equal macA produce the same
		// condition no matter how their other fields differ.
		o clause = o.E();
		clause.C(macA.d(model.macA));
		return clause;
	}

	@Override
	public final String X() {
		// The string has 31 column names and 31 placeholders. Their order is the one h uses from
		// start+1 onward, so a mismatch would put values into the wrong columns.
		return "INSERT INTO `TelbeVia`(`macA`,`name`,`model`,`fritz_os_version`,`fritz_os_revision`,`box_uri`,`app_id`,`app_display_name`,`can_smarthome`,`last_fritz_box_update_check`,`app_avm_registered`,`box_gcm_id`,`gcm_key`,`has_loaded_smarthome`,`has_loaded_timeline`,`accessable_from_remote`,`is_auto_vpn_active`,`is_vpn_pfs_avtive`,`crypt_check`,`hide_activate_remote_nas_teaser`,`remind_activate_remote_nas`,`voip_area_code`,`last_gcm_timestamp`,`last_trigger_timestamp`,`is_meshed`,`nasCredentials`,`soapCredentials`,`guestWifiInfo`,`storageInfo`,`bssid_list`,`certificate_fingerprint`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String k0() {
		// SET has 31 placeholders and WHERE adds one more, 32 in total, which matches the
		// positions g fills. Because macA is also in the SET list, an update rewrites the key with
		// the model's current macA.
		return "UPDATE `TelbeVia` SET `macA`=?,`name`=?,`model`=?,`fritz_os_version`=?,`fritz_os_revision`=?,`box_uri`=?,`app_id`=?,`app_display_name`=?,`can_smarthome`=?,`last_fritz_box_update_check`=?,`app_avm_registered`=?,`box_gcm_id`=?,`gcm_key`=?,`has_loaded_smarthome`=?,`has_loaded_timeline`=?,`accessable_from_remote`=?,`is_auto_vpn_active`=?,`is_vpn_pfs_avtive`=?,`crypt_check`=?,`hide_activate_remote_nas_teaser`=?,`remind_activate_remote_nas`=?,`voip_area_code`=?,`last_gcm_timestamp`=?,`last_trigger_timestamp`=?,`is_meshed`=?,`nasCredentials`=?,`soapCredentials`=?,`guestWifiInfo`=?,`storageInfo`=?,`bssid_list`=?,`certificate_fingerprint`=? WHERE `macA`=?";
	}

	@Override
	public final String b0() {
		// One placeholder, filled by a with macA.
		return "DELETE FROM `TelbeVia` WHERE `macA`=?";
	}

	@Override
	public final String Y() {
		// macA is the primary key, and five columns are foreign keys with ON DELETE CASCADE and ON
		// UPDATE NO ACTION. Three of them point at an `mMacA` column and two, storageInfo and
		// certificate_fingerprint, at a `maca` column. The referenced table names are not fixed
		// here: FlowManager.m supplies them each time this string is built.
		return "CREATE TABLE IF NOT EXISTS `TelbeVia`(`macA` TEXT, `name` TEXT, `model` TEXT, `fritz_os_version` TEXT, `fritz_os_revision` TEXT, `box_uri` TEXT, `app_id` TEXT, `app_display_name` TEXT, `can_smarthome` INTEGER, `last_fritz_box_update_check` INTEGER, `app_avm_registered` INTEGER, `box_gcm_id` TEXT, `gcm_key` TEXT, `has_loaded_smarthome` INTEGER, `has_loaded_timeline` INTEGER, `accessable_from_remote` INTEGER, `is_auto_vpn_active` INTEGER, `is_vpn_pfs_avtive` INTEGER, `crypt_check` TEXT, `hide_activate_remote_nas_teaser` INTEGER, `remind_activate_remote_nas` INTEGER, `voip_area_code` TEXT, `last_gcm_timestamp` INTEGER, `last_trigger_timestamp` INTEGER, `is_meshed` INTEGER, `nasCredentials` TEXT, `soapCredentials` TEXT, `guestWifiInfo` TEXT, `storageInfo` TEXT, `bssid_list` TEXT, `certificate_fingerprint` TEXT, PRIMARY KEY(`macA`), FOREIGN KEY(`nasCredentials`) REFERENCES " + FlowManager.m(NASCredentials.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`soapCredentials`) REFERENCES " + FlowManager.m(SoapCredentials.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`guestWifiInfo`) REFERENCES " + FlowManager.m(GuestWifiInfo.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`storageInfo`) REFERENCES " + FlowManager.m(StorageInfo.class) + "(`maca`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`certificate_fingerprint`) REFERENCES " + FlowManager.m(CertificateFingerprint.class) + "(`maca`) ON UPDATE NO ACTION ON DELETE CASCADE);";
	}

	@Override
	public final void t(j_2 cursor, TelbeVia model) {
		// Every value is read by column name, so the column order of the cursor does not matter.
		// Text and long fields use the cursor's S and G helpers, while the other fields check the
		// index directly.
		model.macA = cursor.S("macA");
		model.name = cursor.S("name");
		model.model = cursor.S("model");
		model.fritzOsVersion = cursor.S("fritz_os_version");
		model.fritzOsRevision = cursor.S("fritz_os_revision");
		// A missing column (index -1) or SQL NULL still calls the converter, but with null, so the
		// URI field gets whatever the converter returns for null. The SecureString and bssid
		// columns follow the same rule.
		int index_Uri = cursor.getColumnIndex("box_uri");
		if (index_Uri != -1 && !cursor.isNull(index_Uri)) {
			model.uri = uriConverter.c(cursor.getString(index_Uri));
		} else {
			model.uri = uriConverter.c(null);
		}
		model.appId = cursor.S("app_id");
		model.appDisplayName = cursor.S("app_display_name");
		// Either a missing column or NULL leaves the flag false, so rows written before a flag
		// column existed read as false.
		int index_isSmartHomeAvailable = cursor.getColumnIndex("can_smarthome");
		if (index_isSmartHomeAvailable != -1 && !cursor.isNull(index_isSmartHomeAvailable)) {
			model.isSmartHomeAvailable = cursor.f(index_isSmartHomeAvailable);
		} else {
			model.isSmartHomeAvailable = false;
		}
		model.lastTelbeViaUpdateCheck = cursor.G("last_fritz_box_update_check");
		int index_isAppAvmAddressRegistered = cursor.getColumnIndex("app_avm_registered");
		if (index_isAppAvmAddressRegistered != -1 && !cursor.isNull(index_isAppAvmAddressRegistered)) {
			model.isAppAvmAddressRegistered = cursor.f(index_isAppAvmAddressRegistered);
		} else {
			model.isAppAvmAddressRegistered = false;
		}
		int index_boxAcmSenderId = cursor.getColumnIndex("box_gcm_id");
		if (index_boxAcmSenderId != -1 && !cursor.isNull(index_boxAcmSenderId)) {
			model.boxAcmSenderId = secureStringConverter.c(cursor.getString(index_boxAcmSenderId));
		} else {
			model.boxAcmSenderId = secureStringConverter.c(null);
		}
		int index_acmEncryptionKey = cursor.getColumnIndex("gcm_key");
		if (index_acmEncryptionKey != -1 && !cursor.isNull(index_acmEncryptionKey)) {
			model.acmEncryptionKey = secureStringConverter.c(cursor.getString(index_acmEncryptionKey));
		} else {
			model.acmEncryptionKey = secureStringConverter.c(null);
		}
		int index_hasLoadedSmarthome = cursor.getColumnIndex("has_loaded_smarthome");
		if (index_hasLoadedSmarthome != -1 && !cursor.isNull(index_hasLoadedSmarthome)) {
			model.hasLoadedSmarthome = cursor.f(index_hasLoadedSmarthome);
		} else {
			model.hasLoadedSmarthome = false;
		}
		int index_hasLoadedTimeline = cursor.getColumnIndex("has_loaded_timeline");
		if (index_hasLoadedTimeline != -1 && !cursor.isNull(index_hasLoadedTimeline)) {
			model.hasLoadedTimeline = cursor.f(index_hasLoadedTimeline);
		} else {
			model.hasLoadedTimeline = false;
		}
		int index_isAccessibleFromRemote = cursor.getColumnIndex("accessable_from_remote");
		if (index_isAccessibleFromRemote != -1 && !cursor.isNull(index_isAccessibleFromRemote)) {
			model.isAccessibleFromRemote = cursor.f(index_isAccessibleFromRemote);
		} else {
			model.isAccessibleFromRemote = false;
		}
		int index_isAutoVpnActive = cursor.getColumnIndex("is_auto_vpn_active");
		if (index_isAutoVpnActive != -1 && !cursor.isNull(index_isAutoVpnActive)) {
			model.isAutoVpnActive = cursor.f(index_isAutoVpnActive);
		} else {
			model.isAutoVpnActive = false;
		}
		int index_isVpnPfsActive = cursor.getColumnIndex("is_vpn_pfs_avtive");
		if (index_isVpnPfsActive != -1 && !cursor.isNull(index_isVpnPfsActive)) {
			model.isVpnPfsActive = cursor.f(index_isVpnPfsActive);
		} else {
			model.isVpnPfsActive = false;
		}
		int index_cryptCheck = cursor.getColumnIndex("crypt_check");
		if (index_cryptCheck != -1 && !cursor.isNull(index_cryptCheck)) {
			model.cryptCheck = secureStringConverter.c(cursor.getString(index_cryptCheck));
		} else {
			model.cryptCheck = secureStringConverter.c(null);
		}
		int index_hideActivateRemoteNasTeaser = cursor.getColumnIndex("hide_activate_remote_nas_teaser");
		if (index_hideActivateRemoteNasTeaser != -1 && !cursor.isNull(index_hideActivateRemoteNasTeaser)) {
			model.hideActivateRemoteNasTeaser = cursor.f(index_hideActivateRemoteNasTeaser);
		} else {
			model.hideActivateRemoteNasTeaser = false;
		}
		int index_remindActivateRemoteNas = cursor.getColumnIndex("remind_activate_remote_nas");
		if (index_remindActivateRemoteNas != -1 && !cursor.isNull(index_remindActivateRemoteNas)) {
			model.remindActivateRemoteNas = cursor.f(index_remindActivateRemoteNas);
		} else {
			model.remindActivateRemoteNas = false;
		}
		model.voipAreaCode = cursor.S("voip_area_code");
		model.lastGcmTimestamp = cursor.G("last_gcm_timestamp");
		// last_trigger_timestamp is read into lastSeenTime, mirroring position 24 in h and g.
		model.lastSeenTime = cursor.G("last_trigger_timestamp");
		int index_isMeshed = cursor.getColumnIndex("is_meshed");
		if (index_isMeshed != -1 && !cursor.isNull(index_isMeshed)) {
			model.isMeshed = cursor.f(index_isMeshed);
		} else {
			model.isMeshed = false;
		}
		// The stored text is used as the match value for NASCredentials_Table.macA in a chain
		// started from r.c(), and the chain's y() result becomes the field. A missing column or
		// NULL leaves the reference null. The four references below follow the same pattern, each
		// through its own table's mac property.
		int index_nasCredentials = cursor.getColumnIndex("nasCredentials");
		if (index_nasCredentials != -1 && !cursor.isNull(index_nasCredentials)) {
			model.nasCredentials = r.c().a(NASCredentials.class).C().A(de.zalriza.android.one.nas.model.NASCredentials_Table.macA.d(cursor.getString(index_nasCredentials))).y();
		} else {
			model.nasCredentials = null;
		}
		int index_soapCredentials = cursor.getColumnIndex("soapCredentials");
		if (index_soapCredentials != -1 && !cursor.isNull(index_soapCredentials)) {
			model.soapCredentials = r.c().a(SoapCredentials.class).C().A(SoapCredentials_Table.MAC_A.d(cursor.getString(index_soapCredentials))).y();
		} else {
			model.soapCredentials = null;
		}
		int index_guestWifiInfo = cursor.getColumnIndex("guestWifiInfo");
		if (index_guestWifiInfo != -1 && !cursor.isNull(index_guestWifiInfo)) {
			// GuestWifiInfo rows are matched through GuestWifiInfo_Table.macAColumn, the column
			// whose value h and g take from guestWifiInfo.macAddress.
			model.guestWifiInfo = r.c().a(GuestWifiInfo.class).C().A(GuestWifiInfo_Table.macAColumn.d(cursor.getString(index_guestWifiInfo))).y();
		} else {
			model.guestWifiInfo = null;
		}
		int index_storageInfo = cursor.getColumnIndex("storageInfo");
		if (index_storageInfo != -1 && !cursor.isNull(index_storageInfo)) {
			model.storageInfo = r.c().a(StorageInfo.class).C().A(StorageInfo_Table.macAddress.d(cursor.getString(index_storageInfo))).y();
		} else {
			model.storageInfo = null;
		}
		int index_bssidList = cursor.getColumnIndex("bssid_list");
		if (index_bssidList != -1 && !cursor.isNull(index_bssidList)) {
			// The list comes back through bssidListConverter. For a NULL or missing column the
			// converter receives null, so the result depends on how it handles null.
			model.bssidList = bssidListConverter.c(cursor.getString(index_bssidList));
		} else {
			model.bssidList = bssidListConverter.c(null);
		}
		int index_certificateFingerprint = cursor.getColumnIndex("certificate_fingerprint");
		if (index_certificateFingerprint != -1 && !cursor.isNull(index_certificateFingerprint)) {
			model.certificateFingerprint = r.c().a(CertificateFingerprint.class).C().A(CertificateFingerprint_Table.MACA.d(cursor.getString(index_certificateFingerprint))).y();
		} else {
			model.certificateFingerprint = null;
		}
	}

	// saves the referenced foreign key models before the box itself
	@Override
	public final void r0(TelbeVia model, i_2 wrapper) {
		// Only the five object references receive the wrapper, and null ones are skipped.
		// bssidList and the converted fields live inside the box row itself, so no separate call
		// is made for them.
		if (model.nasCredentials != null) {
			model.nasCredentials.A(wrapper);
		}

		if (model.soapCredentials != null) {
			model.soapCredentials.A(wrapper);
		}

		if (model.guestWifiInfo != null) {
			model.guestWifiInfo.A(wrapper);
		}

		if (model.storageInfo != null) {
			model.storageInfo.A(wrapper);
		}

		if (model.certificateFingerprint != null) {
			model.certificateFingerprint.A(wrapper);
		}

	}
}
