package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;
import C7.c_2;
import C7.d_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import converter.ListConverter;
import app.converter.SecureStringConverter;
import app.converter.UriConverter;

import app.network4.ConnectionMedium;
import app.network4.LinkState;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.net.URI;
import java.util.List;

import w7.h_2;

/**
 * Maps TelbeVia to the `TelbeVia` table: column properties, SQL text, statement binding and cursor
 * loading. Column order is shared across V(), i0(), W(), allProperties and both binders.
 */
public final class TelbeVia_Table extends f_2<TelbeVia> {

    /**
     * Converters for columns whose stored type differs from the model type; the constructor sets
     * them, and the property lookups above read them.
     */
    private final ListConverter listConverter;
    private final UriConverter uriConverter;
    private final SecureStringConverter secureStringConverter;
    private final w7.c_2 booleanConverter;
    public static final b_2<String> macAProperty = new b_2<>(
            TelbeVia.class, "macA");
    public static final b_2<String> nameProperty = new b_2<>(
            TelbeVia.class, "name");
    public static final b_2<String> modelProperty = new b_2<>(
            TelbeVia.class, "model");
    /**
     * Converted columns fetch their converter through the TelbeVia_Table instance for modelClass
     * each time they are used. That reaches the converter fields assigned in the constructor,
     * which a static initializer cannot see directly.
     */
    public static final c_2<Integer, Boolean> isMeshProductProperty = new c_2<>(
            TelbeVia.class, "isMeshProduct", true,
            new c_2.a_2() {
                @Override
                public h_2 a(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.g(modelClass)).booleanConverter;
                }
            });
    public static final b_2<String> originModelNameProperty = new b_2<>(
            TelbeVia.class, "origin_model_name");
    public static final b_2<String> udnProperty = new b_2<>(
            TelbeVia.class, "udn");
    public static final b_2<String> fritzOsVersionProperty = new b_2<>(
            TelbeVia.class, "fritz_os_version");
    public static final b_2<String> fritzOsRevisionProperty = new b_2<>(
            TelbeVia.class, "fritz_os_revision");
    public static final c_2<String, URI> boxUriProperty = new c_2<>(
            TelbeVia.class, "box_uri", true,
            new c_2.a_2() {
                @Override
                public h_2 a(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.g(modelClass)).uriConverter;
                }
            });
    public static final b_2<String> appIdProperty = new b_2<>(
            TelbeVia.class, "app_id");
    public static final b_2<String> appDisplayNameProperty = new b_2<>(
            TelbeVia.class, "app_display_name");
    public static final b_2<Boolean> canSmarthomeProperty = new b_2<>(
            TelbeVia.class, "can_smarthome");
    public static final b_2<Long> lastTelbeViaUpdateCheckProperty = new b_2<>(
            TelbeVia.class, "last_fritz_box_update_check");
    public static final b_2<Boolean> appAvmRegisteredProperty = new b_2<>(
            TelbeVia.class, "app_avm_registered");
    public static final c_2<String, SecureString> boxGcmIdProperty = new c_2<>(
            TelbeVia.class, "box_gcm_id", true,
            new c_2.a_2() {
                @Override
                public h_2 a(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.g(modelClass)).secureStringConverter;
                }
            });
    public static final c_2<String, SecureString> gcmKeyProperty = new c_2<>(
            TelbeVia.class, "gcm_key", true,
            new c_2.a_2() {
                @Override
                public h_2 a(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.g(modelClass)).secureStringConverter;
                }
            });
    public static final b_2<Boolean> hasLoadedSmarthomeProperty = new b_2<>(
            TelbeVia.class, "has_loaded_smarthome");
    public static final b_2<Boolean> hasLoadedTimelineProperty = new b_2<>(
            TelbeVia.class, "has_loaded_timeline");
    public static final b_2<Boolean> accessableFromRemoteProperty = new b_2<>(
            TelbeVia.class, "accessable_from_remote");
    public static final b_2<Boolean> isAutoVpnActiveProperty = new b_2<>(
            TelbeVia.class, "is_auto_vpn_active");
    public static final b_2<Boolean> isVpnPfsActiveProperty = new b_2<>(
            TelbeVia.class, "is_vpn_pfs_avtive");
    public static final c_2<String, SecureString> cryptCheckProperty = new c_2<>(
            TelbeVia.class, "crypt_check", true,
            new c_2.a_2() {
                @Override
                public h_2 a(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.g(modelClass)).secureStringConverter;
                }
            });
    public static final b_2<Boolean> hideActivateRemoteNasTeaserProperty = new b_2<>(
            TelbeVia.class, "hide_activate_remote_nas_teaser");
    public static final b_2<Boolean> remindActivateRemoteNasProperty = new b_2<>(
            TelbeVia.class, "remind_activate_remote_nas");
    public static final b_2<String> voipAreaCodeProperty = new b_2<>(
            TelbeVia.class, "voip_area_code");
    public static final b_2<Long> lastGcmTimestampProperty = new b_2<>(
            TelbeVia.class, "last_gcm_timestamp");
    public static final b_2<Long> lastTriggerTimestampProperty = new b_2<>(
            TelbeVia.class, "last_trigger_timestamp");
    public static final b_2<Boolean> isMeshedProperty = new b_2<>(
            TelbeVia.class, "is_meshed");
    public static final c_2<Integer, Boolean> isDsliteProperty = new c_2<>(
            TelbeVia.class, "is_dslite", true,
            new c_2.a_2() {
                @Override
                public h_2 a(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.g(modelClass)).booleanConverter;
                }
            });
    public static final b_2<String> apiDescriptionCacheProperty = new b_2<>(
            TelbeVia.class, "api_description_cache");
    /**
     * The TEXT column holds the enum constant's name.
     */
    public static final d_2<String, ConnectionMedium> wanLinkTypeProperty = new d_2<>(
            TelbeVia.class, "wan_link_type");
    public static final d_2<String, LinkState> wanLinkStateProperty = new d_2<>(
            TelbeVia.class, "wan_link_state");
    public static final b_2<Long> wanBitrateDownstreamProperty = new b_2<>(
            TelbeVia.class, "wan_bitrate_downstream");
    public static final b_2<Long> wanBitrateUpstreamProperty = new b_2<>(
            TelbeVia.class, "wan_bitrate_upstream");
    public static final b_2<String> wanActiveProviderProperty = new b_2<>(
            TelbeVia.class, "wan_active_provider");
    public static final b_2<String> nasCredentialsProperty = new b_2<>(
            TelbeVia.class, "nasCredentials");
    public static final b_2<String> vpnCredentialsProperty = new b_2<>(
            TelbeVia.class, "vpnCredentials");
    public static final b_2<String> soapCredentialsProperty = new b_2<>(
            TelbeVia.class, "soapCredentials");
    public static final b_2<String> guestWifiInfoProperty = new b_2<>(
            TelbeVia.class, "guestWifiInfo");
    public static final b_2<String> storageInfoProperty = new b_2<>(
            TelbeVia.class, "storageInfo");
    /**
     * Stored as a single TEXT column through ListConverter, which the constructor creates directly
     * instead of looking it up in holder.
     */
    public static final c_2<String, List<String>> bssidListProperty = new c_2<>(
            TelbeVia.class, "bssid_list", true,
            new c_2.a_2() {
                @Override
                public h_2 a(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.g(modelClass)).listConverter;
                }
            });
    public static final b_2<String> certificateFingerprintProperty = new b_2<>(
            TelbeVia.class, "certificate_fingerprint");
    public static final c_2<Integer, Boolean> isFriendlyNameSupportedProperty = new c_2<>(
            TelbeVia.class, "is_friendly_name_supported", true,
            new c_2.a_2() {
                @Override
                public h_2 a(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.g(modelClass)).booleanConverter;
                }
            });
    /**
     * Listed in table column order, the same order V(), i0() and W() use.
     */
    public static final a_2[] allProperties = {macAProperty, nameProperty, modelProperty,
            isMeshProductProperty, originModelNameProperty, udnProperty, fritzOsVersionProperty,
            fritzOsRevisionProperty, boxUriProperty, appIdProperty, appDisplayNameProperty,
            canSmarthomeProperty, lastTelbeViaUpdateCheckProperty, appAvmRegisteredProperty,
            boxGcmIdProperty, gcmKeyProperty, hasLoadedSmarthomeProperty, hasLoadedTimelineProperty,
            accessableFromRemoteProperty, isAutoVpnActiveProperty, isVpnPfsActiveProperty,
            cryptCheckProperty, hideActivateRemoteNasTeaserProperty, remindActivateRemoteNasProperty,
            voipAreaCodeProperty, lastGcmTimestampProperty, lastTriggerTimestampProperty,
            isMeshedProperty, isDsliteProperty, apiDescriptionCacheProperty, wanLinkTypeProperty,
            wanLinkStateProperty, wanBitrateDownstreamProperty, wanBitrateUpstreamProperty,
            wanActiveProviderProperty, nasCredentialsProperty, vpnCredentialsProperty,
            soapCredentialsProperty, guestWifiInfoProperty, storageInfoProperty,
            bssidListProperty, certificateFingerprintProperty, isFriendlyNameSupportedProperty};

    /**
     * Only the list converter is created here. The others come from holder by value class and are
     * cast, so a different converter registered for URI, SecureString or Boolean fails here with
     * ClassCastException.
     */
    public TelbeVia_Table(com.raizlabs.android.dbflow.config.d_2 holder,
            com.raizlabs.android.dbflow.config.c_2 databaseDefinition) {
        super(databaseDefinition);
        listConverter = new ListConverter();
        uriConverter = (UriConverter) holder.getTypeConverterForClass(URI.class);
        secureStringConverter = (SecureStringConverter) holder.getTypeConverterForClass(SecureString.class);
        booleanConverter = (w7.c_2) holder.getTypeConverterForClass(Boolean.class);
    }

    @Override
    public final Class<TelbeVia> k() {
        return TelbeVia.class;
    }

    @Override
    public final String d() {
        return "`TelbeVia`";
    }

    /**
     * The MAC address is the whole primary key. DELETE, UPDATE, n(), e() and S() all go through
     * this single column.
     */
    public final Object getPrimaryKeyValue(TelbeVia model) {
        return model.macAddress;
    }

    @Override
    public final boolean y() {
        return true;
    }

    /**
     * Builds a condition on `macA` alone; i() uses it to test whether the row exists.
     */
    @Override
    public final m_2 n(TelbeVia model) {
        m_2 result = m_2.v();
        result.t(macAProperty.d((model.macAddress)));
        return result;
    }

    @Override
    public final String[] D() {
        return new String[]{"`macA`"};
    }

    /**
     * Rows are deleted by primary key only.
     */
    @Override
    public final String Z() {
        return "DELETE FROM `TelbeVia` WHERE `macA`=?";
    }

    /**
     * 43 columns and 43 placeholders, grouped 10+10+10+10+3. Adding a column means updating this
     * list, the placeholders, i0(), W(), allProperties, a(), b() and s() together.
     */
    @Override
    public final String V() {
        return "INSERT INTO `TelbeVia`(`macA`,`name`,`model`,`isMeshProduct`,`origin_model_name`,"
                + "`udn`,`fritz_os_version`,`fritz_os_revision`,`box_uri`,`app_id`,`app_display_name`,"
                + "`can_smarthome`,`last_fritz_box_update_check`,`app_avm_registered`,`box_gcm_id`,"
                + "`gcm_key`,`has_loaded_smarthome`,`has_loaded_timeline`,`accessable_from_remote`,"
                + "`is_auto_vpn_active`,`is_vpn_pfs_avtive`,`crypt_check`,"
                + "`hide_activate_remote_nas_teaser`,`remind_activate_remote_nas`,"
                + "`voip_area_code`,`last_gcm_timestamp`,`last_trigger_timestamp`,"
                + "`is_meshed`,`is_dslite`,`api_description_cache`,`wan_link_type`,"
                + "`wan_link_state`,`wan_bitrate_downstream`,`wan_bitrate_upstream`,"
                + "`wan_active_provider`,`nasCredentials`,`vpnCredentials`,`soapCredentials`,"
                + "`guestWifiInfo`,`storageInfo`,`bssid_list`,`certificate_fingerprint`,`is_friendly_name_supported`) VALUES "
                + "(?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?)";
    }

    /**
     * Same 43 columns as V(), plus one WHERE placeholder, so the statement takes 44 parameters in
     * total. `macA` is also rewritten with the value bound at position 1.
     */
    @Override
    public final String i0() {
        return "UPDATE `TelbeVia` SET `macA`=?,`name`=?,`model`=?,`isMeshProduct`=?,`origin_model_name`=?,`udn`=?,"
                + "`fritz_os_version`=?,`fritz_os_revision`=?,`box_uri`=?,`app_id`=?,`app_display_name`=?,"
                + "`can_smarthome`=?,`last_fritz_box_update_check`=?,`app_avm_registered`=?,`box_gcm_id`=?,"
                + "`gcm_key`=?,`has_loaded_smarthome`=?,`has_loaded_timeline`=?,`accessable_from_remote`=?,"
                + "`is_auto_vpn_active`=?,`is_vpn_pfs_avtive`=?,`crypt_check`=?,"
                + "`hide_activate_remote_nas_teaser`=?,`remind_activate_remote_nas`=?,"
                + "`voip_area_code`=?,`last_gcm_timestamp`=?,`last_trigger_timestamp`=?,"
                + "`is_meshed`=?,`is_dslite`=?,`api_description_cache`=?,`wan_link_type`=?,"
                + "`wan_link_state`=?,`wan_bitrate_downstream`=?,`wan_bitrate_upstream`=?,"
                + "`wan_active_provider`=?,`nasCredentials`=?,`vpnCredentials`=?,`soapCredentials`=?,"
                + "`guestWifiInfo`=?,`storageInfo`=?,`bssid_list`=?,`certificate_fingerprint`=?,`is_friendly_name_supported`=? WHERE `macA`=?";
    }

    /**
     * `macA` is the primary key, and the six foreign keys point at different key columns: `mMacA`
     * for the first four and `maca` for the last two. Each must match the referenced table's
     * actual column. With ON DELETE CASCADE, when SQLite enforces foreign keys, deleting a
     * referenced row also deletes the TelbeVia rows that point at it.
     */
    @Override
    public final String W() {
        return "CREATE TABLE IF NOT EXISTS `TelbeVia`(`macA` TEXT, `name` TEXT, "
                + "`model` TEXT, `isMeshProduct` INTEGER, `origin_model_name` TEXT, "
                + "`udn` TEXT, `fritz_os_version` TEXT, `fritz_os_revision` TEXT, `box_uri` TEXT, "
                + "`app_id` TEXT, `app_display_name` TEXT, `can_smarthome` INTEGER, "
                + "`last_fritz_box_update_check` INTEGER, `app_avm_registered` INTEGER, "
                + "`box_gcm_id` TEXT, `gcm_key` TEXT, `has_loaded_smarthome` INTEGER, "
                + "`has_loaded_timeline` INTEGER, `accessable_from_remote` INTEGER, "
                + "`is_auto_vpn_active` INTEGER, `is_vpn_pfs_avtive` INTEGER, "
                + "`crypt_check` TEXT, `hide_activate_remote_nas_teaser` INTEGER, "
                + "`remind_activate_remote_nas` INTEGER, `voip_area_code` TEXT, "
                + "`last_gcm_timestamp` INTEGER, `last_trigger_timestamp` INTEGER, "
                + "`is_meshed` INTEGER, `is_dslite` INTEGER, `api_description_cache` TEXT, "
                + "`wan_link_type` TEXT, `wan_link_state` TEXT, "
                + "`wan_bitrate_downstream` INTEGER, `wan_bitrate_upstream` INTEGER, "
                + "`wan_active_provider` TEXT, `nasCredentials` TEXT, `vpnCredentials` TEXT, "
                + "`soapCredentials` TEXT, `guestWifiInfo` TEXT, `storageInfo` TEXT, `bssid_list` TEXT, `certificate_fingerprint` TEXT, `is_friendly_name_supported` INTEGER, "
                + "PRIMARY KEY(`macA`), FOREIGN KEY(`nasCredentials`) REFERENCES "
                + FlowManager.m(NASCredentials.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`vpnCredentials`) REFERENCES "
                + FlowManager.m(VpnCredentials.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`soapCredentials`) REFERENCES "
                + FlowManager.m(SoapCredentials.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`guestWifiInfo`) REFERENCES "
                + FlowManager.m(GuestWifiInfo.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`storageInfo`) REFERENCES "
                + FlowManager.m(StorageInfo.class) + "(`maca`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`certificate_fingerprint`) REFERENCES "
                + FlowManager.m(CertificateFingerprint.class) + "(`maca`) ON UPDATE NO ACTION ON DELETE CASCADE" +
                ");";
    }

    /**
     * The base load runs first, so the key passed to e0().a comes from the freshly filled model.
     */
    @Override
    public final void r(TelbeVia model, i_2 wrapper) {
        super.r(model, wrapper);
        e0().a(S(model), model);
    }

    @Override
    public final int O() {
        return 5;
    }

    @Override
    public final TelbeVia v() {
        return new TelbeVia();
    }

    /**
     * Reads the primary key straight from the cursor's `macA` column, the same column
     * getPrimaryKeyValue reads from the model.
     */
    @Override
    public final Object P(j_2 cursor) {
        return cursor.getString(cursor.getColumnIndex("macA"));
    }

    /**
     * Fills a TelbeVia from the current cursor row by column name, not position. For nullable
     * columns, a column missing from the cursor (index -1) and a SQL NULL are handled the same
     * way. Setters again do not share their column's name: `origin_model_name` goes to setPassword
     * and `udn` to setBranoLiaDomain. Keep these pairings matched to the ones in a() and b().
     */
    @Override
    public final void s(j_2 cursor, TelbeVia model) {
        model.macAddress = cursor.Y("macA");
        model.setName(cursor.f0("name", ""));
        model.setModel(cursor.f0("model", ""));
        // Nullable Boolean columns, stored as INTEGER: when the column is absent or NULL, null is
        // passed to booleanConverter instead of substituting false.
        int indexisMeshProduct = cursor.getColumnIndex("isMeshProduct");
        if (indexisMeshProduct != -1 && !cursor.isNull(indexisMeshProduct)) {
            model.setMeshProduct(booleanConverter.c(cursor.getInt(indexisMeshProduct)));
        } else {
            model.setMeshProduct(booleanConverter.c(null));
        }
        model.setPassword(cursor.Y("origin_model_name"));
        model.setBranoLiaDomain(cursor.Y("udn"));
        model.setDeviceName(cursor.Y("fritz_os_version"));
        model.fritzOsRevision = cursor.Y("fritz_os_revision");
        int indexuri = cursor.getColumnIndex("box_uri");
        if (indexuri != -1 && !cursor.isNull(indexuri)) {
            model.setUri(uriConverter.c(cursor.getString(indexuri)));
        } else {
            model.setUri(uriConverter.c(null));
        }
        model.setRemoteHost(cursor.Y("app_id"));
        model.setFirmwareVersion(cursor.f0("app_display_name", ""));
        // Plain boolean columns: absent or NULL reads as false. The write side stores 1 or 0 for
        // these, so a row written by this class never holds NULL here.
        int indextrueHost = cursor.getColumnIndex("can_smarthome");
        if (indextrueHost != -1 && !cursor.isNull(indextrueHost)) {
            model.setSmartHomeAvailable(cursor.O0(indextrueHost));
        } else {
            model.setSmartHomeAvailable(false);
        }
        model.setLastTelbeViaUpdateCheck(cursor.L("last_fritz_box_update_check"));
        int indexhasSyncEnabled = cursor.getColumnIndex("app_avm_registered");
        if (indexhasSyncEnabled != -1 && !cursor.isNull(indexhasSyncEnabled)) {
            model.appAvmAddressRegistered = cursor.O0(indexhasSyncEnabled);
        } else {
            model.appAvmAddressRegistered = false;
        }
        int indexsenderId = cursor.getColumnIndex("box_gcm_id");
        if (indexsenderId != -1 && !cursor.isNull(indexsenderId)) {
            model.boxAcmSenderId = secureStringConverter.c(cursor.getString(indexsenderId));
        } else {
            model.boxAcmSenderId = secureStringConverter.c(null);
        }
        int indexencryptionKey = cursor.getColumnIndex("gcm_key");
        if (indexencryptionKey != -1 && !cursor.isNull(indexencryptionKey)) {
            model.acmEncryptionKey = secureStringConverter.c(cursor.getString(indexencryptionKey));
        } else {
            model.acmEncryptionKey = secureStringConverter.c(null);
        }
        int indexisRemoteEnabled = cursor.getColumnIndex("has_loaded_smarthome");
        if (indexisRemoteEnabled != -1 && !cursor.isNull(indexisRemoteEnabled)) {
            model.setPaired(cursor.O0(indexisRemoteEnabled));
        } else {
            model.setPaired(false);
        }
        int indexhasLoadedTimeline = cursor.getColumnIndex("has_loaded_timeline");
        if (indexhasLoadedTimeline != -1 && !cursor.isNull(indexhasLoadedTimeline)) {
            model.setHasLoadedTimeline(cursor.O0(indexhasLoadedTimeline));
        } else {
            model.setHasLoadedTimeline(false);
        }
        int indexisAccessibleFromRemote = cursor.getColumnIndex("accessable_from_remote");
        if (indexisAccessibleFromRemote != -1 && !cursor.isNull(indexisAccessibleFromRemote)) {
            model.accessibleFromRemote = cursor.O0(indexisAccessibleFromRemote);
        } else {
            model.accessibleFromRemote = false;
        }
        int indexisAutoVpnActive = cursor.getColumnIndex("is_auto_vpn_active");
        if (indexisAutoVpnActive != -1 && !cursor.isNull(indexisAutoVpnActive)) {
            model.setAutoVpnActive(cursor.O0(indexisAutoVpnActive));
        } else {
            model.setAutoVpnActive(false);
        }
        int indexisPfs = cursor.getColumnIndex("is_vpn_pfs_avtive");
        if (indexisPfs != -1 && !cursor.isNull(indexisPfs)) {
            model.setSyncEnabled(cursor.O0(indexisPfs));
        } else {
            model.setSyncEnabled(false);
        }
        int indexcryptCheck = cursor.getColumnIndex("crypt_check");
        if (indexcryptCheck != -1 && !cursor.isNull(indexcryptCheck)) {
            model.setCryptCheck(secureStringConverter.c(cursor.getString(indexcryptCheck)));
        } else {
            model.setCryptCheck(secureStringConverter.c(null));
        }
        int indexhideActivateRemoteNasTeaser = cursor.getColumnIndex("hide_activate_remote_nas_teaser");
        if (indexhideActivateRemoteNasTeaser != -1 && !cursor.isNull(indexhideActivateRemoteNasTeaser)) {
            model.setVpnEnabled(cursor.O0(indexhideActivateRemoteNasTeaser));
        } else {
            model.setVpnEnabled(false);
        }
        int indexremindActivateRemoteNas = cursor.getColumnIndex("remind_activate_remote_nas");
        if (indexremindActivateRemoteNas != -1 && !cursor.isNull(indexremindActivateRemoteNas)) {
            model.setRemindActivateRemoteNas(cursor.O0(indexremindActivateRemoteNas));
        } else {
            model.setRemindActivateRemoteNas(false);
        }
        model.setIpv6Address(cursor.Y("voip_area_code"));
        model.setLastAcmTimestamp(cursor.L("last_gcm_timestamp"));
        model.setLastSeen(cursor.L("last_trigger_timestamp"));
        int indexisMeshedd = cursor.getColumnIndex("is_meshed");
        if (indexisMeshedd != -1 && !cursor.isNull(indexisMeshedd)) {
            model.setMeshed(cursor.O0(indexisMeshedd));
        } else {
            model.setMeshed(false);
        }
        int indexisDslite = cursor.getColumnIndex("is_dslite");
        if (indexisDslite != -1 && !cursor.isNull(indexisDslite)) {
            model.setDSliteEnabled(booleanConverter.c(cursor.getInt(indexisDslite)));
        } else {
            model.setDSliteEnabled(booleanConverter.c(null));
        }
        model.setApiDescriptionCache(cursor.Y("api_description_cache"));
        int indexwanLinkType = cursor.getColumnIndex("wan_link_type");
        // Enums are stored by name(). A stored name that no longer matches a constant makes
        // valueOf throw IllegalArgumentException, which is caught here so the field reads back as
        // null. Renaming or removing a ConnectionMedium constant therefore silently clears
        // existing rows' values on load.
        if (indexwanLinkType != -1 && !cursor.isNull(indexwanLinkType)) {
            try {
                model.wanLinkType = ConnectionMedium.valueOf(cursor.getString(indexwanLinkType));
            } catch (final IllegalArgumentException iae) {
                model.wanLinkType = null;
            }
        } else {
            model.wanLinkType = null;
        }
        int indexwanLinkState = cursor.getColumnIndex("wan_link_state");
        if (indexwanLinkState != -1 && !cursor.isNull(indexwanLinkState)) {
            try {
                model.wanLinkState = LinkState.valueOf(cursor.getString(indexwanLinkState));
            } catch (final IllegalArgumentException iae) {
                model.wanLinkState = null;
            }
        } else {
            model.wanLinkState = null;
        }
        // The bitrates are nullable Longs written with u(). Null is passed as the fallback on
        // read, so the absence of a value survives a round trip.
        model.wanBitrateDownstream = cursor.P("wan_bitrate_downstream", null);
        model.wanBitrateUpstream = cursor.P("wan_bitrate_upstream", null);
        model.wanActiveProvider = cursor.Y("wan_active_provider");
        // Each non-null foreign key triggers its own lookup on the related table's key property,
        // using the stored string. Loading one row can therefore cost up to six further lookups. A
        // missing or NULL key column sets the relation to null without any lookup.
        int indexnasCredentials = cursor.getColumnIndex("nasCredentials");
        if (indexnasCredentials != -1 && !cursor.isNull(indexnasCredentials)) {
            model.setNasCredentials(p_2.c().a(NASCredentials.class).z().w(NASCredentials_Table.macAProperty.d(cursor.getString(indexnasCredentials))).u());
        } else {
            model.setNasCredentials(null);
        }
        int indexvpnCredentials = cursor.getColumnIndex("vpnCredentials");
        if (indexvpnCredentials != -1 && !cursor.isNull(indexvpnCredentials)) {
            model.vpnCredentials = p_2.c().a(VpnCredentials.class).z().w(VpnCredentials_Table.macAddressProperty.d(cursor.getString(indexvpnCredentials))).u();
        } else {
            model.vpnCredentials = null;
        }
        int indexsoapCredentials = cursor.getColumnIndex("soapCredentials");
        if (indexsoapCredentials != -1 && !cursor.isNull(indexsoapCredentials)) {
            model.soapCredentials = p_2.c().a(SoapCredentials.class).z().w(SoapCredentials_Table.macAColumn.d(cursor.getString(indexsoapCredentials))).u();
        } else {
            model.soapCredentials = null;
        }
        int indexguestWifiInfo = cursor.getColumnIndex("guestWifiInfo");
        if (indexguestWifiInfo != -1 && !cursor.isNull(indexguestWifiInfo)) {
            model.setGuestWifiInfo(p_2.c().a(GuestWifiInfo.class).z().w(GuestWifiInfo_Table.macAProperty.d(cursor.getString(indexguestWifiInfo))).u());
        } else {
            model.setGuestWifiInfo(null);
        }
        int indexstorageInfo = cursor.getColumnIndex("storageInfo");
        if (indexstorageInfo != -1 && !cursor.isNull(indexstorageInfo)) {
            model.storageInfo = p_2.c().a(StorageInfo.class).z().w(StorageInfo_Table.macAColumn.d(cursor.getString(indexstorageInfo))).u();
        } else {
            model.storageInfo = null;
        }
        int indexbssidList = cursor.getColumnIndex("bssid_list");
        // There is no else branch: with a missing or NULL `bssid_list`, setBssidList is never
        // called. The model keeps whatever the TelbeVia constructor left, unlike every other
        // nullable field, which is set to null explicitly.
        if (indexbssidList != -1 && !cursor.isNull(indexbssidList)) {
            model.setBssidList(listConverter.c(cursor.getString(indexbssidList)));
        }
        int indexcertificateFingerPrint = cursor.getColumnIndex("certificate_fingerprint");
        if (indexcertificateFingerPrint != -1 && !cursor.isNull(indexcertificateFingerPrint)) {
            model.certificateFingerprint = p_2.c().a(CertificateFingerprint.class).z().w(CertificateFingerprint_Table.macaColumn.d(cursor.getString(indexcertificateFingerPrint))).u();
        } else {
            model.certificateFingerprint = null;
        }
        int indexisFriendlyNameSupported = cursor.getColumnIndex("is_friendly_name_supported");
        if (indexisFriendlyNameSupported != -1 && !cursor.isNull(indexisFriendlyNameSupported)) {
            model.setAutoUpdateEnabled(booleanConverter.c(cursor.getInt(indexisFriendlyNameSupported)));
        } else {
            model.setAutoUpdateEnabled(booleanConverter.c(null));
        }
    }

    /**
     * Binds one TelbeVia into an INSERT whose placeholders begin after position start. Every
     * position must stay in step with the column list in V() and with allProperties. With start 0,
     * `macA` is 1 and `is_friendly_name_supported` is 43. Several getters do not share their
     * column's name: position 3 is the `model` column and takes getExternalIp(). Reorder by
     * position, never by getter name.
     */
    @Override
    public final void a(g_2 statement, TelbeVia model, int start) {
        statement.x(start + 1, model.macAddress);
        // The value passed for `name` is never null: a null name is written as the empty string.
        // Positions 3 and 11 follow the same rule.
        if (model.getName() != null) {
            statement.s(start + 2, model.getName());
        } else {
            statement.s(start + 2, "");
        }
        if (model.getExternalIp() != null) {
            statement.s(start + 3, model.getExternalIp());
        } else {
            statement.s(start + 3, "");
        }
        // A null Boolean stays null instead of becoming 0. This keeps "unknown" distinct from
        // false, matching the null path on read.
        Boolean ddnsEnabled = model.getDdnsEnabled();
        Integer ddnsEnabledValue = ddnsEnabled != null
                ? booleanConverter.a(model.getDdnsEnabled())
                : null;
        statement.u(start + 4, ddnsEnabledValue);
        statement.x(start + 5, model.getSerialNumber());
        statement.x(start + 6, model.getHost2());
        statement.x(start + 7, model.getProductName());
        statement.x(start + 8, model.fritzOsRevision);
        URI uri = model.getUri();
        statement.x(start + 9, uri != null ? uriConverter.a(model.getUri()) : (String) null);
        statement.x(start + 10, model.getLocalIpv6());
        if (model.getIpv4Address() != null) {
            statement.s(start + 11, model.getIpv4Address());
        } else {
            statement.s(start + 11, "");
        }
        statement.f(start + 12, model.isSmartHomeAvailable() ? 1L : 0L);
        statement.f(start + 13, model.getLastTelbeViaUpdateCheck());
        statement.f(start + 14, model.appAvmAddressRegistered ? 1L : 0L);
        SecureString boxAcmSenderId = model.boxAcmSenderId;
        statement.x(start + 15, boxAcmSenderId != null
                ? secureStringConverter.a(boxAcmSenderId) : (String) null);
        SecureString acmEncryptionKey = model.acmEncryptionKey;
        statement.x(start + 16, acmEncryptionKey != null
                ? secureStringConverter.a(acmEncryptionKey) : (String) null);
        statement.f(start + 17, model.isPaired() ? 1L : 0L);
        statement.f(start + 18, model.isHasLoadedTimeline() ? 1L : 0L);
        statement.f(start + 19, model.accessibleFromRemote ? 1L : 0L);
        statement.f(start + 20, model.isAutoVpnActive() ? 1L : 0L);
        statement.f(start + 21, model.isDefault() ? 1L : 0L);
        SecureString cryptCheck = model.getCryptCheck();
        statement.x(start + 22, cryptCheck != null ? secureStringConverter.a(model.getCryptCheck()) : (String) null);
        statement.f(start + 23, model.isUpdateAvailable() ? 1L : 0L);
        statement.f(start + 24, model.isRemindActivateRemoteNas() ? 1L : 0L);
        statement.x(start + 25, model.getDdnsDomain());
        statement.f(start + 26, model.getLastAcmTimestamp());
        statement.f(start + 27, model.getLastUpdated());
        statement.f(start + 28, model.isCertificateValid() ? 1L : 0L);
        Boolean autoUpdateEnabled = model.getAutoUpdateEnabled();
        Integer autoUpdateEnabledValue = autoUpdateEnabled != null ? booleanConverter.a(model.getAutoUpdateEnabled()) : null;
        statement.u(start + 29, autoUpdateEnabledValue);
        statement.x(start + 30, model.getApiDescriptionCache());
        ConnectionMedium connectionMedium = model.wanLinkType;
        // The enum name() is stored as TEXT, so renaming a constant changes what is written and
        // what s() can read back.
        statement.x(start + 31, connectionMedium != null ? connectionMedium.name() : null);
        LinkState linkState = model.wanLinkState;
        statement.x(start + 32, linkState != null ? linkState.name() : null);
        statement.u(start + 33, model.wanBitrateDownstream);
        statement.u(start + 34, model.wanBitrateUpstream);
        statement.x(start + 35, model.wanActiveProvider);
        // The related object's macAddress is stored as the key. When the relation is null, k is
        // called for the position instead, so no key value is written.
        if (model.getNasCredentials2() != null) {
            statement.x(start + 36, model.getNasCredentials2().macAddress);
        } else {
            statement.k(start + 36);
        }
        VpnCredentials vpnCredentials = model.vpnCredentials;
        if (vpnCredentials != null) {
            statement.x(start + 37, vpnCredentials.macAddress);
        } else {
            statement.k(start + 37);
        }
        SoapCredentials soapCredentials = model.soapCredentials;
        if (soapCredentials != null) {
            statement.x(start + 38, soapCredentials.macAddress);
        } else {
            statement.k(start + 38);
        }
        if (model.getGuestWifiInfo() != null) {
            statement.x(start + 39, model.getGuestWifiInfo().macAddress);
        } else {
            statement.k(start + 39);
        }
        StorageInfo storageInfo = model.storageInfo;
        if (storageInfo != null) {
            statement.x(start + 40, storageInfo.macAddress);
        } else {
            statement.k(start + 40);
        }
        // The list column is written only when getMacAddresses() is non-null. The read side leaves
        // the model untouched for NULL.
        statement.x(start + 41, model.getMacAddresses() != null ? listConverter.a(model.getMacAddresses()) : (String) null);
        // This relation stores getFingerprint(), not a MAC address, while s() and l0() look it up
        // through macaColumn. Keep those three places consistent.
        CertificateFingerprint certificateFingerprint = model.certificateFingerprint;
        if (certificateFingerprint != null) {
            statement.x(start + 42, certificateFingerprint.getFingerprint());
        } else {
            statement.k(start +42);
        }
        Boolean remoteEnabled = model.getRemoteEnabled();
        statement.u(start + 43, null != remoteEnabled
                ? booleanConverter.a(model.getRemoteEnabled()) : null);
    }

    /**
     * Binds the same 43 values as a() at fixed positions 1 to 43 for the UPDATE in i0(). Position
     * 44 then repeats `macA` for its WHERE clause. A change to one binder must be made in the
     * other at the same position, or inserts and updates will store different columns.
     */
    @Override
    public final void b(g_2 statement, TelbeVia model) {
        statement.x(1, model.macAddress);
        if (model.getName() != null) {
            statement.s(2, model.getName());
        } else {
            statement.s(2, "");
        }
        if (model.getExternalIp() != null) {
            statement.s(3, model.getExternalIp());
        } else {
            statement.s(3, "");
        }
        Boolean ddnsEnabled = model.getDdnsEnabled();
        Integer ddnsEnabledValue = ddnsEnabled != null
                ? booleanConverter.a(model.getDdnsEnabled())
                : null;
        statement.u(4, ddnsEnabledValue);
        statement.x(5, model.getSerialNumber());
        statement.x(6, model.getHost2());
        statement.x(7, model.getProductName());
        statement.x(8, model.fritzOsRevision);
        URI uri = model.getUri();
        statement.x(9, uri != null ? uriConverter.a(model.getUri()) : (String) null);
        statement.x(10, model.getLocalIpv6());
        if (model.getIpv4Address() != null) {
            statement.s(11, model.getIpv4Address());
        } else {
            statement.s(11, "");
        }
        statement.f(12, model.isSmartHomeAvailable() ? 1L : 0L);
        statement.f(13, model.getLastTelbeViaUpdateCheck());
        statement.f(14, model.appAvmAddressRegistered ? 1L : 0L);
        SecureString boxAcmSenderId = model.boxAcmSenderId;
        statement.x(15, boxAcmSenderId != null
                ? secureStringConverter.a(boxAcmSenderId) : (String) null);
        SecureString acmEncryptionKey = model.acmEncryptionKey;
        statement.x(16, acmEncryptionKey != null
                ? secureStringConverter.a(acmEncryptionKey) : (String) null);
        statement.f(17, model.isPaired() ? 1L : 0L);
        statement.f(18, model.isHasLoadedTimeline() ? 1L : 0L);
        statement.f(19, model.accessibleFromRemote ? 1L : 0L);
        statement.f(20, model.isAutoVpnActive() ? 1L : 0L);
        statement.f(21, model.isDefault() ? 1L : 0L);
        SecureString cryptCheck = model.getCryptCheck();
        statement.x(22, cryptCheck != null ? secureStringConverter.a(model.getCryptCheck()) : (String) null);
        statement.f(23, model.isUpdateAvailable() ? 1L : 0L);
        statement.f(24, model.isRemindActivateRemoteNas() ? 1L : 0L);
        statement.x(25, model.getDdnsDomain());
        statement.f(26, model.getLastAcmTimestamp());
        statement.f(27, model.getLastUpdated());
        statement.f(28, model.isCertificateValid() ? 1L : 0L);
        Boolean autoUpdateEnabled = model.getAutoUpdateEnabled();
        Integer autoUpdateEnabledValue = autoUpdateEnabled != null ? booleanConverter.a(model.getAutoUpdateEnabled()) : null;
        statement.u(29, autoUpdateEnabledValue);
        statement.x(30, model.getApiDescriptionCache());
        ConnectionMedium connectionMedium = model.wanLinkType;
        statement.x(31, connectionMedium != null ? connectionMedium.name() : null);
        LinkState linkState = model.wanLinkState;
        statement.x(32, linkState != null ? linkState.name() : null);
        statement.u(33, model.wanBitrateDownstream);
        statement.u(34, model.wanBitrateUpstream);
        statement.x(35, model.wanActiveProvider);
        if (model.getNasCredentials2() != null) {
            statement.x(36, model.getNasCredentials2().macAddress);
        } else {
            statement.k(36);
        }
        VpnCredentials vpnCredentials = model.vpnCredentials;
        if (vpnCredentials != null) {
            statement.x(37, vpnCredentials.macAddress);
        } else {
            statement.k(37);
        }
        SoapCredentials soapCredentials = model.soapCredentials;
        if (soapCredentials != null) {
            statement.x(38, soapCredentials.macAddress);
        } else {
            statement.k(38);
        }
        if (model.getGuestWifiInfo() != null) {
            statement.x(39, model.getGuestWifiInfo().macAddress);
        } else {
            statement.k(39);
        }
        StorageInfo storageInfo = model.storageInfo;
        if (storageInfo != null) {
            statement.x(40, storageInfo.macAddress);
        } else {
            statement.k(40);
        }
        statement.x(41, model.getMacAddresses() != null ? listConverter.a(model.getMacAddresses()) : (String) null);
        CertificateFingerprint certificateFingerprint = model.certificateFingerprint;
        if (certificateFingerprint != null) {
            statement.x(42, certificateFingerprint.getFingerprint());
        } else {
            statement.k(42);
        }
        Boolean remoteEnabled = model.getRemoteEnabled();
        statement.u(43, null != remoteEnabled
                ? booleanConverter.a(model.getRemoteEnabled()) : null);
        // primary key for the WHERE clause of the update statement
        statement.x(44, model.macAddress);
    }

    /**
     * The DELETE statement from Z() has a single placeholder, for `macA`.
     */
    @Override
    public final void e(g_2 statement, TelbeVia model) {
        statement.x(1, model.macAddress);
    }

    /**
     * Row existence depends only on the primary key condition from n(). The other columns play no
     * part.
     */
    @Override
    public final boolean i(TelbeVia model, i_2 wrapper) {
        return p_2.d().a(TelbeVia.class).z(n(model)).l(wrapper);
    }

    /**
     * Reloads only the six foreign-key relations from the cursor, using the same lookups as the
     * end of s(). The two copies must stay identical in column names and key properties.
     */
    @Override
    public final void l0(TelbeVia model, j_2 cursor) {
        int indexnasCredentials = cursor.getColumnIndex("nasCredentials");
        if (indexnasCredentials != -1 && !cursor.isNull(indexnasCredentials)) {
            model.setNasCredentials(p_2.c().a(NASCredentials.class).z().w(NASCredentials_Table.macAProperty.d(cursor.getString(indexnasCredentials))).u());
        } else {
            model.setNasCredentials(null);
        }

        int indexvpnCredentials = cursor.getColumnIndex("vpnCredentials");
        if (indexvpnCredentials != -1 && !cursor.isNull(indexvpnCredentials)) {
            model.vpnCredentials = p_2.c().a(VpnCredentials.class).z().w(VpnCredentials_Table.macAddressProperty.d(cursor.getString(indexvpnCredentials))).u();
        } else {
            model.vpnCredentials = null;
        }
        int indexsoapCredentials = cursor.getColumnIndex("soapCredentials");
        if (indexsoapCredentials != -1 && !cursor.isNull(indexsoapCredentials)) {
            model.soapCredentials = p_2.c().a(SoapCredentials.class).z().w(SoapCredentials_Table.macAColumn.d(cursor.getString(indexsoapCredentials))).u();
        } else {
            model.soapCredentials = null;
        }
        int indexguestWifiInfo = cursor.getColumnIndex("guestWifiInfo");
        if (indexguestWifiInfo != -1 && !cursor.isNull(indexguestWifiInfo)) {
            model.setGuestWifiInfo(p_2.c().a(GuestWifiInfo.class).z().w(GuestWifiInfo_Table.macAProperty.d(cursor.getString(indexguestWifiInfo))).u());
        } else {
            model.setGuestWifiInfo(null);
        }
        int indexstorageInfo = cursor.getColumnIndex("storageInfo");
        if (indexstorageInfo != -1 && !cursor.isNull(indexstorageInfo)) {
            model.storageInfo = p_2.c().a(StorageInfo.class).z().w(StorageInfo_Table.macAColumn.d(cursor.getString(indexstorageInfo))).u();
        } else {
            model.storageInfo = null;
        }
        int indexcertificateFingerprint = cursor.getColumnIndex("certificate_fingerprint");
        if (indexcertificateFingerprint != -1 && !cursor.isNull(indexcertificateFingerprint)) {
            model.certificateFingerprint = p_2
                    .c().a(CertificateFingerprint.class).z().w(CertificateFingerprint_Table.macaColumn.d(
                            cursor.getString(indexcertificateFingerprint))).u();
        } else {
            model.certificateFingerprint = null;
        }
    }

    @Override
    protected F7.b_2<TelbeVia> E() {
        return new F7.b_2<>(f0());
    }

    @Override
    public final E7.c_2 f() {
        return new E7.f_2<>(k());
    }

    @Override
    public final E7.h_2 g() {
        return new E7.g_2<>(k());
    }

    /**
     * The primary key is handed to e0().d before the base delete runs, so the key is still
     * readable from the model at that point.
     */
    @Override
    public final boolean I(TelbeVia model) {
        e0().d(S(model));
        return super.I(model);
    }

    /**
     * Same ordering as I(): the key is handed over first, then the wrapper-based delete runs.
     */
    @Override
    public final boolean J(TelbeVia model, i_2 wrapper) {
        e0().d(S(model));
        return super.J(model, wrapper);
    }

    /**
     * The key is read only after the base call returns, then the model goes to e0().a. The base
     * result is returned unchanged.
     */
    @Override
    public final long k0(TelbeVia model, i_2 wrapper) {
        long result = super.k0(model, wrapper);
        e0().a(S(model), model);
        return result;
    }

    /**
     * Same pattern as k0(): the base call runs first, then the model and its key go to e0().a.
     */
    @Override
    public final boolean m0(TelbeVia model) {
        boolean retVal = super.m0(model);
        e0().a(S(model), model);
        return retVal;
    }

    @Override
    public final boolean n0(TelbeVia model, i_2 wrapper) {
        boolean retVal = super.n0(model, wrapper);
        e0().a(S(model), model);
        return retVal;
    }

    /**
     * Each non-null related object gets s1 called with the same wrapper. Null relations are
     * skipped, and the order follows the foreign-key columns.
     */
    @Override
    public final void o0(TelbeVia model, i_2 wrapper) {
        if (model.getNasCredentials2() != null) {
            model.getNasCredentials2().s1(wrapper);
        }
        if (model.vpnCredentials != null) {
            model.vpnCredentials.s1(wrapper);
        }
        if (model.soapCredentials != null) {
            model.soapCredentials.s1(wrapper);
        }
        if (model.getGuestWifiInfo() != null) {
            model.getGuestWifiInfo().s1(wrapper);
        }
        if (model.storageInfo != null) {
            model.storageInfo.s1(wrapper);
        }
        if (model.certificateFingerprint != null) {
            model.certificateFingerprint.s1(wrapper);
        }
    }

    @Override
    public final boolean t0(TelbeVia model) {
        boolean retVal = super.t0(model);
        e0().a(S(model), model);
        return retVal;
    }

    @Override
    public final boolean u0(TelbeVia model, i_2 wrapper) {
        boolean retVal = super.u0(model, wrapper);
        e0().a(S(model), model);
        return retVal;
    }

    /**
     * The value returned here is the key passed to e0() in every override above.
     */
    @Override
    public final Object S(TelbeVia object) {
        return getPrimaryKeyValue(object);
    }
}
