/*
 * Maps NetworkDeviceInterface objects to and from the `NetworkDeviceInterface` table for DBFlow.
 * Rows are keyed by the text `network_device_interface_id` column and have a foreign key to the
 * NetworkDevice table. The two enum columns are stored as constant names, the two flags as 0/1
 * integers, and the related device as a single integer. The insert and compiled statements share
 * eleven placeholders filled by bindToInsertValues, while the update statement adds a twelfth for
 * its WHERE clause. loadFromCursor rebuilds an instance, attaching a stub NetworkDevice that
 * carries only its id.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import app.network4.DistanceState;
import app.network4.InterfaceType;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

public final class NetworkDeviceInterface_Table extends ModelAdapter<NetworkDeviceInterface> {
    public static final IProperty[] allColumns;
    /**
     * WrapperProperty types the column as String in SQL and as the enum in the model, matching the
     * name()-based storage in the bind methods.
     */
    public static final WrapperProperty<String, InterfaceType> networkInterfaceTypeColumn = new WrapperProperty<>(NetworkDeviceInterface.class, "network_interface_type");
    public static final WrapperProperty<String, DistanceState> wifiClientPositionColumn = new WrapperProperty<>(NetworkDeviceInterface.class, "wifi_client_position");
    public static final Property<String> networkDeviceInterfaceIdColumn = new Property<>(NetworkDeviceInterface.class, "network_device_interface_id");
    public static final Property<String> macAddressTelbeViaColumn = new Property<>(NetworkDeviceInterface.class, "mac_address_fritz_box");
    public static final Property<String> macAddressNetworkInterfaceColumn = new Property<>(NetworkDeviceInterface.class, "mac_address_network_interface");
    public static final Property<String> networkInterfaceNameColumn = new Property<>(NetworkDeviceInterface.class, "network_interface_name");
    public static final Property<String> wifiOperationModeColumn = new Property<>(NetworkDeviceInterface.class, "wifi_operation_mode");
    public static final Property<String> wifiSecurityColumn = new Property<>(NetworkDeviceInterface.class, "wifi_security");
    public static final Property<Boolean> isLldpActiveColumn = new Property<>(NetworkDeviceInterface.class, "is_lldp_active");
    public static final Property<Boolean> isLinkDetectedColumn = new Property<>(NetworkDeviceInterface.class, "is_link_detected");
    public static final Property<Integer> networkDeviceIdColumn = new Property<>(NetworkDeviceInterface.class, "network_device_id");

    static {
        // Order matches the column order of the creation, insert and update queries; an index here
        // stands for that column position.
        IProperty[] iPropertyArr = new IProperty[11];
        iPropertyArr[0] = networkDeviceInterfaceIdColumn;
        iPropertyArr[1] = macAddressTelbeViaColumn;
        iPropertyArr[2] = macAddressNetworkInterfaceColumn;
        iPropertyArr[3] = networkInterfaceNameColumn;
        iPropertyArr[4] = networkInterfaceTypeColumn;
        iPropertyArr[5] = wifiOperationModeColumn;
        iPropertyArr[6] = wifiSecurityColumn;
        iPropertyArr[7] = wifiClientPositionColumn;
        iPropertyArr[8] = isLldpActiveColumn;
        iPropertyArr[9] = isLinkDetectedColumn;
        iPropertyArr[10] = networkDeviceIdColumn;
        allColumns = iPropertyArr;
    }

    /**
     * No type converters are used, so only the database definition is passed on; enum and boolean
     * conversion is written inline in the bind and load methods.
     */
    public NetworkDeviceInterface_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<NetworkDeviceInterface> getModelClass() {
        return NetworkDeviceInterface.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(NetworkDeviceInterface networkDeviceInterface) {
        OperatorGroup conditionGroup = OperatorGroup.clause();
        conditionGroup.and(networkDeviceInterfaceIdColumn.eq(networkDeviceInterface.getInterfaceName()));
        return conditionGroup;
    }

    @Override
    public final String getCreationQuery() {
        StringBuilder stringBuilder = new StringBuilder();
        // The referenced table name comes from FlowManager when the query is built, so the
        // NetworkDevice adapter must already be registered by then. NO ACTION means updates or
        // deletes of a device do not cascade to these rows.
        stringBuilder.append("CREATE TABLE IF NOT EXISTS `NetworkDeviceInterface`(`network_device_interface_id` TEXT, `mac_address_fritz_box` TEXT, `mac_address_network_interface` TEXT, `network_interface_name` TEXT, `network_interface_type` TEXT, `wifi_operation_mode` TEXT, `wifi_security` TEXT, `wifi_client_position` TEXT, `is_lldp_active` INTEGER, `is_link_detected` INTEGER, `network_device_id` INTEGER, PRIMARY KEY(`network_device_interface_id`), FOREIGN KEY(`network_device_id`) REFERENCES ");
        stringBuilder.append(FlowManager.getTableName(NetworkDevice.class));
        stringBuilder.append("(`network_device_id`) ON UPDATE NO ACTION ON DELETE NO ACTION);");
        return stringBuilder.toString();
    }

    @Override
    public final String getTableName() {
        return "`NetworkDeviceInterface`";
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, NetworkDeviceInterface networkDeviceInterface) {
        // The key is never bound as NULL: a null interface name becomes the empty string, so every
        // such object addresses the same row `''`.
        if (networkDeviceInterface.getInterfaceName() != null) {
            databaseStatement.bindString(1, networkDeviceInterface.getInterfaceName());
        } else {
            databaseStatement.bindString(1, "");
        }
        databaseStatement.bindStringOrNull(2, networkDeviceInterface.getMacAddressTelbeVia());
        databaseStatement.bindStringOrNull(3, networkDeviceInterface.getMacAddressNetworkInterface());
        databaseStatement.bindStringOrNull(4, networkDeviceInterface.getNetworkInterfaceName());
        // Stored by name(). A renamed constant makes old rows fail valueOf, and loadFromCursor
        // turns that failure into UNKNOWN.
        databaseStatement.bindStringOrNull(5, networkDeviceInterface.getLinkType() != null ? networkDeviceInterface.getLinkType().name() : null);
        databaseStatement.bindStringOrNull(6, networkDeviceInterface.getWifiOperationMode());
        databaseStatement.bindStringOrNull(7, networkDeviceInterface.getMacAddress());
        databaseStatement.bindStringOrNull(8, networkDeviceInterface.getWifiClientPosition() != null ? networkDeviceInterface.getWifiClientPosition().name() : null);
        // Booleans are written as 1 or 0 into INTEGER columns; loadFromCursor reads them back with
        // getBoolean.
        databaseStatement.bindLong(9, (long) (networkDeviceInterface.isLldpActive() ? 1 : 0));
        databaseStatement.bindLong(10, (long) (networkDeviceInterface.isLinkDetected() ? 1 : 0));
        // Without a related device the foreign key column is set to NULL; otherwise a single
        // integer taken from the device fills it.
        if (networkDeviceInterface.getNetworkDevice() != null) {
            databaseStatement.bindLong(11, (long) networkDeviceInterface.getNetworkDevice().getSignalStrength());
        } else {
            databaseStatement.bindNull(11);
        }
        // primary key again for the WHERE clause
        if (networkDeviceInterface.getInterfaceName() != null) {
            databaseStatement.bindString(12, networkDeviceInterface.getInterfaceName());
        } else {
            databaseStatement.bindString(12, "");
        }
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, NetworkDeviceInterface networkDeviceInterface) {
        if (networkDeviceInterface.getInterfaceName() != null) {
            databaseStatement.bindString(1, networkDeviceInterface.getInterfaceName());
        } else {
            databaseStatement.bindString(1, "");
        }
    }

    @Override
    public final boolean exists(NetworkDeviceInterface networkDeviceInterface, DatabaseWrapper databaseWrapper) {
        // Always runs a count query on the primary clause, since a text key has no unsaved
        // sentinel like an auto-increment id of 0.
        return SQLite.selectCountOf().from(NetworkDeviceInterface.class).where(getPrimaryConditionClause(networkDeviceInterface)).hasData(databaseWrapper);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement databaseStatement, NetworkDeviceInterface networkDeviceInterface, int i) {
        // i is the placeholder offset, so the columns fill i+1 to i+11; with i = 0 they match the
        // eleven placeholders of the compiled insert. The key uses the same null-to-empty-string
        // rule as the update and delete bindings.
        if (networkDeviceInterface.getInterfaceName() != null) {
            databaseStatement.bindString(i + 1, networkDeviceInterface.getInterfaceName());
        } else {
            databaseStatement.bindString(i + 1, "");
        }
        databaseStatement.bindStringOrNull(i + 2, networkDeviceInterface.getMacAddressTelbeVia());
        databaseStatement.bindStringOrNull(i + 3, networkDeviceInterface.getMacAddressNetworkInterface());
        databaseStatement.bindStringOrNull(i + 4, networkDeviceInterface.getNetworkInterfaceName());
        databaseStatement.bindStringOrNull(i + 5, networkDeviceInterface.getLinkType() != null ? networkDeviceInterface.getLinkType().name() : null);
        databaseStatement.bindStringOrNull(i + 6, networkDeviceInterface.getWifiOperationMode());
        databaseStatement.bindStringOrNull(i + 7, networkDeviceInterface.getMacAddress());
        databaseStatement.bindStringOrNull(i + 8, networkDeviceInterface.getWifiClientPosition() != null ? networkDeviceInterface.getWifiClientPosition().name() : null);
        databaseStatement.bindLong(i + 9, (long) (networkDeviceInterface.isLldpActive() ? 1 : 0));
        databaseStatement.bindLong(i + 10, (long) (networkDeviceInterface.isLinkDetected() ? 1 : 0));
        if (networkDeviceInterface.getNetworkDevice() != null) {
            databaseStatement.bindLong(i + 11, (long) networkDeviceInterface.getNetworkDevice().getSignalStrength());
        } else {
            databaseStatement.bindNull(i + 11);
        }
    }

    /**
     * All eleven columns are listed, key included, because this table has no auto-increment column
     * for SQLite to fill.
     */
    @Override
    public final String getCompiledStatementQuery() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("INSERT INTO ");
        stringBuilder.append("`NetworkDeviceInterface`");
        stringBuilder.append("(`network_device_interface_id`,`mac_address_fritz_box`,`mac_address_network_interface`,`network_interface_name`,`network_interface_type`,`wifi_operation_mode`,`wifi_security`,`wifi_client_position`,`is_lldp_active`,`is_link_detected`,");
        stringBuilder.append("`network_device_id`");
        stringBuilder.append(") VALUES (?,?,?,?,?,?,?,?,?,?,?)");
        return stringBuilder.toString();
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `NetworkDeviceInterface` SET `network_device_interface_id`=?,`mac_address_fritz_box`=?,`mac_address_network_interface`=?,`network_interface_name`=?,`network_interface_type`=?,`wifi_operation_mode`=?,`wifi_security`=?,`wifi_client_position`=?,`is_lldp_active`=?,`is_link_detected`=?,`network_device_id`=? WHERE `network_device_interface_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `NetworkDeviceInterface` WHERE `network_device_interface_id`=?";
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, NetworkDeviceInterface networkDeviceInterface) {
        // The empty-string default mirrors the bind side, so a key stored as `''` comes back as
        // `''`, not null.
        networkDeviceInterface.setNetworkInterfaceId(flowCursor.getStringOrDefault("network_device_interface_id", ""));
        networkDeviceInterface.setMacAddressTelbeVia(flowCursor.getStringOrDefault("mac_address_fritz_box"));
        networkDeviceInterface.setMacAddressNetworkInterface(flowCursor.getStringOrDefault("mac_address_network_interface"));
        networkDeviceInterface.setNetworkInterfaceName(flowCursor.getStringOrDefault("network_interface_name"));
        int columnIndex = flowCursor.getColumnIndex("network_interface_type");
        // A missing or NULL column leaves the model's interface type unchanged instead of setting
        // it to null.
        if (!(columnIndex == -1 || flowCursor.isNull(columnIndex))) {
            // A stored name that matches no InterfaceType constant gives UNKNOWN instead of an
            // exception.
            try {
                networkDeviceInterface.setNetworkInterfaceType(InterfaceType.valueOf(flowCursor.getString(columnIndex)));
            } catch (IllegalArgumentException e) {
                networkDeviceInterface.setNetworkInterfaceType(InterfaceType.UNKNOWN);
            }
        }
        networkDeviceInterface.setWifiOperationMode(flowCursor.getStringOrDefault("wifi_operation_mode"));
        networkDeviceInterface.setWifiSecurity(flowCursor.getStringOrDefault("wifi_security"));
        columnIndex = flowCursor.getColumnIndex("wifi_client_position");
        if (!(columnIndex == -1 || flowCursor.isNull(columnIndex))) {
            // Same fallback as the interface type: an unrecognised stored name becomes
            // DistanceState.UNKNOWN instead of throwing.
            try {
                networkDeviceInterface.setWifiClientPosition(DistanceState.valueOf(flowCursor.getString(columnIndex)));
            } catch (IllegalArgumentException e) {
                networkDeviceInterface.setWifiClientPosition(DistanceState.UNKNOWN);
            }
        }
        columnIndex = flowCursor.getColumnIndex("is_lldp_active");
        // Unlike the enum columns, a missing or NULL flag is set explicitly to false, so a reused
        // instance does not keep a stale value.
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            networkDeviceInterface.setLldpActive(false);
        } else {
            networkDeviceInterface.setLldpActive(flowCursor.getBoolean(columnIndex));
        }
        columnIndex = flowCursor.getColumnIndex("is_link_detected");
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            networkDeviceInterface.setLinkDetected(false);
        } else {
            networkDeviceInterface.setLinkDetected(flowCursor.getBoolean(columnIndex));
        }
        columnIndex = flowCursor.getColumnIndex("network_device_id");
        // NULL clears the device reference. Otherwise a fresh NetworkDevice is created holding
        // only the stored id; its other fields stay at their defaults unless loaded separately.
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            networkDeviceInterface.setNetworkDevice(null);
        } else {
            networkDeviceInterface.setNetworkDevice(new NetworkDevice());
            networkDeviceInterface.getNetworkDevice().setNetworkDeviceId(flowCursor.getInt(columnIndex));
        }
    }

    @Override
    public final NetworkDeviceInterface newInstance() {
        return new NetworkDeviceInterface();
    }
}
