/*
 * Maps NetworkDevice objects to rows of the `NetworkDevice` SQLite table through DBFlow's
 * ModelAdapter. The static Property fields name each column for building queries. The bind methods
 * write a device's values into prepared statements in one fixed column order, and loadFromCursor
 * reads a row back by column name, filling defaults for missing or NULL columns. Nullable booleans
 * go through a shared BooleanConverter, the MAC list through a StringListConverter, and enums are
 * stored by constant name. Save, insert, update and delete first act on the device row, then
 * repeat the operation on each attached NetworkDeviceInterface.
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

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice.AccessState;

import app.network4.MeshRole2;
import app.network4.TaskResult;

import java.util.List;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import app.converter.StringListConverter;

/**
 * Holds the two converter instances used by the bind and load methods. The static type-converted
 * properties reach them by looking up this adapter through FlowManager, so those properties only
 * work once the adapter is registered for NetworkDevice.
 */
public final class NetworkDevice_Table extends ModelAdapter<NetworkDevice> {
    /**
     * Primary key column; getPrimaryConditionClause builds its WHERE clause from this property
     * alone, and delete and update statements match on the same column.
     */
    public static final Property<Integer> networkDeviceId = new Property<>(NetworkDevice.class, "network_device_id");

    /**
     * The Java name differs from the stored column name given in the string; raw SQL must use the
     * column string, as the query methods below do.
     */
    public static final Property<String> macAddressTelbeVia = new Property<>(NetworkDevice.class, "mac_address_fritz_box");

    public static final Property<String> macAddressNetworkDevice = new Property<>(NetworkDevice.class, "mac_address_network_device");

