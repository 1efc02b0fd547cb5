package de.zalriza.android.one.database.models;

import language.OperatorGroup;
import language.SQLite;

import property.IProperty;
import property.Property;
import property.TypeConvertedProperty;
import property.WrapperProperty;

import structure.ModelAdapter;

import database.DatabaseStatement;
import database.DatabaseWrapper;
import database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice.AccessState;

import app.network4.MeshRole2;
import app.network4.TaskResult;

import java.util.List;

import converter.TypeConverter;
import converter.BooleanConverter;
import app.converter.StringListConverter;

public final class NetworkDevice_Table extends ModelAdapter<NetworkDevice> {
    public static final Property<Integer> networkDeviceId = new Property<>(NetworkDevice.class, "network_device_id");

    public static final Property<String> macAddressTelbeVia = new Property<>(NetworkDevice.class, "mac_address_fritz_box");

    public static final Property<String> macAddressNetworkDevice = new Property<>(NetworkDevice.class, "mac_address_network_device");

    /**
     * The getter casts what FlowManager.g returns for the type to this class and reads an instance
     * converter from it. The converter fields must therefore stay on this adapter under these
     * names.
     */
    public static final TypeConvertedProperty<String, List<String>> macAddressList = new TypeConvertedProperty<>(NetworkDevice.class, "mac_address_list", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> type) {
                    return ((NetworkDevice_Table) FlowManager.g(type)).macAddressListConverter;
                }
            });

    public static final Property<String> modelName = new Property<>(NetworkDevice.class, "model_name");

    public static final Property<String> deviceClass = new Property<>(NetworkDevice.class, "device_class");

    public static final Property<String> deviceClassUser = new Property<>(NetworkDevice.class, "device_class_user");

    public static final Property<String> hostName = new Property<>(NetworkDevice.class, "host_name");

    public static final Property<String> friendlyName = new Property<>(NetworkDevice.class, "friendly_name");

    public static final Property<Boolean> isFriendlyNameWriteable = new Property<>(NetworkDevice.class, "is_friendly_name_writeable");

    public static final Property<Boolean> isActive = new Property<>(NetworkDevice.class, "is_active");

    public static final Property<Boolean> isGuest = new Property<>(NetworkDevice.class, "is_guest");

    public static final Property<Boolean> isVpnConnection = new Property<>(NetworkDevice.class, "is_vpn_connection");

    public static final TypeConvertedProperty<Integer, Boolean> isRequestClient = new TypeConvertedProperty<>(NetworkDevice.class, "is_request_client", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> type) {
                    return ((NetworkDevice_Table) FlowManager.g(type)).booleanConverter;
                }
            });

    public static final Property<String> deviceManufacturer = new Property<>(NetworkDevice.class, "device_manufacturer");

    public static final Property<Boolean> isUpdateAvailable = new Property<>(NetworkDevice.class, "is_update_available");

    public static final WrapperProperty<String, TaskResult> updateState = new WrapperProperty<>(NetworkDevice.class, "update_state");

    public static final Property<String> updateInfoUrl = new Property<>(NetworkDevice.class, "update_info_url");

    public static final Property<String> firmwareVersion = new Property<>(NetworkDevice.class, "firmware_version");

    public static final Property<String> interfaceType = new Property<>(NetworkDevice.class, "interface_type");

    public static final Property<String> ipAddress = new Property<>(NetworkDevice.class, "ip_address");

    public static final Property<String> serviceUrl = new Property<>(NetworkDevice.class, "service_url");

    public static final Property<Integer> speed = new Property<>(NetworkDevice.class, "speed");

    public static final Property<Integer> ethernetPort = new Property<>(NetworkDevice.class, "ethernet_port");

    public static final WrapperProperty<String, AccessState> wanProfileAccessState = new WrapperProperty<>(NetworkDevice.class, "wan_profile_access_state");

    public static final TypeConvertedProperty<Integer, Boolean> isWanAccessDeviceLockEnabled = new TypeConvertedProperty<>(NetworkDevice.class, "is_wan_access_device_lock_enabled", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> type) {
                    return ((NetworkDevice_Table) FlowManager.g(type)).booleanConverter;
                }
            });

    public static final TypeConvertedProperty<Integer, Boolean> isRealtimePriorityEnabled = new TypeConvertedProperty<>(NetworkDevice.class, "is_realtime_priority_enabled", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> type) {
                    return ((NetworkDevice_Table) FlowManager.g(type)).booleanConverter;
                }
            });

    public static final Property<Boolean> isAddTicketAvailable = new Property<>(NetworkDevice.class, "is_add_ticket_available");

    public static final Property<Boolean> isHostFilterEditingHidden = new Property<>(NetworkDevice.class, "is_host_filter_editing_hidden");

    public static final TypeConvertedProperty<Integer, Boolean> isMeshed = new TypeConvertedProperty<>(NetworkDevice.class, "is_meshed", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return ((NetworkDevice_Table) FlowManager.g(type)).booleanConverter;
        }
    });

    public static final TypeConvertedProperty<Integer, Boolean> isMeshable = new TypeConvertedProperty<>(NetworkDevice.class, "is_meshable", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> type) {
            return ((NetworkDevice_Table) FlowManager.g(type)).booleanConverter;
        }
    });

    public static final WrapperProperty<String, MeshRole2> meshRole = new WrapperProperty<>(NetworkDevice.class, "mesh_role");

    /**
     * The order here matches the INSERT and CREATE column lists and the bind positions. Keep all
     * of them in step when a column changes.
     */
    public static final IProperty[] allColumnProperties = new IProperty[] { networkDeviceId, macAddressTelbeVia, macAddressNetworkDevice, macAddressList, modelName, deviceClass, deviceClassUser, hostName, friendlyName, isFriendlyNameWriteable, isActive, isGuest, isVpnConnection, isRequestClient, deviceManufacturer, isUpdateAvailable, updateState, updateInfoUrl, firmwareVersion, interfaceType, ipAddress, serviceUrl, speed, ethernetPort, wanProfileAccessState, isWanAccessDeviceLockEnabled, isRealtimePriorityEnabled, isAddTicketAvailable, isHostFilterEditingHidden, isMeshed, isMeshable, meshRole };

    private final BooleanConverter booleanConverter;

    /**
     * Each adapter instance owns its own list converter. The mac_address_list column holds the
     * whole list as one TEXT value.
     */
    private final StringListConverter macAddressListConverter = new StringListConverter();

    @Override
    public final void e(DatabaseStatement databaseStatement, NetworkDevice networkDevice) {
        // Binds the only parameter of the DELETE text from Z, the primary key.
        databaseStatement.bindLong(1, networkDevice.getNetworkDeviceId());
    }

    public NetworkDevice_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The Boolean converter is taken from the holder, not created here. All nullable Boolean
        // columns of this table share the one registered for Boolean.class, and the cast fails at
        // construction if that registration is not a BooleanConverter.
        this.booleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement databaseStatement, NetworkDevice networkDevice, int start) {
        int i;
        String str;
        Integer dbValue;
        // Each position is start plus the column's place in the INSERT list from V, 1 to 32. For
        // example, with start 0, network_device_id goes to parameter 1 and mesh_role to 32; with
        // start 5, they go to 6 and 37. Adding, removing or reordering a column means changing V,
        // W, i0, allColumnProperties and both bind methods together.
        databaseStatement.bindLong(start + 1, networkDevice.getNetworkDeviceId());
        databaseStatement.x(start + 2, networkDevice.getMacAddressTelbeVia());
        databaseStatement.x(start + 3, networkDevice.getMacAddressNetworkDevice());
        // A null list is bound as SQL NULL without calling the converter.
        if (networkDevice.getMacAddressList() != null) {
            str = this.macAddressListConverter.getDBValue(networkDevice.getMacAddressList());
        } else {
            str = null;
        }
        databaseStatement.x(start + 4, str);
        databaseStatement.x(start + 5, networkDevice.getModelName());
        databaseStatement.x(start + 6, networkDevice.getDeviceClass());
        databaseStatement.x(start + 7, networkDevice.getDeviceClassUser());
        databaseStatement.x(start + 8, networkDevice.getHostName());
        databaseStatement.x(start + 9, networkDevice.getFriendlyName());
        // l stays 0 throughout and is read only once, to reset i before
        // is_host_filter_editing_hidden is bound.
        long l = 0L;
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
        // Nullable Boolean fields go through the converter, and null is bound as SQL NULL. The
        // primitive flags above are written directly as 1 or 0.
        if (networkDevice.isRequestClient() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isRequestClient());
        } else {
            dbValue = null;
        }
        databaseStatement.u(start + 14, dbValue);
        databaseStatement.x(start + 15, networkDevice.getDeviceManufacturer());
        if (networkDevice.isUpdateAvailable()) {
            i = 1;
        } else {
            i = 0;
        }
        databaseStatement.bindLong(start + 16, i);
        if (networkDevice.getUpdateState() != null) {
            // Stored as the constant's name, not its ordinal. Reordering TaskResult constants
            // keeps old rows readable, but renaming them does not.
            str = networkDevice.getUpdateState().name();
        } else {
            str = null;
        }
        databaseStatement.x(start + 17, str);
        databaseStatement.x(start + 18, networkDevice.getUpdateInfoUrl());
        databaseStatement.x(start + 19, networkDevice.getFirmwareVersion());
        databaseStatement.x(start + 20, networkDevice.getInterfaceType());
        databaseStatement.x(start + 21, networkDevice.getIpAddress());
        databaseStatement.x(start + 22, networkDevice.getServiceUrl());
        databaseStatement.u(start + 23, networkDevice.getSpeed());
        databaseStatement.u(start + 24, networkDevice.getEthernetPort());
        if (networkDevice.getWanProfileAccessState() != null) {
            str = networkDevice.getWanProfileAccessState().name();
        } else {
            str = null;
        }
        databaseStatement.x(start + 25, str);
        if (networkDevice.isWanAccessDeviceLockEnabled() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isWanAccessDeviceLockEnabled());
        } else {
            dbValue = null;
        }
        databaseStatement.u(start + 26, dbValue);
        if (networkDevice.isRealtimePriorityEnabled() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isRealtimePriorityEnabled());
        } else {
            dbValue = null;
        }
        databaseStatement.u(start + 27, dbValue);
        if (networkDevice.isAddTicketAvailable()) {
            i = 1;
        } else {
            i = 0;
        }
        databaseStatement.bindLong(start + 28, i);
        // This reset is what makes the column 0 when the flag is false. The branch below only ever
        // sets 1, so without it the value left over from is_add_ticket_available would be bound
        // here instead.
        i = (int)l;
        if (networkDevice.isHostFilterEditingHidden())
            i = 1;
        databaseStatement.bindLong(start + 29, i);
        // meshed is read through the field, not a getter, unlike the other columns. loadFromCursor
        // writes the same field directly.
        Boolean meshed = networkDevice.meshed;
        if (meshed != null) {
            dbValue = this.booleanConverter.getDBValue(meshed);
        } else {
            dbValue = null;
        }
        databaseStatement.u(start + 30, dbValue);
        if (networkDevice.isMeshable() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isMeshable());
        } else {
            dbValue = null;
        }
        databaseStatement.u(start + 31, dbValue);
        if (networkDevice.getMeshRole() != null) {
            str = networkDevice.getMeshRole().name();
        } else {
            str = null;
        }
        databaseStatement.x(start + 32, str);
    }

    @Override
    public final void b(DatabaseStatement databaseStatement, NetworkDevice networkDevice) {
        int j;
        String str;
        Integer dbValue;
        // These are the same 32 bindings as the insert, at fixed positions 1 to 32 matching the
        // SET list of i0.
        databaseStatement.bindLong(1, networkDevice.getNetworkDeviceId());
        databaseStatement.x(2, networkDevice.getMacAddressTelbeVia());
        databaseStatement.x(3, networkDevice.getMacAddressNetworkDevice());
        if (networkDevice.getMacAddressList() != null) {
            str = this.macAddressListConverter.getDBValue(networkDevice.getMacAddressList());
        } else {
            str = null;
        }
        databaseStatement.x(4, str);
        databaseStatement.x(5, networkDevice.getModelName());
        databaseStatement.x(6, networkDevice.getDeviceClass());
        databaseStatement.x(7, networkDevice.getDeviceClassUser());
        databaseStatement.x(8, networkDevice.getHostName());
        databaseStatement.x(9, networkDevice.getFriendlyName());
        // l1 stays 0 and is read only once, to reset j before is_host_filter_editing_hidden is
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
        databaseStatement.u(14, dbValue);
        databaseStatement.x(15, networkDevice.getDeviceManufacturer());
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
        databaseStatement.x(17, str);
        databaseStatement.x(18, networkDevice.getUpdateInfoUrl());
        databaseStatement.x(19, networkDevice.getFirmwareVersion());
        databaseStatement.x(20, networkDevice.getInterfaceType());
        databaseStatement.x(21, networkDevice.getIpAddress());
        databaseStatement.x(22, networkDevice.getServiceUrl());
        databaseStatement.u(23, networkDevice.getSpeed());
        databaseStatement.u(24, networkDevice.getEthernetPort());
        if (networkDevice.getWanProfileAccessState() != null) {
            str = networkDevice.getWanProfileAccessState().name();
        } else {
            str = null;
        }
        databaseStatement.x(25, str);
        if (networkDevice.isWanAccessDeviceLockEnabled() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isWanAccessDeviceLockEnabled());
        } else {
            dbValue = null;
        }
        databaseStatement.u(26, dbValue);
        if (networkDevice.isRealtimePriorityEnabled() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isRealtimePriorityEnabled());
        } else {
            dbValue = null;
        }
        databaseStatement.u(27, dbValue);
        if (networkDevice.isAddTicketAvailable()) {
            j = 1;
        } else {
            j = 0;
        }
        databaseStatement.bindLong(28, j);
        // Same reset as in the insert binding: the branch below only sets 1, so dropping this line
        // would carry over the is_add_ticket_available value into parameter 29.
        j = (int)l1;
        if (networkDevice.isHostFilterEditingHidden())
            j = 1;
        databaseStatement.bindLong(29, j);
        Boolean meshed = networkDevice.meshed;
        if (meshed != null) {
            dbValue = this.booleanConverter.getDBValue(meshed);
        } else {
            dbValue = null;
        }
        databaseStatement.u(30, dbValue);
        if (networkDevice.isMeshable() != null) {
            dbValue = this.booleanConverter.getDBValue(networkDevice.isMeshable());
        } else {
            dbValue = null;
        }
        databaseStatement.u(31, dbValue);
        if (networkDevice.getMeshRole() != null) {
            str = networkDevice.getMeshRole().name();
        } else {
            str = null;
        }
        databaseStatement.x(32, str);
        // Parameter 33 is the WHERE key of the UPDATE text from i0. The same id is bound as the
        // new value in parameter 1 and as the match key, so this path always writes the key back
        // unchanged.
        databaseStatement.bindLong(33, networkDevice.getNetworkDeviceId());
    }

    @Override
    public final boolean I(NetworkDevice networkDevice) {
        // The base call runs first, and its result alone is returned. Each interface is called
        // whether or not that call succeeded, and the interface list is set to null afterwards.
        boolean result = super.I(networkDevice);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.i0();
        networkDevice.setInterfaces(null);
        return result;
    }

    @Override
    public final boolean J(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        // Same order as I, passing the same wrapper to each interface: base result returned,
        // interface list nulled after the loop.
        boolean result = super.J(networkDevice, databaseWrapper);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.l0(databaseWrapper);
        networkDevice.setInterfaces(null);
        return result;
    }

    @Override
    public final boolean i(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        return SQLite.d().a(NetworkDevice.class).z(n(networkDevice)).l(databaseWrapper);
    }

    @Override
    public final OperatorGroup n(NetworkDevice networkDevice) {
        // The condition holds only network_device_id, so i matches a row by primary key alone. No
        // other column takes part.
        OperatorGroup conditionGroup = OperatorGroup.v();
        conditionGroup.t(networkDeviceId.d(networkDevice.getNetworkDeviceId()));
        return conditionGroup;
    }

    @Override
    public final long k0(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        long id = super.k0(networkDevice, databaseWrapper);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.X0(databaseWrapper);
        return id;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, NetworkDevice networkDevice) {
        // The update_state index is taken first and held in i while j walks the columns in
        // between. It is read back at the update_state step, so nothing may assign i before that
        // point.
        int i = cursor.getColumnIndex("update_state");
        networkDevice.setNetworkDeviceId(cursor.j("network_device_id"));
        networkDevice.setMacAddressTelbeVia(cursor.Y("mac_address_fritz_box"));
        networkDevice.setMacAddressNetworkDevice(cursor.Y("mac_address_network_device"));
        int j = cursor.getColumnIndex("mac_address_list");
        if (j != -1 && !cursor.isNull(j)) {
            // The converter is always called, with the column text or with null, so a missing or
            // NULL column still goes through it.
            networkDevice.setMacAddressList(this.macAddressListConverter.getModelValue(cursor.getString(j)));
        } else {
            networkDevice.setMacAddressList(this.macAddressListConverter.getModelValue(null));
        }
        networkDevice.setModelName(cursor.Y("model_name"));
        networkDevice.setDeviceClass(cursor.Y("device_class"));
        networkDevice.setDeviceClassUser(cursor.Y("device_class_user"));
        networkDevice.setHostName(cursor.Y("host_name"));
        networkDevice.setFriendlyName(cursor.Y("friendly_name"));
        j = cursor.getColumnIndex("is_friendly_name_writeable");
        // Primitive flags load as false when the column is absent from the cursor (index -1) or
        // NULL. A stored NULL therefore cannot be told apart from a stored 0 after loading.
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setFriendlyNameWriteable(cursor.O0(j));
        } else {
            networkDevice.setFriendlyNameWriteable(false);
        }
        j = cursor.getColumnIndex("is_active");
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setActive(cursor.O0(j));
        } else {
            networkDevice.setActive(false);
        }
        j = cursor.getColumnIndex("is_guest");
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setGuest(cursor.O0(j));
        } else {
            networkDevice.setGuest(false);
        }
        j = cursor.getColumnIndex("is_vpn_connection");
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setVpnConnection(cursor.O0(j));
        } else {
            networkDevice.setVpnConnection(false);
        }
        j = cursor.getColumnIndex("is_request_client");
        // Nullable Boolean columns are read as int and passed through the converter. A missing or
        // NULL column hands null to the converter instead of defaulting to false.
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setRequestClient(this.booleanConverter.getModelValue(cursor.getInt(j)));
        } else {
            networkDevice.setRequestClient(this.booleanConverter.getModelValue(null));
        }
        networkDevice.setDeviceManufacturer(cursor.Y("device_manufacturer"));
        j = cursor.getColumnIndex("is_update_available");
        if (j != -1 && !cursor.isNull(j)) {
            networkDevice.setUpdateAvailable(cursor.O0(j));
        } else {
            networkDevice.setUpdateAvailable(false);
        }
        if (i != -1 && !cursor.isNull(i)) {
            try {
                // Enums are stored by name(). A stored name with no matching TaskResult constant
                // makes valueOf throw. The row then loads with null instead of failing, so
                // renaming a constant turns existing rows into null on the next read.
                networkDevice.setUpdateState(TaskResult.valueOf(cursor.getString(i)));
            } catch (IllegalArgumentException illegalArgumentException) {
                networkDevice.setUpdateState(null);
            }
        } else {
            networkDevice.setUpdateState(null);
        }
        networkDevice.setUpdateInfoUrl(cursor.Y("update_info_url"));
        networkDevice.setFirmwareVersion(cursor.Y("firmware_version"));
        networkDevice.setInterfaceType(cursor.Y("interface_type"));
        networkDevice.setIpAddress(cursor.Y("ip_address"));
        networkDevice.setServiceUrl(cursor.Y("service_url"));
        // speed and ethernet_port are nullable Integers. They are written with the same call as
        // the converted Boolean columns, which accepts null, and read with null as the fallback.
        networkDevice.setSpeed(cursor.D("speed", null));
        networkDevice.setEthernetPort(cursor.D("ethernet_port", null));
        // Unlike update_state, a NULL or missing column has no else branch here. The setter is not
        // called, and the field keeps whatever the instance already held. An unknown name still
        // sets null.
        i = cursor.getColumnIndex("wan_profile_access_state");
        if (i != -1 && !cursor.isNull(i))
            try {
                networkDevice.setWanProfileAccessState(AccessState.valueOf(cursor.getString(i)));
            } catch (IllegalArgumentException illegalArgumentException) {
                networkDevice.setWanProfileAccessState(null);
            }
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
            networkDevice.setAddTicketAvailable(cursor.O0(i));
        } else {
            networkDevice.setAddTicketAvailable(false);
        }
        i = cursor.getColumnIndex("is_host_filter_editing_hidden");
        if (i != -1 && !cursor.isNull(i)) {
            networkDevice.setHostFilterEditingHidden(cursor.O0(i));
        } else {
            networkDevice.setHostFilterEditingHidden(false);
        }
        i = cursor.getColumnIndex("is_meshed");
        if (i != -1 && !cursor.isNull(i)) {
            networkDevice.meshed = this.booleanConverter.getModelValue(cursor.getInt(i));
        } else {
            networkDevice.meshed = this.booleanConverter.getModelValue(null);
        }
        i = cursor.getColumnIndex("is_meshable");
        if (i != -1 && !cursor.isNull(i)) {
            networkDevice.setMeshable(this.booleanConverter.getModelValue(cursor.getInt(i)));
        } else {
            networkDevice.setMeshable(this.booleanConverter.getModelValue(null));
        }
        i = cursor.getColumnIndex("mesh_role");
        // As with wan_profile_access_state, a NULL or missing mesh_role leaves the field as the
        // instance already had it. Only an unknown name sets null.
        if (i != -1 && !cursor.isNull(i))
            try {
                networkDevice.setMeshRole(MeshRole2.valueOf(cursor.getString(i)));
            } catch (IllegalArgumentException illegalArgumentException) {
                networkDevice.setMeshRole(null);
            }
        // load the related lists right after the row itself
        networkDevice.getRelatedEntries();
        networkDevice.getRelatedItems();
        networkDevice.getInterfaces();
    }

    @Override
    public final NetworkDevice v() {
        return new NetworkDevice();
    }

    @Override
    public final boolean m0(NetworkDevice networkDevice) {
        // The base result alone is returned. Each interface is called after it, and the list is
        // left in place.
        boolean result = super.m0(networkDevice);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.a();
        return result;
    }

    @Override
    public final boolean n0(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        // Same pattern with the wrapper passed on: base call first, interfaces after, list kept.
        boolean result = super.n0(networkDevice, databaseWrapper);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.s1(databaseWrapper);
        return result;
    }

    @Override
    public final boolean t0(NetworkDevice networkDevice) {
        boolean result = super.t0(networkDevice);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.n2();
        return result;
    }

    @Override
    public final boolean u0(NetworkDevice networkDevice, DatabaseWrapper databaseWrapper) {
        boolean result = super.u0(networkDevice, databaseWrapper);
        if (networkDevice.getInterfaces() != null)
            for (NetworkDeviceInterface networkDeviceInterface : networkDevice.getInterfaces())
                networkDeviceInterface.M2(databaseWrapper);
        return result;
    }

    @Override
    public final String V() {
        return "INSERT INTO `NetworkDevice`(`network_device_id`,`mac_address_fritz_box`,`mac_address_network_device`,`mac_address_list`,`model_name`,`device_class`,`device_class_user`,`host_name`,`friendly_name`,`is_friendly_name_writeable`,`is_active`,`is_guest`,`is_vpn_connection`,`is_request_client`,`device_manufacturer`,`is_update_available`,`update_state`,`update_info_url`,`firmware_version`,`interface_type`,`ip_address`,`service_url`,`speed`,`ethernet_port`,`wan_profile_access_state`,`is_wan_access_device_lock_enabled`,`is_realtime_priority_enabled`,`is_add_ticket_available`,`is_host_filter_editing_hidden`,`is_meshed`,`is_meshable`,`mesh_role`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String W() {
        // network_device_id is the primary key with neither NOT NULL nor AUTOINCREMENT. Ids come
        // from the model and are bound as they are.
        return "CREATE TABLE IF NOT EXISTS `NetworkDevice`(`network_device_id` INTEGER, `mac_address_fritz_box` TEXT, `mac_address_network_device` TEXT, `mac_address_list` TEXT, `model_name` TEXT, `device_class` TEXT, `device_class_user` TEXT, `host_name` TEXT, `friendly_name` TEXT, `is_friendly_name_writeable` INTEGER, `is_active` INTEGER, `is_guest` INTEGER, `is_vpn_connection` INTEGER, `is_request_client` INTEGER, `device_manufacturer` TEXT, `is_update_available` INTEGER, `update_state` TEXT, `update_info_url` TEXT, `firmware_version` TEXT, `interface_type` TEXT, `ip_address` TEXT, `service_url` TEXT, `speed` INTEGER, `ethernet_port` INTEGER, `wan_profile_access_state` TEXT, `is_wan_access_device_lock_enabled` INTEGER, `is_realtime_priority_enabled` INTEGER, `is_add_ticket_available` INTEGER, `is_host_filter_editing_hidden` INTEGER, `is_meshed` INTEGER, `is_meshable` INTEGER, `mesh_role` TEXT, PRIMARY KEY(`network_device_id`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `NetworkDevice` WHERE `network_device_id`=?";
    }

    @Override
    public final String d() {
        return "`NetworkDevice`";
    }

    @Override
    public final String i0() {
        return "UPDATE `NetworkDevice` SET `network_device_id`=?,`mac_address_fritz_box`=?,`mac_address_network_device`=?,`mac_address_list`=?,`model_name`=?,`device_class`=?,`device_class_user`=?,`host_name`=?,`friendly_name`=?,`is_friendly_name_writeable`=?,`is_active`=?,`is_guest`=?,`is_vpn_connection`=?,`is_request_client`=?,`device_manufacturer`=?,`is_update_available`=?,`update_state`=?,`update_info_url`=?,`firmware_version`=?,`interface_type`=?,`ip_address`=?,`service_url`=?,`speed`=?,`ethernet_port`=?,`wan_profile_access_state`=?,`is_wan_access_device_lock_enabled`=?,`is_realtime_priority_enabled`=?,`is_add_ticket_available`=?,`is_host_filter_editing_hidden`=?,`is_meshed`=?,`is_meshable`=?,`mesh_role`=? WHERE `network_device_id`=?";
    }

    @Override
    public final Class<NetworkDevice> k() {
        return NetworkDevice.class;
    }
}
