/*
 * Adapts the TelbeVia model to a DBFlow SQLite table keyed by the TEXT column `macA`. It supplies
 * the create, insert, update and delete SQL, binds a model into those statements by position, and
 * fills a model from a cursor row by column name. Six columns hold the key of a row in another
 * table: saveForeignKeys saves those related models, the binders store only their keys, and
 * loadFromCursor and reloadRelationships fetch each one back with its own query. Caching is on, so
 * the overridden load, insert, save, update and delete methods keep the model cache keyed by
 * `macA`, and the cacheable loaders read from it.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import app.converter.StringListConverter;
import app.converter.SecureStringConverter;
import app.converter.UriConverter;

import app.network4.ConnectionMedium;
import app.network4.LinkState;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.net.URI;
import java.util.List;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * Maps TelbeVia to the `TelbeVia` table: column properties, SQL text, statement binding and cursor
 * loading. Column order is shared across getCompiledStatementQuery(), getUpdateStatementQuery(), getCreationQuery(), allProperties and both binders.
 */
public final class TelbeVia_Table extends ModelAdapter<TelbeVia> {

    /**
     * Turns the model's list of strings into the single TEXT value of `bssid_list` and back. It is
     * read by both binders, by loadFromCursor and, through bssidListProperty, by query code.
     */
    private final StringListConverter listConverter;
    /**
     * Converts the model's java.net.URI to the TEXT stored in `box_uri` and back. The constructor
     * takes it from holder by URI.class, and its cast requires that registered converter to be a
     * UriConverter.
     */
    private final UriConverter uriConverter;
    /**
     * One instance serves all three SecureString columns, which are positions 15, 16 and 22 in the
     * binders. The constructor cast requires holder's converter for SecureString.class to be a
     * SecureStringConverter.
     */
    private final SecureStringConverter secureStringConverter;
    /**
     * Maps only the three nullable Boolean columns `isMeshProduct`, `is_dslite` and
     * `is_friendly_name_supported` to INTEGER and back. The other boolean columns bypass it and
     * are written as 1L or 0L directly.
     */
    private final com.raizlabs.android.dbflow.converter.BooleanConverter booleanConverter;
    /**
     * Primary key column: getPrimaryConditionClause builds its WHERE condition from this property,
     * and the same value is the model cache key.
     */
    public static final Property<String> macAProperty = new Property<>(
            TelbeVia.class, "macA");
    public static final Property<String> nameProperty = new Property<>(
            TelbeVia.class, "name");
    public static final Property<String> modelProperty = new Property<>(
            TelbeVia.class, "model");
    /**
     * Converted columns fetch their converter through the TelbeVia_Table instance for modelClass
     * each time they are used. That reaches the converter fields assigned in the constructor,
     * which a static initializer cannot see directly.
     */
    public static final TypeConvertedProperty<Integer, Boolean> isMeshProductProperty = new TypeConvertedProperty<>(
            TelbeVia.class, "isMeshProduct", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.getModelAdapter(modelClass)).booleanConverter;
                }
            });
    public static final Property<String> originModelNameProperty = new Property<>(
            TelbeVia.class, "origin_model_name");
    public static final Property<String> udnProperty = new Property<>(
            TelbeVia.class, "udn");
    public static final Property<String> fritzOsVersionProperty = new Property<>(
            TelbeVia.class, "fritz_os_version");
    public static final Property<String> fritzOsRevisionProperty = new Property<>(
            TelbeVia.class, "fritz_os_revision");
    /**
     * Typed as String in the database and URI in the model. Like the other converted properties,
     * its getter resolves the converter through the registered adapter instead of through a static
     * reference.
     */
    public static final TypeConvertedProperty<String, URI> boxUriProperty = new TypeConvertedProperty<>(
            TelbeVia.class, "box_uri", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.getModelAdapter(modelClass)).uriConverter;
                }
            });
    public static final Property<String> appIdProperty = new Property<>(
            TelbeVia.class, "app_id");
    public static final Property<String> appDisplayNameProperty = new Property<>(
            TelbeVia.class, "app_display_name");
    public static final Property<Boolean> canSmarthomeProperty = new Property<>(
            TelbeVia.class, "can_smarthome");
    /**
     * The one-argument getLongOrDefault in loadFromCursor reads a missing or NULL value as 0, and
     * the binders use bindLong, so they never write NULL here.
     */
    public static final Property<Long> lastTelbeViaUpdateCheckProperty = new Property<>(
            TelbeVia.class, "last_fritz_box_update_check");
    public static final Property<Boolean> appAvmRegisteredProperty = new Property<>(
            TelbeVia.class, "app_avm_registered");
    /**
     * This property and the next both go through the single secureStringConverter field, as does
     * cryptCheckProperty further down.
     */
    public static final TypeConvertedProperty<String, SecureString> boxGcmIdProperty = new TypeConvertedProperty<>(
            TelbeVia.class, "box_gcm_id", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.getModelAdapter(modelClass)).secureStringConverter;
                }
            });
    public static final TypeConvertedProperty<String, SecureString> gcmKeyProperty = new TypeConvertedProperty<>(
            TelbeVia.class, "gcm_key", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.getModelAdapter(modelClass)).secureStringConverter;
                }
            });
    public static final Property<Boolean> hasLoadedSmarthomeProperty = new Property<>(
            TelbeVia.class, "has_loaded_smarthome");
    public static final Property<Boolean> hasLoadedTimelineProperty = new Property<>(
            TelbeVia.class, "has_loaded_timeline");
    public static final Property<Boolean> accessableFromRemoteProperty = new Property<>(
            TelbeVia.class, "accessable_from_remote");
    public static final Property<Boolean> isAutoVpnActiveProperty = new Property<>(
            TelbeVia.class, "is_auto_vpn_active");
    public static final Property<Boolean> isVpnPfsActiveProperty = new Property<>(
            TelbeVia.class, "is_vpn_pfs_avtive");
    public static final TypeConvertedProperty<String, SecureString> cryptCheckProperty = new TypeConvertedProperty<>(
            TelbeVia.class, "crypt_check", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.getModelAdapter(modelClass)).secureStringConverter;
                }
            });
    public static final Property<Boolean> hideActivateRemoteNasTeaserProperty = new Property<>(
            TelbeVia.class, "hide_activate_remote_nas_teaser");
    public static final Property<Boolean> remindActivateRemoteNasProperty = new Property<>(
            TelbeVia.class, "remind_activate_remote_nas");
    public static final Property<String> voipAreaCodeProperty = new Property<>(
            TelbeVia.class, "voip_area_code");
    public static final Property<Long> lastGcmTimestampProperty = new Property<>(
            TelbeVia.class, "last_gcm_timestamp");
    public static final Property<Long> lastTriggerTimestampProperty = new Property<>(
            TelbeVia.class, "last_trigger_timestamp");
    /**
     * Plain flag, unlike isDsliteProperty below: the binders write 1L or 0L and the loader turns
     * NULL into false, so a null never round-trips through this column.
     */
    public static final Property<Boolean> isMeshedProperty = new Property<>(
            TelbeVia.class, "is_meshed");
    /**
     * Nullable Boolean stored as INTEGER through booleanConverter. A null model value is bound as
     * SQL NULL by bindNumberOrNull, not as 0.
     */
    public static final TypeConvertedProperty<Integer, Boolean> isDsliteProperty = new TypeConvertedProperty<>(
            TelbeVia.class, "is_dslite", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.getModelAdapter(modelClass)).booleanConverter;
                }
            });
    /**
     * Read with getStringOrDefault without a default, so NULL stays null. The `name`, `model` and
     * `app_display_name` columns differ: they come back as an empty string.
     */
    public static final Property<String> apiDescriptionCacheProperty = new Property<>(
            TelbeVia.class, "api_description_cache");
    /**
     * Enum columns: the binders store ConnectionMedium.name() as TEXT, and loadFromCursor rebuilds
     * the value with valueOf, turning a stored name that matches no constant into null.
     */
    public static final WrapperProperty<String, ConnectionMedium> wanLinkTypeProperty = new WrapperProperty<>(
            TelbeVia.class, "wan_link_type");
    public static final WrapperProperty<String, LinkState> wanLinkStateProperty = new WrapperProperty<>(
            TelbeVia.class, "wan_link_state");
    /**
     * Nullable Long: it is loaded with an explicit null default and bound with bindNumberOrNull,
     * so an unset bitrate comes back from a save and reload as null rather than 0.
     */
    public static final Property<Long> wanBitrateDownstreamProperty = new Property<>(
            TelbeVia.class, "wan_bitrate_downstream");
    public static final Property<Long> wanBitrateUpstreamProperty = new Property<>(
            TelbeVia.class, "wan_bitrate_upstream");
    public static final Property<String> wanActiveProviderProperty = new Property<>(
            TelbeVia.class, "wan_active_provider");
    /**
     * This column, the next four and `certificate_fingerprint` hold the key of a row in another
     * table rather than data. getCreationQuery declares the references, and saveForeignKeys writes
     * the related rows.
     */
    public static final Property<String> nasCredentialsProperty = new Property<>(
            TelbeVia.class, "nasCredentials");
    public static final Property<String> vpnCredentialsProperty = new Property<>(
            TelbeVia.class, "vpnCredentials");
    public static final Property<String> soapCredentialsProperty = new Property<>(
            TelbeVia.class, "soapCredentials");
    public static final Property<String> guestWifiInfoProperty = new Property<>(
            TelbeVia.class, "guestWifiInfo");
    public static final Property<String> storageInfoProperty = new Property<>(
            TelbeVia.class, "storageInfo");
    /**
     * Stored as a single TEXT column through StringListConverter, which the constructor creates directly
     * instead of looking it up in holder.
     */
    public static final TypeConvertedProperty<String, List<String>> bssidListProperty = new TypeConvertedProperty<>(
            TelbeVia.class, "bssid_list", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.getModelAdapter(modelClass)).listConverter;
                }
            });
    /**
     * Foreign key column that the binders fill from the related object's getFingerprint(). The
     * other five foreign keys take a MAC address field instead.
     */
    public static final Property<String> certificateFingerprintProperty = new Property<>(
            TelbeVia.class, "certificate_fingerprint");
    public static final TypeConvertedProperty<Integer, Boolean> isFriendlyNameSupportedProperty = new TypeConvertedProperty<>(
            TelbeVia.class, "is_friendly_name_supported", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((TelbeVia_Table) FlowManager.getModelAdapter(modelClass)).booleanConverter;
                }
            });
    /**
     * Listed in table column order, the same order getCompiledStatementQuery(), getUpdateStatementQuery() and getCreationQuery() use.
     */
    public static final IProperty[] allProperties = {macAProperty, nameProperty, modelProperty,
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
     * Needs a holder whose converters for URI, SecureString and Boolean are already registered. A
     * converter of another type than the one cast to fails with ClassCastException while the
     * adapter is being built.
     */
    public TelbeVia_Table(com.raizlabs.android.dbflow.config.DatabaseHolder holder,
            com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        listConverter = new StringListConverter();
        uriConverter = (UriConverter) holder.getTypeConverterForClass(URI.class);
        secureStringConverter = (SecureStringConverter) holder.getTypeConverterForClass(SecureString.class);
        booleanConverter = (com.raizlabs.android.dbflow.converter.BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
    }

    @Override
    public final Class<TelbeVia> getModelClass() {
        return TelbeVia.class;
    }

    @Override
    public final String getTableName() {
        // Backticks are part of the returned name, so callers can splice it straight into SQL
        // text.
        return "`TelbeVia`";
    }

    public final Object getPrimaryKeyValue(TelbeVia model) {
        return model.macAddressField;
    }

    @Override
    public final boolean cachingEnabled() {
        // Enables the model cache that createSingleModelLoader and createListModelLoader consult
        // and that the add and remove calls in the overrides below maintain.
        return true;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(TelbeVia model) {
        // The clause is `macA` equal to the model's key. exists() counts rows with it, and the
        // base update and delete use it to find the row.
        OperatorGroup result = OperatorGroup.clause();
        result.and(macAProperty.eq((model.macAddressField)));
        return result;
    }

    @Override
    public final String[] getCachingColumns() {
        // Must name the column that getCachingColumnValueFromCursor reads and that getCachingId
        // mirrors, so that a cursor row and a saved model resolve to one cache key.
        return new String[]{"`macA`"};
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Its one placeholder is filled by bindToDeleteStatement with the same key.
        return "DELETE FROM `TelbeVia` WHERE `macA`=?";
    }

    /**
     * 43 columns and 43 placeholders, grouped 10+10+10+10+3. Adding a column means updating this
     * list, the placeholders, getUpdateStatementQuery(), getCreationQuery(), allProperties, a(), b() and s() together.
     */
    @Override
    public final String getCompiledStatementQuery() {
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
     * Same 43 columns as getCompiledStatementQuery(), plus one WHERE placeholder, so the statement takes 44 parameters in
     * total. `macA` is also rewritten with the value bound at position 1.
     */
    @Override
    public final String getUpdateStatementQuery() {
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
    public final String getCreationQuery() {
        // Column types follow the binders: flags, longs and the three converter-backed Boolean
        // columns are INTEGER, while URI, SecureString, enum, list and foreign-key columns are
        // TEXT. Because of IF NOT EXISTS, a table already on disk keeps its old shape, so a column
        // added here does not reach it. FlowManager.getTableName runs for six related classes each
        // time this string is built, so those models must be known to FlowManager.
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
                + FlowManager.getTableName(NASCredentials.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`vpnCredentials`) REFERENCES "
                + FlowManager.getTableName(VpnCredentials.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`soapCredentials`) REFERENCES "
                + FlowManager.getTableName(SoapCredentials.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`guestWifiInfo`) REFERENCES "
                + FlowManager.getTableName(GuestWifiInfo.class) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`storageInfo`) REFERENCES "
                + FlowManager.getTableName(StorageInfo.class) + "(`maca`) ON UPDATE NO ACTION ON DELETE CASCADE, "
                + "FOREIGN KEY(`certificate_fingerprint`) REFERENCES "
                + FlowManager.getTableName(CertificateFingerprint.class) + "(`maca`) ON UPDATE NO ACTION ON DELETE CASCADE" +
                ");";
    }

    /**
     * The base load runs first, so the key passed to getModelCache().a comes from the freshly filled model.
     */
    @Override
    public final void load(TelbeVia model, DatabaseWrapper wrapper) {
        super.load(model, wrapper);
        // Stores this same instance under its `macA` key, so later cacheable loads of that key
        // hand back this object.
        getModelCache().addModel(getCachingId(model), model);
    }

    @Override
    public final int getCacheSize() {
        // Size handed to the model cache that the base adapter creates for this table.
        return 5;
    }

    @Override
    public final TelbeVia newInstance() {
        // The loaders call this to get a blank TelbeVia before loadFromCursor fills it, so
        // constructor defaults remain wherever loadFromCursor assigns nothing.
        return new TelbeVia();
    }

    @Override
    public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        // The cacheable loaders look this value up in the model cache. On a hit they call
        // reloadRelationships on the cached instance instead of loadFromCursor, so queries through
        // them must select `macA`.
        return cursor.getString(cursor.getColumnIndex("macA"));
    }

    /**
     * Fills a TelbeVia from the current cursor row by column name, not position. For nullable
     * columns, a column missing from the cursor (index -1) and a SQL NULL are handled the same
     * way. Setters again do not share their column's name: `origin_model_name` goes to setPassword
     * and `udn` to setBranoLiaDomain. Keep these pairings matched to the ones in a() and b().
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, TelbeVia model) {
        // The one-argument getStringOrDefault yields null when the column is absent or NULL. The
        // key is assigned to the field directly, with no setter.
        model.macAddressField = cursor.getStringOrDefault("macA");
        // A missing or NULL name becomes an empty string. This matches the binders, which write an
        // empty string for a null name, so `name` never reads back as null.
        model.setName(cursor.getStringOrDefault("name", ""));
        model.setModel(cursor.getStringOrDefault("model", ""));
        // Nullable Boolean: the INTEGER goes through booleanConverter. A missing column and a NULL
        // both take the converter's result for null, not a fixed false.
        int indexisMeshProduct = cursor.getColumnIndex("isMeshProduct");
        if (indexisMeshProduct != -1 && !cursor.isNull(indexisMeshProduct)) {
            model.setMeshProduct(booleanConverter.getModelValue(cursor.getInt(indexisMeshProduct)));
        } else {
            model.setMeshProduct(booleanConverter.getModelValue(null));
        }
        model.setOriginModelName(cursor.getStringOrDefault("origin_model_name"));
        model.setUdn(cursor.getStringOrDefault("udn"));
        model.setFritzOsVersion(cursor.getStringOrDefault("fritz_os_version"));
        // The revision is assigned as a field while its neighbours use setters, so no setter logic
        // runs for it.
        model.fritzOsRevision = cursor.getStringOrDefault("fritz_os_revision");
        // The stored TEXT reaches uriConverter only when present. Otherwise the converter is still
        // called with null, so uriField always comes from the converter.
        int indexuri = cursor.getColumnIndex("box_uri");
        if (indexuri != -1 && !cursor.isNull(indexuri)) {
            model.uriField = uriConverter.getModelValue(cursor.getString(indexuri));
        } else {
            model.uriField = uriConverter.getModelValue(null);
        }
        model.setAppId(cursor.getStringOrDefault("app_id"));
        model.setAppDisplayName(cursor.getStringOrDefault("app_display_name", ""));
        // Flag read with getBoolean: a missing or NULL value becomes false, never null. The same
        // holds for each getBoolean block below.
        int indextrueHost = cursor.getColumnIndex("can_smarthome");
        if (indextrueHost != -1 && !cursor.isNull(indextrueHost)) {
            model.setSmartHomeAvailable(cursor.getBoolean(indextrueHost));
        } else {
            model.setSmartHomeAvailable(false);
        }
        // The one-argument getLongOrDefault gives 0 for a missing or NULL value, so the model sees
        // 0 rather than null.
        model.setLastTelbeViaUpdateCheck(cursor.getLongOrDefault("last_fritz_box_update_check"));
        int indexhasSyncEnabled = cursor.getColumnIndex("app_avm_registered");
        if (indexhasSyncEnabled != -1 && !cursor.isNull(indexhasSyncEnabled)) {
            model.isAppAvmAddressRegistered = cursor.getBoolean(indexhasSyncEnabled);
        } else {
            model.isAppAvmAddressRegistered = false;
        }
        // Both branches call secureStringConverter, and the else branch passes null. The field for
        // a missing value is therefore whatever the converter returns for null.
        int indexsenderId = cursor.getColumnIndex("box_gcm_id");
        if (indexsenderId != -1 && !cursor.isNull(indexsenderId)) {
            model.boxAcmSenderIdField = secureStringConverter.getModelValue(cursor.getString(indexsenderId));
        } else {
            model.boxAcmSenderIdField = secureStringConverter.getModelValue(null);
        }
        int indexencryptionKey = cursor.getColumnIndex("gcm_key");
        if (indexencryptionKey != -1 && !cursor.isNull(indexencryptionKey)) {
            model.acmEncryptionKeyField = secureStringConverter.getModelValue(cursor.getString(indexencryptionKey));
        } else {
            model.acmEncryptionKeyField = secureStringConverter.getModelValue(null);
        }
        int indexisRemoteEnabled = cursor.getColumnIndex("has_loaded_smarthome");
        if (indexisRemoteEnabled != -1 && !cursor.isNull(indexisRemoteEnabled)) {
            model.setHasLoadedSmartHome(cursor.getBoolean(indexisRemoteEnabled));
        } else {
            model.setHasLoadedSmartHome(false);
        }
        int indexhasLoadedTimeline = cursor.getColumnIndex("has_loaded_timeline");
        if (indexhasLoadedTimeline != -1 && !cursor.isNull(indexhasLoadedTimeline)) {
            model.setHasLoadedTimeline(cursor.getBoolean(indexhasLoadedTimeline));
        } else {
            model.setHasLoadedTimeline(false);
        }
        int indexisAccessibleFromRemote = cursor.getColumnIndex("accessable_from_remote");
        if (indexisAccessibleFromRemote != -1 && !cursor.isNull(indexisAccessibleFromRemote)) {
            model.isAccessibleFromRemoteField = cursor.getBoolean(indexisAccessibleFromRemote);
        } else {
            model.isAccessibleFromRemoteField = false;
        }
        int indexisAutoVpnActive = cursor.getColumnIndex("is_auto_vpn_active");
        if (indexisAutoVpnActive != -1 && !cursor.isNull(indexisAutoVpnActive)) {
            model.setAutoVpnActive(cursor.getBoolean(indexisAutoVpnActive));
        } else {
            model.setAutoVpnActive(false);
        }
        int indexisPfs = cursor.getColumnIndex("is_vpn_pfs_avtive");
        if (indexisPfs != -1 && !cursor.isNull(indexisPfs)) {
            model.setVpnPfsActive(cursor.getBoolean(indexisPfs));
        } else {
            model.setVpnPfsActive(false);
        }
        int indexcryptCheck = cursor.getColumnIndex("crypt_check");
        if (indexcryptCheck != -1 && !cursor.isNull(indexcryptCheck)) {
            model.setCryptCheck(secureStringConverter.getModelValue(cursor.getString(indexcryptCheck)));
        } else {
            model.setCryptCheck(secureStringConverter.getModelValue(null));
        }
        int indexhideActivateRemoteNasTeaser = cursor.getColumnIndex("hide_activate_remote_nas_teaser");
        if (indexhideActivateRemoteNasTeaser != -1 && !cursor.isNull(indexhideActivateRemoteNasTeaser)) {
            model.setHideActivateRemoteNasTeaser(cursor.getBoolean(indexhideActivateRemoteNasTeaser));
        } else {
            model.setHideActivateRemoteNasTeaser(false);
        }
        int indexremindActivateRemoteNas = cursor.getColumnIndex("remind_activate_remote_nas");
        if (indexremindActivateRemoteNas != -1 && !cursor.isNull(indexremindActivateRemoteNas)) {
            model.setRemindActivateRemoteNas(cursor.getBoolean(indexremindActivateRemoteNas));
        } else {
            model.setRemindActivateRemoteNas(false);
        }
        model.setVoipAreaCode(cursor.getStringOrDefault("voip_area_code"));
        // Same 0 default as the update-check timestamp above. The trigger timestamp on the next
        // line follows the same rule.
        model.setLastAcmTimestamp(cursor.getLongOrDefault("last_gcm_timestamp"));
        model.setLastTriggerTimestamp(cursor.getLongOrDefault("last_trigger_timestamp"));
        // Read with getBoolean like the flags above, while `is_dslite` just below goes through
        // booleanConverter and can come back null.
        int indexisMeshedd = cursor.getColumnIndex("is_meshed");
        if (indexisMeshedd != -1 && !cursor.isNull(indexisMeshedd)) {
            model.setMeshed(cursor.getBoolean(indexisMeshedd));
        } else {
            model.setMeshed(false);
        }
        int indexisDslite = cursor.getColumnIndex("is_dslite");
        if (indexisDslite != -1 && !cursor.isNull(indexisDslite)) {
            model.setDSliteEnabled(booleanConverter.getModelValue(cursor.getInt(indexisDslite)));
        } else {
            model.setDSliteEnabled(booleanConverter.getModelValue(null));
        }
        model.setApiDescriptionCache(cursor.getStringOrDefault("api_description_cache"));
        // valueOf throws IllegalArgumentException for any name that matches no ConnectionMedium
        // constant, for example a stored name whose letter case differs from the constant's. The
        // catch turns that into null rather than failing the whole row.
        int indexwanLinkType = cursor.getColumnIndex("wan_link_type");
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
        // The two-argument form with a null default keeps a missing bitrate as null. The timestamp
        // columns, by contrast, read 0.
        model.wanBitrateDownstream = cursor.getLongOrDefault("wan_bitrate_downstream", null);
        model.wanBitrateUpstream = cursor.getLongOrDefault("wan_bitrate_upstream", null);
        model.wanActiveProvider = cursor.getStringOrDefault("wan_active_provider");
        // Each foreign key costs one extra SELECT per loaded row. The stored key is matched
        // against the related table's key property, and querySingle gives the first match, or null
        // when no row matches, so a dangling key loads as null.
        int indexnasCredentials = cursor.getColumnIndex("nasCredentials");
        if (indexnasCredentials != -1 && !cursor.isNull(indexnasCredentials)) {
            model.setNasCredentials2(SQLite.select().from(NASCredentials.class).where().and(NASCredentials_Table.macAProperty.eq(cursor.getString(indexnasCredentials))).querySingle());
        } else {
            model.setNasCredentials2(null);
        }
        int indexvpnCredentials = cursor.getColumnIndex("vpnCredentials");
        if (indexvpnCredentials != -1 && !cursor.isNull(indexvpnCredentials)) {
            model.vpnCredentialsField = SQLite.select().from(VpnCredentials.class).where().and(VpnCredentials_Table.macAddressProperty.eq(cursor.getString(indexvpnCredentials))).querySingle();
        } else {
            model.vpnCredentialsField = null;
        }
        int indexsoapCredentials = cursor.getColumnIndex("soapCredentials");
        if (indexsoapCredentials != -1 && !cursor.isNull(indexsoapCredentials)) {
            model.soapCredentialsField = SQLite.select().from(SoapCredentials.class).where().and(SoapCredentials_Table.macAColumn.eq(cursor.getString(indexsoapCredentials))).querySingle();
        } else {
            model.soapCredentialsField = null;
        }
        int indexguestWifiInfo = cursor.getColumnIndex("guestWifiInfo");
        if (indexguestWifiInfo != -1 && !cursor.isNull(indexguestWifiInfo)) {
            model.setGuestWifiInfo(SQLite.select().from(GuestWifiInfo.class).where().and(GuestWifiInfo_Table.macAProperty.eq(cursor.getString(indexguestWifiInfo))).querySingle());
        } else {
            model.setGuestWifiInfo(null);
        }
        int indexstorageInfo = cursor.getColumnIndex("storageInfo");
        if (indexstorageInfo != -1 && !cursor.isNull(indexstorageInfo)) {
            model.storageInfoField = SQLite.select().from(StorageInfo.class).where().and(StorageInfo_Table.macAColumn.eq(cursor.getString(indexstorageInfo))).querySingle();
        } else {
            model.storageInfoField = null;
        }
        int indexbssidList = cursor.getColumnIndex("bssid_list");
        // There is no else branch: with a missing or NULL `bssid_list`, setBssidList is never
        // called. The model keeps whatever the TelbeVia constructor left, unlike every other
        // nullable field, which is set to null explicitly.
        if (indexbssidList != -1 && !cursor.isNull(indexbssidList)) {
            model.setBssidList(listConverter.getModelValue(cursor.getString(indexbssidList)));
        }
        int indexcertificateFingerPrint = cursor.getColumnIndex("certificate_fingerprint");
        if (indexcertificateFingerPrint != -1 && !cursor.isNull(indexcertificateFingerPrint)) {
            model.certificateFingerprintField = SQLite.select().from(CertificateFingerprint.class).where().and(CertificateFingerprint_Table.macaColumn.eq(cursor.getString(indexcertificateFingerPrint))).querySingle();
        } else {
            model.certificateFingerprintField = null;
        }
        int indexisFriendlyNameSupported = cursor.getColumnIndex("is_friendly_name_supported");
        if (indexisFriendlyNameSupported != -1 && !cursor.isNull(indexisFriendlyNameSupported)) {
            model.setFriendlyNameSupported(booleanConverter.getModelValue(cursor.getInt(indexisFriendlyNameSupported)));
        } else {
            model.setFriendlyNameSupported(booleanConverter.getModelValue(null));
        }
    }

    /**
     * Binds one TelbeVia into an INSERT whose placeholders begin after position start. Every
     * position must stay in step with the column list in getCompiledStatementQuery() and with allProperties. With start 0,
     * `macA` is 1 and `is_friendly_name_supported` is 43. Several getters do not share their
     * column's name: position 3 is the `model` column and takes getExternalIp(). Reorder by
     * position, never by getter name.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, TelbeVia model, int start) {
        // A null key is bound as SQL NULL rather than skipped, so placeholder positions stay
        // aligned.
        statement.bindStringOrNull(start + 1, model.macAddressField);
        // A null name becomes an empty string here and in bindToUpdateStatement, the inverse of
        // the default in loadFromCursor. `model` and `app_display_name` follow the same rule.
        if (model.getName() != null) {
            statement.bindString(start + 2, model.getName());
        } else {
            statement.bindString(start + 2, "");
        }
        if (model.getModel() != null) {
            statement.bindString(start + 3, model.getModel());
        } else {
            statement.bindString(start + 3, "");
        }
        // The local holds the first getter result for the null test, and the converter receives a
        // second isMeshProduct() call. A null result is bound as SQL NULL, not 0.
        Boolean ddnsEnabled = model.isMeshProduct();
        Integer ddnsEnabledValue = ddnsEnabled != null
                ? booleanConverter.getDBValue(model.isMeshProduct())
                : null;
        statement.bindNumberOrNull(start + 4, ddnsEnabledValue);
        statement.bindStringOrNull(start + 5, model.getOriginModelName());
        statement.bindStringOrNull(start + 6, model.getUdn());
        statement.bindStringOrNull(start + 7, model.getFritzOsVersion());
        statement.bindStringOrNull(start + 8, model.fritzOsRevision);
        // The converter runs only for a non-null URI. A null URI is bound as SQL NULL at position
        // 9.
        URI uri = model.uriField;
        statement.bindStringOrNull(start + 9, uri != null ? uriConverter.getDBValue(model.uriField) : (String) null);
        statement.bindStringOrNull(start + 10, model.getAppId());
        if (model.getAppDisplayName() != null) {
            statement.bindString(start + 11, model.getAppDisplayName());
        } else {
            statement.bindString(start + 11, "");
        }
        // Plain flags are written as 1L or 0L without booleanConverter, and loadFromCursor reads
        // them back with getBoolean.
        statement.bindLong(start + 12, model.isSmartHomeAvailable() ? 1L : 0L);
        // Timestamps go through bindLong, so these binders never write NULL for them. Together
        // with the 0 default on load, an unset value stays 0.
        statement.bindLong(start + 13, model.getLastTelbeViaUpdateCheck());
        statement.bindLong(start + 14, model.isAppAvmAddressRegistered ? 1L : 0L);
        // Only a non-null SecureString reaches the converter. The same null test guards positions
        // 16 and 22.
        SecureString boxAcmSenderId = model.boxAcmSenderIdField;
        statement.bindStringOrNull(start + 15, boxAcmSenderId != null
                ? secureStringConverter.getDBValue(boxAcmSenderId) : (String) null);
        SecureString acmEncryptionKey = model.acmEncryptionKeyField;
        statement.bindStringOrNull(start + 16, acmEncryptionKey != null
                ? secureStringConverter.getDBValue(acmEncryptionKey) : (String) null);
        statement.bindLong(start + 17, model.isHasLoadedSmartHome() ? 1L : 0L);
        statement.bindLong(start + 18, model.isHasLoadedTimeline() ? 1L : 0L);
        statement.bindLong(start + 19, model.isAccessibleFromRemoteField ? 1L : 0L);
        statement.bindLong(start + 20, model.isAutoVpnActive() ? 1L : 0L);
        statement.bindLong(start + 21, model.isVpnPfsActive() ? 1L : 0L);
        SecureString cryptCheck = model.getCryptCheck();
        statement.bindStringOrNull(start + 22, cryptCheck != null ? secureStringConverter.getDBValue(model.getCryptCheck()) : (String) null);
        statement.bindLong(start + 23, model.isHideActivateRemoteNasTeaser() ? 1L : 0L);
        statement.bindLong(start + 24, model.isRemindActivateRemoteNas() ? 1L : 0L);
        statement.bindStringOrNull(start + 25, model.getVoipAreaCode());
        statement.bindLong(start + 26, model.getLastAcmTimestamp());
        statement.bindLong(start + 27, model.getLastTriggerTimestamp());
        statement.bindLong(start + 28, model.isMeshed() ? 1L : 0L);
        // Same nullable pattern as position 4: a null isDSliteEnabled() is bound as SQL NULL.
        Boolean autoUpdateEnabled = model.isDSliteEnabled();
        Integer autoUpdateEnabledValue = autoUpdateEnabled != null ? booleanConverter.getDBValue(model.isDSliteEnabled()) : null;
        statement.bindNumberOrNull(start + 29, autoUpdateEnabledValue);
        statement.bindStringOrNull(start + 30, model.getApiDescriptionCache());
        // Stored by name(), which valueOf in loadFromCursor reverses. If a constant is renamed,
        // rows holding the old name load as null.
        ConnectionMedium connectionMedium = model.wanLinkType;
        statement.bindStringOrNull(start + 31, connectionMedium != null ? connectionMedium.name() : null);
        LinkState linkState = model.wanLinkState;
        statement.bindStringOrNull(start + 32, linkState != null ? linkState.name() : null);
        // bindNumberOrNull keeps a null bitrate as SQL NULL, pairing with the null default on
        // load.
        statement.bindNumberOrNull(start + 33, model.wanBitrateDownstream);
        statement.bindNumberOrNull(start + 34, model.wanBitrateUpstream);
        statement.bindStringOrNull(start + 35, model.wanActiveProvider);
        // Only the related model's key is stored, not its data; saveForeignKeys writes the related
        // row itself. An absent related model is bound as NULL.
        if (model.getNasCredentials2() != null) {
            statement.bindStringOrNull(start + 36, model.getNasCredentials2().macAddress);
        } else {
            statement.bindNull(start + 36);
        }
        VpnCredentials vpnCredentials = model.vpnCredentialsField;
        if (vpnCredentials != null) {
            statement.bindStringOrNull(start + 37, vpnCredentials.macAddress);
        } else {
            statement.bindNull(start + 37);
        }
        SoapCredentials soapCredentials = model.soapCredentialsField;
        if (soapCredentials != null) {
            statement.bindStringOrNull(start + 38, soapCredentials.macAddress);
        } else {
            statement.bindNull(start + 38);
        }
        if (model.getGuestWifiInfo() != null) {
            statement.bindStringOrNull(start + 39, model.getGuestWifiInfo().macAddress);
        } else {
            statement.bindNull(start + 39);
        }
        StorageInfo storageInfo = model.storageInfoField;
        if (storageInfo != null) {
            statement.bindStringOrNull(start + 40, storageInfo.macAddressField);
        } else {
            statement.bindNull(start + 40);
        }
        // The list is flattened by listConverter into one TEXT value, and a null list is bound as
        // NULL.
        statement.bindStringOrNull(start + 41, model.getBssidList() != null ? listConverter.getDBValue(model.getBssidList()) : (String) null);
        CertificateFingerprint certificateFingerprint = model.certificateFingerprintField;
        if (certificateFingerprint != null) {
            statement.bindStringOrNull(start + 42, certificateFingerprint.getFingerprint());
        } else {
            statement.bindNull(start +42);
        }
        Boolean remoteEnabled = model.isFriendlyNameSupported();
        statement.bindNumberOrNull(start + 43, null != remoteEnabled
                ? booleanConverter.getDBValue(model.isFriendlyNameSupported()) : null);
    }

    /**
     * Binds the same 43 values as a() at fixed positions 1 to 43 for the UPDATE in getUpdateStatementQuery(). Position
     * 44 then repeats `macA` for its WHERE clause. A change to one binder must be made in the
     * other at the same position, or inserts and updates will store different columns.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, TelbeVia model) {
        // Unlike bindToInsertValues there is no start offset: positions are fixed, and position 1
        // rewrites `macA` with the model's current key.
        statement.bindStringOrNull(1, model.macAddressField);
        if (model.getName() != null) {
            statement.bindString(2, model.getName());
        } else {
            statement.bindString(2, "");
        }
        if (model.getModel() != null) {
            statement.bindString(3, model.getModel());
        } else {
            statement.bindString(3, "");
        }
        Boolean ddnsEnabled = model.isMeshProduct();
        Integer ddnsEnabledValue = ddnsEnabled != null
                ? booleanConverter.getDBValue(model.isMeshProduct())
                : null;
        statement.bindNumberOrNull(4, ddnsEnabledValue);
        statement.bindStringOrNull(5, model.getOriginModelName());
        statement.bindStringOrNull(6, model.getUdn());
        statement.bindStringOrNull(7, model.getFritzOsVersion());
        statement.bindStringOrNull(8, model.fritzOsRevision);
        URI uri = model.uriField;
        statement.bindStringOrNull(9, uri != null ? uriConverter.getDBValue(model.uriField) : (String) null);
        statement.bindStringOrNull(10, model.getAppId());
        if (model.getAppDisplayName() != null) {
            statement.bindString(11, model.getAppDisplayName());
        } else {
            statement.bindString(11, "");
        }
        // Same 1L/0L encoding as the insert binder, so getBoolean reads back the same flag
        // whichever statement wrote it.
        statement.bindLong(12, model.isSmartHomeAvailable() ? 1L : 0L);
        statement.bindLong(13, model.getLastTelbeViaUpdateCheck());
        statement.bindLong(14, model.isAppAvmAddressRegistered ? 1L : 0L);
        SecureString boxAcmSenderId = model.boxAcmSenderIdField;
        statement.bindStringOrNull(15, boxAcmSenderId != null
                ? secureStringConverter.getDBValue(boxAcmSenderId) : (String) null);
        SecureString acmEncryptionKey = model.acmEncryptionKeyField;
        statement.bindStringOrNull(16, acmEncryptionKey != null
                ? secureStringConverter.getDBValue(acmEncryptionKey) : (String) null);
        statement.bindLong(17, model.isHasLoadedSmartHome() ? 1L : 0L);
        statement.bindLong(18, model.isHasLoadedTimeline() ? 1L : 0L);
        statement.bindLong(19, model.isAccessibleFromRemoteField ? 1L : 0L);
        statement.bindLong(20, model.isAutoVpnActive() ? 1L : 0L);
        statement.bindLong(21, model.isVpnPfsActive() ? 1L : 0L);
        SecureString cryptCheck = model.getCryptCheck();
        statement.bindStringOrNull(22, cryptCheck != null ? secureStringConverter.getDBValue(model.getCryptCheck()) : (String) null);
        statement.bindLong(23, model.isHideActivateRemoteNasTeaser() ? 1L : 0L);
        statement.bindLong(24, model.isRemindActivateRemoteNas() ? 1L : 0L);
        statement.bindStringOrNull(25, model.getVoipAreaCode());
        statement.bindLong(26, model.getLastAcmTimestamp());
        statement.bindLong(27, model.getLastTriggerTimestamp());
        statement.bindLong(28, model.isMeshed() ? 1L : 0L);
        Boolean autoUpdateEnabled = model.isDSliteEnabled();
        Integer autoUpdateEnabledValue = autoUpdateEnabled != null ? booleanConverter.getDBValue(model.isDSliteEnabled()) : null;
        statement.bindNumberOrNull(29, autoUpdateEnabledValue);
        statement.bindStringOrNull(30, model.getApiDescriptionCache());
        ConnectionMedium connectionMedium = model.wanLinkType;
        statement.bindStringOrNull(31, connectionMedium != null ? connectionMedium.name() : null);
        LinkState linkState = model.wanLinkState;
        statement.bindStringOrNull(32, linkState != null ? linkState.name() : null);
        statement.bindNumberOrNull(33, model.wanBitrateDownstream);
        statement.bindNumberOrNull(34, model.wanBitrateUpstream);
        statement.bindStringOrNull(35, model.wanActiveProvider);
        // Positions 36 to 42 carry the six foreign keys, each NULL when its related model is
        // absent, as in the insert binder.
        if (model.getNasCredentials2() != null) {
            statement.bindStringOrNull(36, model.getNasCredentials2().macAddress);
        } else {
            statement.bindNull(36);
        }
        VpnCredentials vpnCredentials = model.vpnCredentialsField;
        if (vpnCredentials != null) {
            statement.bindStringOrNull(37, vpnCredentials.macAddress);
        } else {
            statement.bindNull(37);
        }
        SoapCredentials soapCredentials = model.soapCredentialsField;
        if (soapCredentials != null) {
            statement.bindStringOrNull(38, soapCredentials.macAddress);
        } else {
            statement.bindNull(38);
        }
        if (model.getGuestWifiInfo() != null) {
            statement.bindStringOrNull(39, model.getGuestWifiInfo().macAddress);
        } else {
            statement.bindNull(39);
        }
        StorageInfo storageInfo = model.storageInfoField;
        if (storageInfo != null) {
            statement.bindStringOrNull(40, storageInfo.macAddressField);
        } else {
            statement.bindNull(40);
        }
        statement.bindStringOrNull(41, model.getBssidList() != null ? listConverter.getDBValue(model.getBssidList()) : (String) null);
        CertificateFingerprint certificateFingerprint = model.certificateFingerprintField;
        if (certificateFingerprint != null) {
            statement.bindStringOrNull(42, certificateFingerprint.getFingerprint());
        } else {
            statement.bindNull(42);
        }
        Boolean remoteEnabled = model.isFriendlyNameSupported();
        statement.bindNumberOrNull(43, null != remoteEnabled
                ? booleanConverter.getDBValue(model.isFriendlyNameSupported()) : null);
        // primary key for the WHERE clause of the update statement
        statement.bindStringOrNull(44, model.macAddressField);
    }

    /**
     * The DELETE statement from getDeleteStatementQuery() has a single placeholder, for `macA`.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, TelbeVia model) {
        statement.bindStringOrNull(1, model.macAddressField);
    }

    @Override
    public final boolean exists(TelbeVia model, DatabaseWrapper wrapper) {
        // Counts rows whose `macA` equals the model's key and reports whether any exist. The base
        // save checks this to choose between UPDATE and INSERT.
        return SQLite.selectCountOf().from(TelbeVia.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final void reloadRelationships(TelbeVia model, FlowCursor cursor) {
        // Repeats only the six foreign-key lookups from loadFromCursor. For a model found in the
        // cache, the scalar fields are not refreshed from the row, so keep these blocks matched
        // with loadFromCursor.
        int indexnasCredentials = cursor.getColumnIndex("nasCredentials");
        if (indexnasCredentials != -1 && !cursor.isNull(indexnasCredentials)) {
            model.setNasCredentials2(SQLite.select().from(NASCredentials.class).where().and(NASCredentials_Table.macAProperty.eq(cursor.getString(indexnasCredentials))).querySingle());
        } else {
            model.setNasCredentials2(null);
        }

        int indexvpnCredentials = cursor.getColumnIndex("vpnCredentials");
        if (indexvpnCredentials != -1 && !cursor.isNull(indexvpnCredentials)) {
            model.vpnCredentialsField = SQLite.select().from(VpnCredentials.class).where().and(VpnCredentials_Table.macAddressProperty.eq(cursor.getString(indexvpnCredentials))).querySingle();
        } else {
            model.vpnCredentialsField = null;
        }
        int indexsoapCredentials = cursor.getColumnIndex("soapCredentials");
        if (indexsoapCredentials != -1 && !cursor.isNull(indexsoapCredentials)) {
            model.soapCredentialsField = SQLite.select().from(SoapCredentials.class).where().and(SoapCredentials_Table.macAColumn.eq(cursor.getString(indexsoapCredentials))).querySingle();
        } else {
            model.soapCredentialsField = null;
        }
        int indexguestWifiInfo = cursor.getColumnIndex("guestWifiInfo");
        if (indexguestWifiInfo != -1 && !cursor.isNull(indexguestWifiInfo)) {
            model.setGuestWifiInfo(SQLite.select().from(GuestWifiInfo.class).where().and(GuestWifiInfo_Table.macAProperty.eq(cursor.getString(indexguestWifiInfo))).querySingle());
        } else {
            model.setGuestWifiInfo(null);
        }
        int indexstorageInfo = cursor.getColumnIndex("storageInfo");
        if (indexstorageInfo != -1 && !cursor.isNull(indexstorageInfo)) {
            model.storageInfoField = SQLite.select().from(StorageInfo.class).where().and(StorageInfo_Table.macAColumn.eq(cursor.getString(indexstorageInfo))).querySingle();
        } else {
            model.storageInfoField = null;
        }
        int indexcertificateFingerprint = cursor.getColumnIndex("certificate_fingerprint");
        if (indexcertificateFingerprint != -1 && !cursor.isNull(indexcertificateFingerprint)) {
            model.certificateFingerprintField = SQLite
                    .select().from(CertificateFingerprint.class).where().and(CertificateFingerprint_Table.macaColumn.eq(
                            cursor.getString(indexcertificateFingerprint))).querySingle();
        } else {
            model.certificateFingerprintField = null;
        }
    }

    @Override
    protected com.raizlabs.android.dbflow.sql.saveable.ListModelSaver<TelbeVia> createListModelSaver() {
        // Wraps the adapter's own ModelSaver, so list saves use the same statements and cache
        // overrides as single saves.
        return new com.raizlabs.android.dbflow.sql.saveable.ListModelSaver<>(getModelSaver());
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.queriable.ListModelLoader createListModelLoader() {
        // Cacheable list loader: rows whose `macA` is already cached reuse that instance instead
        // of building a new one.
        return new com.raizlabs.android.dbflow.sql.queriable.CacheableListModelLoader<>(getModelClass());
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader createSingleModelLoader() {
        // Single-row counterpart, using the same lookup through getCachingColumnValueFromCursor.
        return new com.raizlabs.android.dbflow.sql.queriable.CacheableModelLoader<>(getModelClass());
    }

    /**
     * The primary key is handed to getModelCache().d before the base delete runs, so the key is still
     * readable from the model at that point.
     */
    @Override
    public final boolean delete(TelbeVia model) {
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model);
    }

    @Override
    public final boolean delete(TelbeVia model, DatabaseWrapper wrapper) {
        // Same order as delete(model): the cache entry goes first, then the base delete on the
        // given wrapper. The entry is removed whatever the base delete returns.
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model, wrapper);
    }

    /**
     * The key is read only after the base call returns, then the model goes to getModelCache().a. The base
     * result is returned unchanged.
     */
    @Override
    public final long insert(TelbeVia model, DatabaseWrapper wrapper) {
        long result = super.insert(model, wrapper);
        // addModel runs whatever value the base insert returned.
        getModelCache().addModel(getCachingId(model), model);
        return result;
    }

    /**
     * Same pattern as k0(): the base call runs first, then the model and its key go to getModelCache().a.
     */
    @Override
    public final boolean save(TelbeVia model) {
        boolean retVal = super.save(model);
        getModelCache().addModel(getCachingId(model), model);
        return retVal;
    }

    @Override
    public final boolean save(TelbeVia model, DatabaseWrapper wrapper) {
        boolean retVal = super.save(model, wrapper);
        // Same order as save(model): first the base save on the given wrapper, then the cache
        // entry under the model's key.
        getModelCache().addModel(getCachingId(model), model);
        return retVal;
    }

    @Override
    public final void saveForeignKeys(TelbeVia model, DatabaseWrapper wrapper) {
        // Saves each non-null related model with its own save on the same wrapper, in the order of
        // the foreign-key columns. A null one is skipped, and its column is bound as NULL by the
        // binders.
        if (model.getNasCredentials2() != null) {
            model.getNasCredentials2().save(wrapper);
        }
        if (model.vpnCredentialsField != null) {
            model.vpnCredentialsField.save(wrapper);
        }
        if (model.soapCredentialsField != null) {
            model.soapCredentialsField.save(wrapper);
        }
        if (model.getGuestWifiInfo() != null) {
            model.getGuestWifiInfo().save(wrapper);
        }
        if (model.storageInfoField != null) {
            model.storageInfoField.save(wrapper);
        }
        if (model.certificateFingerprintField != null) {
            model.certificateFingerprintField.save(wrapper);
        }
    }

    @Override
    public final boolean update(TelbeVia model) {
        // The model goes into the cache after the base update, whatever retVal reports.
        boolean retVal = super.update(model);
        getModelCache().addModel(getCachingId(model), model);
        return retVal;
    }

    @Override
    public final boolean update(TelbeVia model, DatabaseWrapper wrapper) {
        // Wrapper variant with the same order: base update first, then the cache entry.
        boolean retVal = super.update(model, wrapper);
        getModelCache().addModel(getCachingId(model), model);
        return retVal;
    }

    /**
     * The value returned here is the key passed to getModelCache() in every override above.
     */
    @Override
    public final Object getCachingId(TelbeVia object) {
        // The cache key is the raw `macA` value, which is the column
        // getCachingColumnValueFromCursor reads from a cursor row.
        return getPrimaryKeyValue(object);
    }
}