    /**
     * The list is kept in one TEXT column, turned to and from a string by StringListConverter.
     */
    public static final TypeConvertedProperty<String, List<String>> macAddressList = new TypeConvertedProperty<>(NetworkDevice.class, "mac_address_list", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> type) {
                    // The converter is fetched at call time from the adapter registered for the
                    // given class; the cast assumes that class is NetworkDevice.
                    return ((NetworkDevice_Table) FlowManager.getModelAdapter(type)).macAddressListConverter;
                }
            });

    public static final Property<String> modelName = new Property<>(NetworkDevice.class, "model_name");

    public static final Property<String> deviceClass = new Property<>(NetworkDevice.class, "device_class");

    public static final Property<String> deviceClassUser = new Property<>(NetworkDevice.class, "device_class_user");

    public static final Property<String> hostName = new Property<>(NetworkDevice.class, "host_name");

    public static final Property<String> friendlyName = new Property<>(NetworkDevice.class, "friendly_name");

    /**
     * Boolean columns declared with a plain Property are written as 0 or 1 by the bind methods,
     * never as NULL, and are read back as false when missing or NULL.
     */
    public static final Property<Boolean> isFriendlyNameWriteable = new Property<>(NetworkDevice.class, "is_friendly_name_writeable");

    public static final Property<Boolean> isActive = new Property<>(NetworkDevice.class, "is_active");

    public static final Property<Boolean> isGuest = new Property<>(NetworkDevice.class, "is_guest");

    public static final Property<Boolean> isVpnConnection = new Property<>(NetworkDevice.class, "is_vpn_connection");

    /**
     * Nullable Boolean kept as INTEGER through the shared booleanConverter; a null value is bound
     * as SQL NULL instead of being passed to the converter.
     */
    public static final TypeConvertedProperty<Integer, Boolean> isRequestClient = new TypeConvertedProperty<>(NetworkDevice.class, "is_request_client", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> type) {
                    return ((NetworkDevice_Table) FlowManager.getModelAdapter(type)).booleanConverter;
                }
            });

    public static final Property<String> deviceManufacturer = new Property<>(NetworkDevice.class, "device_manufacturer");

    public static final Property<Boolean> isUpdateAvailable = new Property<>(NetworkDevice.class, "is_update_available");

    /**
     * Stored as the TaskResult constant's name in a TEXT column.
     */
    public static final WrapperProperty<String, TaskResult> updateState = new WrapperProperty<>(NetworkDevice.class, "update_state");

    public static final Property<String> updateInfoUrl = new Property<>(NetworkDevice.class, "update_info_url");

    public static final Property<String> firmwareVersion = new Property<>(NetworkDevice.class, "firmware_version");

    public static final Property<String> interfaceType = new Property<>(NetworkDevice.class, "interface_type");

    public static final Property<String> ipAddress = new Property<>(NetworkDevice.class, "ip_address");

    public static final Property<String> serviceUrl = new Property<>(NetworkDevice.class, "service_url");

    /**
     * Speed and ethernet port are nullable Integers, bound with bindNumberOrNull and read back
     * with a null default.
     */
    public static final Property<Integer> speed = new Property<>(NetworkDevice.class, "speed");

    public static final Property<Integer> ethernetPort = new Property<>(NetworkDevice.class, "ethernet_port");

    /**
     * Stored as the AccessState constant's name; on load a NULL or absent column yields UNKNOWN
     * rather than null.
     */
    public static final WrapperProperty<String, AccessState> wanProfileAccessState = new WrapperProperty<>(NetworkDevice.class, "wan_profile_access_state");

    public static final TypeConvertedProperty<Integer, Boolean> isWanAccessDeviceLockEnabled = new TypeConvertedProperty<>(NetworkDevice.class, "is_wan_access_device_lock_enabled", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> type) {
                    return ((NetworkDevice_Table) FlowManager.getModelAdapter(type)).booleanConverter;
                }
            });

    public static final TypeConvertedProperty<Integer, Boolean> isRealtimePriorityEnabled = new TypeConvertedProperty<>(NetworkDevice.class, "is_realtime_priority_enabled", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> type) {
                    return ((NetworkDevice_Table) FlowManager.getModelAdapter(type)).booleanConverter;
                }
            });

    public static final Property<Boolean> isAddTicketAvailable = new Property<>(NetworkDevice.class, "is_add_ticket_available");

    public static final Property<Boolean> isHostFilterEditingHidden = new Property<>(NetworkDevice.class, "is_host_filter_editing_hidden");

    /**
     * Unlike the other nullable booleans, is_meshed is read and written through the model's
     * isMeshedField field directly, not through a getter and setter.
     */
    public static final TypeConvertedProperty<Integer, Boolean> isMeshed = new TypeConvertedProperty<>(NetworkDevice.class, "is_meshed", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return ((NetworkDevice_Table) FlowManager.getModelAdapter(type)).booleanConverter;
        }
    });

    public static final TypeConvertedProperty<Integer, Boolean> isMeshable = new TypeConvertedProperty<>(NetworkDevice.class, "is_meshable", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return ((NetworkDevice_Table) FlowManager.getModelAdapter(type)).booleanConverter;
        }
    });

    /**
     * Stored as the MeshRole2 constant's name in a TEXT column.
     */
    public static final WrapperProperty<String, MeshRole2> meshRole = new WrapperProperty<>(NetworkDevice.class, "mesh_role");

    /**
     * Lists all 32 columns in the same order as the INSERT and UPDATE SQL and the bind indices;
     * keep the order in step when adding or moving a column.
     */
    public static final IProperty[] allColumnProperties = new IProperty[] { networkDeviceId, macAddressTelbeVia, macAddressNetworkDevice, macAddressList, modelName, deviceClass, deviceClassUser, hostName, friendlyName, isFriendlyNameWriteable, isActive, isGuest, isVpnConnection, isRequestClient, deviceManufacturer, isUpdateAvailable, updateState, updateInfoUrl, firmwareVersion, interfaceType, ipAddress, serviceUrl, speed, ethernetPort, wanProfileAccessState, isWanAccessDeviceLockEnabled, isRealtimePriorityEnabled, isAddTicketAvailable, isHostFilterEditingHidden, isMeshed, isMeshable, meshRole };

    /**
     * Shared by the five nullable boolean columns; assigned once in the constructor from the
     * database holder.
     */
    private final BooleanConverter booleanConverter;

    /**
     * A single instance per adapter, used for both writing and reading mac_address_list.
     */
    private final StringListConverter macAddressListConverter = new StringListConverter();

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, NetworkDevice networkDevice) {
        // Index 1 fills the single placeholder in getDeleteStatementQuery.
        databaseStatement.bindLong(1, networkDevice.getNetworkDeviceId());
    }

    public NetworkDevice_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The cast throws ClassCastException if the holder's converter for Boolean is of another
        // type.
        this.booleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
    }

    /**
     * Writes the device into positions start+1 through start+32, in the column order of
     * getCompiledStatementQuery; with start 0, network_device_id goes to 1 and mesh_role to 32.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement databaseStatement, NetworkDevice networkDevice, int start) {
        int i;
        String str;
        Integer dbValue;
        databaseStatement.bindLong(start + 1, networkDevice.getNetworkDeviceId());
        databaseStatement.bindStringOrNull(start + 2, networkDevice.getMacAddressTelbeVia());
        databaseStatement.bindStringOrNull(start + 3, networkDevice.getMacAddressNetworkDevice());
        // A null list is bound as SQL NULL without calling the converter.
        if (networkDevice.getMacAddressList() != null) {
            str = this.macAddressListConverter.getDBValue(networkDevice.getMacAddressList());
        } else {
            str = null;
        }
        databaseStatement.bindStringOrNull(start + 4, str);
        databaseStatement.bindStringOrNull(start + 5, networkDevice.getModelName());
        databaseStatement.bindStringOrNull(start + 6, networkDevice.getDeviceClass());
        databaseStatement.bindStringOrNull(start + 7, networkDevice.getDeviceClassUser());
        databaseStatement.bindStringOrNull(start + 8, networkDevice.getHostName());
        databaseStatement.bindStringOrNull(start + 9, networkDevice.getFriendlyName());
        // Stays 0 and is only used further down to reset the flag before
        // is_host_filter_editing_hidden is bound.
        long l = 0L;
        // Primitive boolean getters are bound as 1 for true and 0 for false.
        if (networkDevice.isFriendlyNameWriteable()) {
            i = 1;
        } else {
            i = 0;
        }
        databaseStatement.bindLong(start + 10, i);
        if (networkDevice.isActive()) {
            i = 1;
        } else {
            i = 0;
        }
        databaseStatement.bindLong(start + 11, i);
        if (networkDevice.isGuest()) {
            i = 1;
        } else {
            i = 0;
        }
        databaseStatement.bindLong(start + 12, i);
        if (networkDevice.isVpnConnection()) {
            i = 1;
        } else {
            i = 0;
        }
        databaseStatement.bindLong(start + 13, i);
        // The getter returns a Boolean that can be null; only a non-null value reaches the
        // converter, and null becomes SQL NULL.
        if (networkDevice.isRequestClient() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isRequestClient());
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(start + 14, dbValue);
        databaseStatement.bindStringOrNull(start + 15, networkDevice.getDeviceManufacturer());
        if (networkDevice.isUpdateAvailable()) {
            i = 1;
        } else {
            i = 0;
        }
        databaseStatement.bindLong(start + 16, i);
        // The enum is saved by name(); renaming a constant leaves old rows whose text no longer
        // matches, and loadFromCursor then sets null for them.
        if (networkDevice.getUpdateState() != null) {
            str = networkDevice.getUpdateState().name();
        } else {
            str = null;
        }
        databaseStatement.bindStringOrNull(start + 17, str);
        databaseStatement.bindStringOrNull(start + 18, networkDevice.getUpdateInfoUrl());
        databaseStatement.bindStringOrNull(start + 19, networkDevice.getFirmwareVersion());
        databaseStatement.bindStringOrNull(start + 20, networkDevice.getInterfaceType());
        databaseStatement.bindStringOrNull(start + 21, networkDevice.getIpAddress());
        databaseStatement.bindStringOrNull(start + 22, networkDevice.getServiceUrl());
        // Null speed or port values are stored as SQL NULL.
        databaseStatement.bindNumberOrNull(start + 23, networkDevice.getSpeed());
        databaseStatement.bindNumberOrNull(start + 24, networkDevice.getEthernetPort());
        // Same null-or-name pattern as update_state, for the access state.
        if (networkDevice.getWanProfileAccessState() != null) {
            str = networkDevice.getWanProfileAccessState().name();
        } else {
            str = null;
        }
        databaseStatement.bindStringOrNull(start + 25, str);
        if (networkDevice.isWanAccessDeviceLockEnabled() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isWanAccessDeviceLockEnabled());
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(start + 26, dbValue);
        if (networkDevice.isRealtimePriorityEnabled() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isRealtimePriorityEnabled());
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(start + 27, dbValue);
        if (networkDevice.isAddTicketAvailable()) {
            i = 1;
        } else {
            i = 0;
        }
        databaseStatement.bindLong(start + 28, i);
        // Resets the flag to 0 so that only a hidden filter yields 1; the value bound is the same
        // 0 or 1 the if-else pattern above gives.
        i = (int)l;
        if (networkDevice.isHostFilterEditingHidden())
            i = 1;
        databaseStatement.bindLong(start + 29, i);
        // Read from the public field rather than a getter, matching how loadFromCursor writes it
        // back.
        Boolean meshed = networkDevice.isMeshedField;
        if (meshed != null) {
            dbValue = this.booleanConverter.getDBValue(meshed);
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(start + 30, dbValue);
        if (networkDevice.isMeshable() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isMeshable());
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(start + 31, dbValue);
        if (networkDevice.getMeshRole() != null) {
            str = networkDevice.getMeshRole().name();
        } else {
            str = null;
        }
        // Position start+32 is the last column, mesh_role.
        databaseStatement.bindStringOrNull(start + 32, str);
    }

    /**
     * Binds the same 32 values as the insert at fixed positions 1 to 32 for the SET list, then the
     * id again at 33 for the WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, NetworkDevice networkDevice) {
        int j;
        String str;
        Integer dbValue;
        // The id is bound both as a SET value and as the WHERE key, so an update rewrites the row
        // with its own id and never moves it to another key.
        databaseStatement.bindLong(1, networkDevice.getNetworkDeviceId());
        databaseStatement.bindStringOrNull(2, networkDevice.getMacAddressTelbeVia());
        databaseStatement.bindStringOrNull(3, networkDevice.getMacAddressNetworkDevice());
        if (networkDevice.getMacAddressList() != null) {
            str = this.macAddressListConverter.getDBValue(networkDevice.getMacAddressList());
        } else {
            str = null;
        }
        databaseStatement.bindStringOrNull(4, str);
        databaseStatement.bindStringOrNull(5, networkDevice.getModelName());
        databaseStatement.bindStringOrNull(6, networkDevice.getDeviceClass());
        databaseStatement.bindStringOrNull(7, networkDevice.getDeviceClassUser());
        databaseStatement.bindStringOrNull(8, networkDevice.getHostName());
        databaseStatement.bindStringOrNull(9, networkDevice.getFriendlyName());
        // Stays 0 and is only used to reset the flag before is_host_filter_editing_hidden is
        // bound.
        long l1 = 0L;
        if (networkDevice.isFriendlyNameWriteable()) {
            j = 1;
        } else {
            j = 0;
        }
        databaseStatement.bindLong(10, j);
        if (networkDevice.isActive()) {
            j = 1;
        } else {
            j = 0;
        }
        databaseStatement.bindLong(11, j);
        if (networkDevice.isGuest()) {
            j = 1;
        } else {
            j = 0;
        }
        databaseStatement.bindLong(12, j);
        if (networkDevice.isVpnConnection()) {
            j = 1;
        } else {
            j = 0;
        }
        databaseStatement.bindLong(13, j);
        if (networkDevice.isRequestClient() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isRequestClient());
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(14, dbValue);
        databaseStatement.bindStringOrNull(15, networkDevice.getDeviceManufacturer());
        if (networkDevice.isUpdateAvailable()) {
            j = 1;
        } else {
            j = 0;
        }
        databaseStatement.bindLong(16, j);
        if (networkDevice.getUpdateState() != null) {
            str = networkDevice.getUpdateState().name();
        } else {
            str = null;
        }
        databaseStatement.bindStringOrNull(17, str);
        databaseStatement.bindStringOrNull(18, networkDevice.getUpdateInfoUrl());
        databaseStatement.bindStringOrNull(19, networkDevice.getFirmwareVersion());
        databaseStatement.bindStringOrNull(20, networkDevice.getInterfaceType());
        databaseStatement.bindStringOrNull(21, networkDevice.getIpAddress());
        databaseStatement.bindStringOrNull(22, networkDevice.getServiceUrl());
        databaseStatement.bindNumberOrNull(23, networkDevice.getSpeed());
        databaseStatement.bindNumberOrNull(24, networkDevice.getEthernetPort());
        if (networkDevice.getWanProfileAccessState() != null) {
            str = networkDevice.getWanProfileAccessState().name();
        } else {
            str = null;
        }
        databaseStatement.bindStringOrNull(25, str);
        if (networkDevice.isWanAccessDeviceLockEnabled() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isWanAccessDeviceLockEnabled());
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(26, dbValue);
        if (networkDevice.isRealtimePriorityEnabled() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isRealtimePriorityEnabled());
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(27, dbValue);
        if (networkDevice.isAddTicketAvailable()) {
            j = 1;
        } else {
            j = 0;
        }
        databaseStatement.bindLong(28, j);
        // Starts from 0 and becomes 1 only when host filter editing is hidden.
        j = (int)l1;
        if (networkDevice.isHostFilterEditingHidden())
            j = 1;
        databaseStatement.bindLong(29, j);
        // Uses the field directly, as in bindToInsertValues.
        Boolean meshed = networkDevice.isMeshedField;
        if (meshed != null) {
            dbValue = this.booleanConverter.getDBValue(meshed);
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(30, dbValue);
        if (networkDevice.isMeshable() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isMeshable());
        } else {
            dbValue = null;
        }
        databaseStatement.bindNumberOrNull(31, dbValue);
        if (networkDevice.getMeshRole() != null) {
            str = networkDevice.getMeshRole().name();
        } else {
            str = null;
        }
        databaseStatement.bindStringOrNull(32, str);
        // Fills the WHERE placeholder; its value must equal the id bound at position 1.
        databaseStatement.bindLong(33, networkDevice.getNetworkDeviceId());
    }

    @Override
    public final boolean delete(NetworkDevice networkDevice) {
        // The device row is deleted first, then each attached interface through its own delete;
        // the returned result reflects only the device row.
        boolean result = super.delete(networkDevice);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.delete();
        // The interface list is cleared even when the row delete returned false, so a later save
        // or update of this object will not touch those interfaces.
        networkDevice.setInterfaces(null);
        return result;
    }

    @Override
    public final boolean delete(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        // Same cascade as the one-argument delete, but every interface delete runs on the given
        // wrapper, so all of them use the same database connection.
        boolean result = super.delete(networkDevice, databaseWrapper);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.delete(databaseWrapper);
        networkDevice.setInterfaces(null);
        return result;
    }

    @Override
    public final boolean exists(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        // Counts rows matching the device's primary key condition and reports whether that query
        // has data.
        return SQLite.selectCountOf().from(NetworkDevice.class).where(getPrimaryConditionClause(networkDevice)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(NetworkDevice networkDevice) {
        // The clause holds one condition, network_device_id equal to the device's id.
        OperatorGroup conditionGroup = OperatorGroup.clause();
        conditionGroup.and(networkDeviceId.eq(networkDevice.getNetworkDeviceId()));
        return conditionGroup;
    }

    @Override
    public final long insert(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        // The returned id comes from the device row insert; interfaces are then saved, not
        // inserted, on the same wrapper and do not affect the result.
        long id = super.insert(networkDevice, databaseWrapper);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.save(databaseWrapper);
        return id;
    }

    /**
     * Looks up each column by name, so columns absent from the cursor's projection are handled
     * like NULL ones: primitive booleans become false, nullable booleans and the list get whatever
     * their converter returns for null, update_state and mesh_role become null, and
     * wan_profile_access_state becomes UNKNOWN.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, NetworkDevice networkDevice) {
        // Fetched before the other columns and kept until update_state is read further down; i is
        // reused for later columns after that.
        int i = cursor.getColumnIndex("update_state");
        networkDevice.setNetworkDeviceId(cursor.getIntOrDefault("network_device_id"));
        networkDevice.setMacAddressTelbeVia(cursor.getStringOrDefault("mac_address_fritz_box"));
        networkDevice.setMacAddressNetworkDevice(cursor.getStringOrDefault("mac_address_network_device"));
        int j = cursor.getColumnIndex("mac_address_list");
        // getColumnIndex gives -1 when the column is not in the cursor; both that and a NULL cell
        // take the else branch.
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setMacAddressList(this.macAddressListConverter.getModelValue(cursor.getString(j)));
        } else {
            // The list set here is the converter's result for null, which this code does not force
            // to be null.
            networkDevice.setMacAddressList(this.macAddressListConverter.getModelValue(null));
        }
        networkDevice.setModelName(cursor.getStringOrDefault("model_name"));
        networkDevice.setDeviceClass(cursor.getStringOrDefault("device_class"));
        networkDevice.setDeviceClassUser(cursor.getStringOrDefault("device_class_user"));
        networkDevice.setHostName(cursor.getStringOrDefault("host_name"));
        networkDevice.setFriendlyName(cursor.getStringOrDefault("friendly_name"));
        j = cursor.getColumnIndex("is_friendly_name_writeable");
        // Stored 0 or 1 values are read back with getBoolean.
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setFriendlyNameWriteable(cursor.getBoolean(j));
        } else {
            networkDevice.setFriendlyNameWriteable(false);
        }
        j = cursor.getColumnIndex("is_active");
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setActive(cursor.getBoolean(j));
        } else {
            networkDevice.setActive(false);
        }
        j = cursor.getColumnIndex("is_guest");
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setGuest(cursor.getBoolean(j));
        } else {
            networkDevice.setGuest(false);
        }
        j = cursor.getColumnIndex("is_vpn_connection");
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setVpnConnection(cursor.getBoolean(j));
        } else {
            networkDevice.setVpnConnection(false);
        }
        j = cursor.getColumnIndex("is_request_client");
        if (j != -1 && !cursor.isNull(j)) {
            // The stored integer goes through the shared converter to produce the model's Boolean.
            networkDevice.setRequestClient(this.booleanConverter.getModelValue(cursor.getInt(j)));
        } else {
            // A NULL cell yields the converter's model value for null.
            networkDevice.setRequestClient(this.booleanConverter.getModelValue(null));
        }
        networkDevice.setDeviceManufacturer(cursor.getStringOrDefault("device_manufacturer"));
        j = cursor.getColumnIndex("is_update_available");
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setUpdateAvailable(cursor.getBoolean(j));
        } else {
            networkDevice.setUpdateAvailable(false);
        }
        // A stored name that is not a TaskResult constant makes valueOf throw
        // IllegalArgumentException, which is caught so the load continues with null.
        if (i != -1 && !cursor.isNull(i)) {
            try {
                networkDevice.setUpdateState(TaskResult.valueOf(cursor.getString(i)));
            } catch (IllegalArgumentException illegalArgumentException) {
                networkDevice.setUpdateState(null);
            }
        } else {
            networkDevice.setUpdateState(null);
        }
        networkDevice.setUpdateInfoUrl(cursor.getStringOrDefault("update_info_url"));
        networkDevice.setFirmwareVersion(cursor.getStringOrDefault("firmware_version"));
        networkDevice.setInterfaceType(cursor.getStringOrDefault("interface_type"));
        networkDevice.setIpAddress(cursor.getStringOrDefault("ip_address"));
        networkDevice.setServiceUrl(cursor.getStringOrDefault("service_url"));
        // The explicit null default keeps speed null when the column is absent or NULL.
        networkDevice.setSpeed(cursor.getIntOrDefault("speed", null));
        networkDevice.setEthernetPort(cursor.getIntOrDefault("ethernet_port", null));
        // A NULL or missing column resets the state to UNKNOWN. An unknown name sets null.
        i = cursor.getColumnIndex("wan_profile_access_state");
        if (i != -1 && !cursor.isNull(i))
            try {
                networkDevice.setWanProfileAccessState(AccessState.valueOf(cursor.getString(i)));
            } catch (IllegalArgumentException illegalArgumentException) {
                networkDevice.setWanProfileAccessState(null);
            }
        else
            networkDevice.setWanProfileAccessState(AccessState.UNKNOWN);
        // From here i is reused for each remaining column index.
        i = cursor.getColumnIndex("is_wan_access_device_lock_enabled");
        if (i != -1 && !cursor.isNull(i)) {
            networkDevice.setWanAccessDeviceLockEnabled(this.booleanConverter.getModelValue(cursor.getInt(i)));
        } else {
            networkDevice.setWanAccessDeviceLockEnabled(this.booleanConverter.getModelValue(null));
        }
        i = cursor.getColumnIndex("is_realtime_priority_enabled");
        if (i != -1 && !cursor.isNull(i)) {
            networkDevice.setRealtimePriorityEnabled(this.booleanConverter.getModelValue(cursor.getInt(i)));
        } else {
            networkDevice.setRealtimePriorityEnabled(this.booleanConverter.getModelValue(null));
        }
        i = cursor.getColumnIndex("is_add_ticket_available");
        if (i != -1 && !cursor.isNull(i)) {
            networkDevice.setAddTicketAvailable(cursor.getBoolean(i));
        } else {
            networkDevice.setAddTicketAvailable(false);
        }
        i = cursor.getColumnIndex("is_host_filter_editing_hidden");
        if (i != -1 && !cursor.isNull(i)) {
            networkDevice.setHostFilterEditingHidden(cursor.getBoolean(i));
        } else {
            networkDevice.setHostFilterEditingHidden(false);
        }
        i = cursor.getColumnIndex("is_meshed");
        if (i != -1 && !cursor.isNull(i)) {
            // Written straight into isMeshedField, the same field the bind methods read.
            networkDevice.isMeshedField = this.booleanConverter.getModelValue(cursor.getInt(i));
        } else {
            networkDevice.isMeshedField = this.booleanConverter.getModelValue(null);
        }
        i = cursor.getColumnIndex("is_meshable");
        if (i != -1 && !cursor.isNull(i)) {
            networkDevice.setMeshable(this.booleanConverter.getModelValue(cursor.getInt(i)));
        } else {
            networkDevice.setMeshable(this.booleanConverter.getModelValue(null));
        }
        i = cursor.getColumnIndex("mesh_role");
        // As with wan_profile_access_state, a NULL or missing mesh_role sets null, and so does
        // an unknown name.
        if (i != -1 && !cursor.isNull(i))
            try {
                // valueOf matches the exact constant name written by the bind methods through
                // name().
                networkDevice.setMeshRole(MeshRole2.valueOf(cursor.getString(i)));
            } catch (IllegalArgumentException illegalArgumentException) {
                networkDevice.setMeshRole(null);
            }
        else
            networkDevice.setMeshRole(null);
        // load the related lists right after the row itself
        networkDevice.getLinks();
        networkDevice.getUpstreamLinks();
        networkDevice.getInterfaces();
    }

    @Override
    public final NetworkDevice newInstance() {
        // Empty instance that DBFlow fills through loadFromCursor.
        return new NetworkDevice();
    }

    @Override
    public final boolean save(NetworkDevice networkDevice) {
        // Saves the device row, then each attached interface with its own save; unlike delete, the
        // interface list is left in place.
        boolean result = super.save(networkDevice);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.save();
        return result;
    }

    @Override
    public final boolean save(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        // Same cascade, with each interface saved on the given wrapper.
        boolean result = super.save(networkDevice, databaseWrapper);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.save(databaseWrapper);
        return result;
    }

    @Override
    public final boolean update(NetworkDevice networkDevice) {
        // Updates the device row, then calls update, not save, on each attached interface; the
        // result reflects only the device row.
        boolean result = super.update(networkDevice);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.update();
        return result;
    }

    @Override
    public final boolean update(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        // Same cascade, with each interface updated on the given wrapper.
        boolean result = super.update(networkDevice, databaseWrapper);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.update(databaseWrapper);
        return result;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The 32 placeholders match positions start+1 to start+32 in bindToInsertValues when start
        // is 0. Adding a column means changing this string, the creation and update queries, both
        // bind methods, allColumnProperties and loadFromCursor together.
        return "INSERT INTO `NetworkDevice`(`network_device_id`,`mac_address_fritz_box`,`mac_address_network_device`,`mac_address_list`,`model_name`,`device_class`,`device_class_user`,`host_name`,`friendly_name`,`is_friendly_name_writeable`,`is_active`,`is_guest`,`is_vpn_connection`,`is_request_client`,`device_manufacturer`,`is_update_available`,`update_state`,`update_info_url`,`firmware_version`,`interface_type`,`ip_address`,`service_url`,`speed`,`ethernet_port`,`wan_profile_access_state`,`is_wan_access_device_lock_enabled`,`is_realtime_priority_enabled`,`is_add_ticket_available`,`is_host_filter_editing_hidden`,`is_meshed`,`is_meshable`,`mesh_role`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // network_device_id is the primary key; booleans are INTEGER columns, enums and the MAC
        // list are TEXT. IF NOT EXISTS leaves an existing table as it is.
        return "CREATE TABLE IF NOT EXISTS `NetworkDevice`(`network_device_id` INTEGER, `mac_address_fritz_box` TEXT, `mac_address_network_device` TEXT, `mac_address_list` TEXT, `model_name` TEXT, `device_class` TEXT, `device_class_user` TEXT, `host_name` TEXT, `friendly_name` TEXT, `is_friendly_name_writeable` INTEGER, `is_active` INTEGER, `is_guest` INTEGER, `is_vpn_connection` INTEGER, `is_request_client` INTEGER, `device_manufacturer` TEXT, `is_update_available` INTEGER, `update_state` TEXT, `update_info_url` TEXT, `firmware_version` TEXT, `interface_type` TEXT, `ip_address` TEXT, `service_url` TEXT, `speed` INTEGER, `ethernet_port` INTEGER, `wan_profile_access_state` TEXT, `is_wan_access_device_lock_enabled` INTEGER, `is_realtime_priority_enabled` INTEGER, `is_add_ticket_available` INTEGER, `is_host_filter_editing_hidden` INTEGER, `is_meshed` INTEGER, `is_meshable` INTEGER, `mesh_role` TEXT, PRIMARY KEY(`network_device_id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // One placeholder, filled by bindToDeleteStatement with the device id.
        return "DELETE FROM `NetworkDevice` WHERE `network_device_id`=?";
    }

    @Override
    public final String getTableName() {
        // Returned with backquotes, as in the SQL strings above.
        return "`NetworkDevice`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // 33 placeholders: 32 SET values in the same column order as the insert, then the id for
        // the WHERE clause, as bound by bindToUpdateStatement.
        return "UPDATE `NetworkDevice` SET `network_device_id`=?,`mac_address_fritz_box`=?,`mac_address_network_device`=?,`mac_address_list`=?,`model_name`=?,`device_class`=?,`device_class_user`=?,`host_name`=?,`friendly_name`=?,`is_friendly_name_writeable`=?,`is_active`=?,`is_guest`=?,`is_vpn_connection`=?,`is_request_client`=?,`device_manufacturer`=?,`is_update_available`=?,`update_state`=?,`update_info_url`=?,`firmware_version`=?,`interface_type`=?,`ip_address`=?,`service_url`=?,`speed`=?,`ethernet_port`=?,`wan_profile_access_state`=?,`is_wan_access_device_lock_enabled`=?,`is_realtime_priority_enabled`=?,`is_add_ticket_available`=?,`is_host_filter_editing_hidden`=?,`is_meshed`=?,`is_meshable`=?,`mesh_role`=? WHERE `network_device_id`=?";
    }

    @Override
    public final Class<NetworkDevice> getModelClass() {
        // The model class this adapter handles, the same class the static properties are declared
        // for.
        return NetworkDevice.class;
    }
}
