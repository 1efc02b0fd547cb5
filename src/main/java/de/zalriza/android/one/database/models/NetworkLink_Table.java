/*
 * Maps NetworkLink objects to and from the NetworkLink SQLite table for DBFlow's ModelAdapter.
 * Static Property fields name the thirteen columns for query building, the SQL strings define the
 * table and its insert, update and delete statements, and the bind methods fill those statements'
 * placeholders in the same column order. On writes and key lookups, the row key comes from the
 * model's getDescription(), and a null value is written as the empty string. Reading goes through
 * loadFromCursor. It turns the two enum columns back into constants and rebuilds device references
 * as bare objects that hold only an id. It also runs one extra select for each interface column
 * that is set.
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

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import app.network4.ConnectionState2;
import app.network4.InterfaceType;

public final class NetworkLink_Table extends ModelAdapter<NetworkLink> {
    /**
     * This is the only primary key column. getPrimaryConditionClause compares it with the model's
     * getDescription().
     */
    public static final Property<String> networkLinkId =
            new Property<String>(NetworkLink.class, "network_link_id");

    public static final Property<String> macAddressTelbeVia =
            new Property<String>(NetworkLink.class, "mac_address_fritz_box");

    /**
     * This column is typed with the model's InterfaceType but stored as TEXT. The bind methods
     * write name(), and loadFromCursor reads it back with valueOf.
     */
    public static final WrapperProperty<String, InterfaceType> networkLinkType =
            new WrapperProperty<String, InterfaceType>(NetworkLink.class, "network_link_type");

    /**
     * Stored as TEXT holding a ConnectionState2 constant name, the same way as the link type.
     */
    public static final WrapperProperty<String, ConnectionState2> networkLinkConnectionState =
            new WrapperProperty<String, ConnectionState2>(NetworkLink.class, "network_link_connection_state");

    /**
     * The four data-rate columns are nullable INTEGERs. Binding uses bindNumberOrNull and loading
     * defaults to null, so an absent rate stays null instead of becoming 0.
     */
    public static final Property<Integer> maxDataRateReceiver =
            new Property<Integer>(NetworkLink.class, "max_data_rate_receiver");

    public static final Property<Integer> maxDataRateTransmitter =
            new Property<Integer>(NetworkLink.class, "max_data_rate_transmitter");

    public static final Property<Integer> currentDataRateReceiver =
            new Property<Integer>(NetworkLink.class, "current_data_rate_receiver");

    public static final Property<Integer> currentDataRateTransmitter =
            new Property<Integer>(NetworkLink.class, "current_data_rate_transmitter");

    /**
     * Stored as INTEGER 1 or 0.
     */
    public static final Property<Boolean> isLearnedViaLldp =
            new Property<Boolean>(NetworkLink.class, "is_learned_via_lldp");

    /**
     * The parent and child device columns are foreign keys to the NetworkDevice table's
     * network_device_id; see getCreationQuery.
     */
    public static final Property<Integer> parentDeviceId =
            new Property<Integer>(NetworkLink.class, "parent_device_id");

    public static final Property<Integer> childDeviceId =
            new Property<Integer>(NetworkLink.class, "child_device_id");

    /**
     * The two interface columns hold network_device_interface_id values of the
     * NetworkDeviceInterface table and are resolved by a query during loading.
     */
    public static final Property<String> parentNetworkDeviceInterfaceId =
            new Property<String>(NetworkLink.class, "parent_network_device_interface_id");

    public static final Property<String> childNetworkDeviceInterfaceId =
            new Property<String>(NetworkLink.class, "child_network_device_interface_id");

    // All column properties of the table, in column order
    public static final IProperty[] allColumnProperties = {
            networkLinkId,
            macAddressTelbeVia,
            networkLinkType,
            networkLinkConnectionState,
            maxDataRateReceiver,
            maxDataRateTransmitter,
            currentDataRateReceiver,
            currentDataRateTransmitter,
            isLearnedViaLldp,
            parentDeviceId,
            childDeviceId,
            parentNetworkDeviceInterfaceId,
            childNetworkDeviceInterfaceId
    };

    /**
     * The database definition is passed straight to ModelAdapter, which ties this adapter to that
     * database.
     */
    public NetworkLink_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final boolean exists(NetworkLink model, DatabaseWrapper wrapper) {
        // Runs SELECT COUNT with the primary-key clause against the given wrapper and returns true
        // when at least one row matches.
        return SQLite.selectCountOf()
                .from(NetworkLink.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(NetworkLink model) {
        // The value compared here is getDescription(), the same value the bind methods write at
        // position 1 of insert, update and delete.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(networkLinkId.eq(model.getDescription()));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, NetworkLink link) {
        // A missing or NULL id becomes '' here, which matches the empty-string key the bind
        // methods write for a null description.
        link.setNetworkLinkId(cursor.getStringOrDefault("network_link_id", ""));
        // No default is given, so a missing or NULL column leaves this field null.
        link.setMacAddressTelbeVia(cursor.getStringOrDefault("mac_address_fritz_box"));
        // Enum
        int index = cursor.getColumnIndex("network_link_type");
        // A missing or NULL column resets the link type to UNKNOWN, just as the boolean and
        // relation fields below are reset to false or null.
        if (index != -1 && !cursor.isNull(index)) {
            // valueOf needs the exact constant name, which is what the bind methods store through
            // name(). Text that matches no constant, such as a name in a different case, lands in
            // the catch and sets the type to null, not UNKNOWN.
            try {
                link.setNetworkLinkType(InterfaceType.valueOf(cursor.getString(index)));
            } catch (IllegalArgumentException e) {
                link.setNetworkLinkType(null);
            }
        } else {
            link.setNetworkLinkType(InterfaceType.UNKNOWN);
        }
        // Enum
        index = cursor.getColumnIndex("network_link_connection_state");
        // Same rules as the link type: an absent or NULL column becomes UNKNOWN, and
        // unknown text becomes null.
        if (index != -1 && !cursor.isNull(index)) {
            try {
                link.setNetworkLinkConnectionState(ConnectionState2.valueOf(cursor.getString(index)));
            } catch (IllegalArgumentException e) {
                link.setNetworkLinkConnectionState(null);
            }
        } else {
            link.setNetworkLinkConnectionState(ConnectionState2.UNKNOWN);
        }
        // The rates load as nullable Integers, so a missing or NULL column gives null rather than
        // 0. This mirrors bindNumberOrNull on the way in.
        link.setMaxDataRateReceiver(cursor.getIntOrDefault("max_data_rate_receiver", null));
        link.setMaxDataRateTransmitter(cursor.getIntOrDefault("max_data_rate_transmitter", null));
        link.setCurrentDataRateReceiver(cursor.getIntOrDefault("current_data_rate_receiver", null));
        link.setCurrentDataRateTransmitter(cursor.getIntOrDefault("current_data_rate_transmitter", null));
        // boolean
        index = cursor.getColumnIndex("is_learned_via_lldp");
        if (index != -1 && !cursor.isNull(index)) {
            // A missing or NULL column falls through to false below, so NULL and a stored 0 load
            // the same.
            link.setLearnedViaLldp(cursor.getBoolean(index));
        } else {
            link.setLearnedViaLldp(false);
        }
        // NetworkDevice
        index = cursor.getColumnIndex("parent_device_id");
        if (index != -1 && !cursor.isNull(index)) {
            // Only the id is filled in. The rest of the NetworkDevice stays at its defaults and no
            // device row is queried, so a caller that needs its other fields must load it
            // separately.
            link.setParentDevice(new NetworkDevice());
            link.getParentDevice().setNetworkDeviceId(cursor.getInt(index));
        } else {
            link.setParentDevice(null);
        }
        // NetworkDevice
        index = cursor.getColumnIndex("child_device_id");
        if (index != -1 && !cursor.isNull(index)) {
            // The child device gets the same treatment as the parent: a fresh NetworkDevice that
            // carries only child_device_id.
            link.setChildDevice(new NetworkDevice());
            link.getChildDevice().setNetworkDeviceId(cursor.getInt(index));
        } else {
            link.setChildDevice(null);
        }
        // NetworkDeviceInterface
        index = cursor.getColumnIndex("parent_network_device_interface_id");
        if (index != -1 && !cursor.isNull(index)) {
            // Unlike the device columns, the interface is fetched whole by its own select on
            // networkDeviceInterfaceIdColumn, so each loaded link with this column set costs one
            // extra query. querySingle gives null when no interface row has that id.
            link.setParentInterface(
                    SQLite.select()
                            .from(NetworkDeviceInterface.class)
                            .where()
                            .and(NetworkDeviceInterface_Table.networkDeviceInterfaceIdColumn.eq(cursor.getString(index)))
                            .querySingle());
        } else {
            link.setParentInterface(null);
        }
        // NetworkDeviceInterface
        index = cursor.getColumnIndex("child_network_device_interface_id");
        if (index != -1 && !cursor.isNull(index)) {
            // This is the second per-row lookup, done the same way as the parent interface. A link
            // with both interface columns set runs two extra queries while loading.
            link.setChildInterface(
                    SQLite.select()
                            .from(NetworkDeviceInterface.class)
                            .where()
                            .and(NetworkDeviceInterface_Table.networkDeviceInterfaceIdColumn.eq(cursor.getString(index)))
                            .querySingle());
        } else {
            link.setChildInterface(null);
        }
    }

    @Override
    public final NetworkLink newInstance() {
        // Returns an empty model for the framework to fill through loadFromCursor.
        return new NetworkLink();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The column order here fixes placeholder positions 1 to 13, which bindToInsertValues
        // fills offset by start. Adding or moving a column means changing both together.
        return "INSERT INTO `NetworkLink`(`network_link_id`,`mac_address_fritz_box`,`network_link_type`,`network_link_connection_state`,`max_data_rate_receiver`,`max_data_rate_transmitter`,`current_data_rate_receiver`,`current_data_rate_transmitter`,`is_learned_via_lldp`,`parent_device_id`,`child_device_id`,`parent_network_device_interface_id`,`child_network_device_interface_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Each of the four link columns gets a foreign key. Its target table name is looked up
        // through FlowManager when this string is built. With NO ACTION on update and delete,
        // changes or deletions of referenced devices or interfaces are not cascaded into this
        // table.
        return "CREATE TABLE IF NOT EXISTS `NetworkLink`(`network_link_id` TEXT, `mac_address_fritz_box` TEXT, `network_link_type` TEXT, `network_link_connection_state` TEXT, `max_data_rate_receiver` INTEGER, `max_data_rate_transmitter` INTEGER, `current_data_rate_receiver` INTEGER, `current_data_rate_transmitter` INTEGER, `is_learned_via_lldp` INTEGER, `parent_device_id` INTEGER, `child_device_id` INTEGER, `parent_network_device_interface_id` TEXT, `child_network_device_interface_id` TEXT, PRIMARY KEY(`network_link_id`), FOREIGN KEY(`parent_device_id`) REFERENCES "
                + FlowManager.getTableName(NetworkDevice.class) + "(`network_device_id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`child_device_id`) REFERENCES "
                + FlowManager.getTableName(NetworkDevice.class) + "(`network_device_id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`parent_network_device_interface_id`) REFERENCES "
                + FlowManager.getTableName(NetworkDeviceInterface.class)
                + "(`network_device_interface_id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`child_network_device_interface_id`) REFERENCES "
                + FlowManager.getTableName(NetworkDeviceInterface.class) + "(`network_device_interface_id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // The single placeholder is filled by bindToDeleteStatement with the same key value the
        // insert used.
        return "DELETE FROM `NetworkLink` WHERE `network_link_id`=?";
    }

    @Override
    public final String getTableName() {
        // Returned with backticks, as the name appears in the SQL strings.
        return "`NetworkLink`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // There are thirteen SET placeholders in insert order, then the WHERE key as the
        // fourteenth. bindToUpdateStatement must fill all fourteen.
        return "UPDATE `NetworkLink` SET `network_link_id`=?,`mac_address_fritz_box`=?,`network_link_type`=?,`network_link_connection_state`=?,`max_data_rate_receiver`=?,`max_data_rate_transmitter`=?,`current_data_rate_receiver`=?,`current_data_rate_transmitter`=?,`is_learned_via_lldp`=?,`parent_device_id`=?,`child_device_id`=?,`parent_network_device_interface_id`=?,`child_network_device_interface_id`=? WHERE `network_link_id`=?";
    }

    @Override
    public final Class<NetworkLink> getModelClass() {
        return NetworkLink.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, NetworkLink model) {
        // A null description is written as '' rather than NULL, matching what insert stores, so
        // such a row is still found by its key. Every link without a description therefore shares
        // that one key.
        if (model.getDescription() != null) {
            statement.bindString(1, model.getDescription());
        } else {
            statement.bindString(1, "");
        }
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, NetworkLink model, int start) {
        // Positions are offset by start so these values can follow other parameters. With start 0
        // they line up with the INSERT in getCompiledStatementQuery().
        if (model.getDescription() != null) {
            statement.bindString(start + 1, model.getDescription());
        } else {
            statement.bindString(start + 1, "");
        }
        statement.bindStringOrNull(start + 2, model.getMacAddressTelbeVia());
        // Enums are written by name() so that loadFromCursor can restore them with valueOf. A null
        // enum is stored as NULL, which reads back as UNKNOWN rather than null.
        statement.bindStringOrNull(start + 3, model.getLinkType() != null ? model.getLinkType().name() : null);
        statement.bindStringOrNull(start + 4, model.getNetworkLinkConnectionState() != null ? model.getNetworkLinkConnectionState().name() : null);
        // For example, a null current receive rate is written as NULL and read back as null by
        // loadFromCursor.
        statement.bindNumberOrNull(start + 5, model.getMaxDataRateReceiverValue());
        statement.bindNumberOrNull(start + 6, model.getMaxDataRateTransmitter());
        statement.bindNumberOrNull(start + 7, model.getCurrentDataRateReceiver());
        statement.bindNumberOrNull(start + 8, model.getCurrentDataRateTransmitter());
        // Written as 1 or 0. In loadFromCursor, 1 turns back into true, and 0 or NULL gives false.
        statement.bindLong(start + 9, model.isLearnedViaLldp() ? 1L : 0L);
        if (model.getParentDevice() != null) {
            // parent_device_id receives the parent device's getSignalStrength(), and loading
            // passes that column to setNetworkDeviceId. A null parent stores NULL, which loads
            // back as a null parent.
            statement.bindLong(start + 10, model.getParentDevice().getSignalStrength());
        } else {
            statement.bindNull(start + 10);
        }
        if (model.getChildDevice() != null) {
            // The child device is bound the same way as the parent, and a null child stores NULL.
            statement.bindLong(start + 11, model.getChildDevice().getSignalStrength());
        } else {
            statement.bindNull(start + 11);
        }
        if (model.getParentNetworkInterface() != null) {
            // The interface column gets getInterfaceName(), and loadFromCursor looks that text up
            // in networkDeviceInterfaceIdColumn. A null interface and a null name both store NULL.
            statement.bindStringOrNull(start + 12, model.getParentNetworkInterface().getInterfaceName());
        } else {
            statement.bindNull(start + 12);
        }
        if (model.getChildInterface() != null) {
            statement.bindStringOrNull(start + 13, model.getChildInterface().getInterfaceName());
        } else {
            statement.bindNull(start + 13);
        }
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, NetworkLink model) {
        // Positions 1 to 13 are filled exactly as in bindToInsertValues with start 0. Keep the two
        // methods in step when changing a column.
        if (model.getDescription() != null) {
            statement.bindString(1, model.getDescription());
        } else {
            statement.bindString(1, "");
        }
        statement.bindStringOrNull(2, model.getMacAddressTelbeVia());
        statement.bindStringOrNull(3, model.getLinkType() != null ? model.getLinkType().name() : null);
        statement.bindStringOrNull(4, model.getNetworkLinkConnectionState() != null ? model.getNetworkLinkConnectionState().name() : null);
        statement.bindNumberOrNull(5, model.getMaxDataRateReceiverValue());
        statement.bindNumberOrNull(6, model.getMaxDataRateTransmitter());
        statement.bindNumberOrNull(7, model.getCurrentDataRateReceiver());
        statement.bindNumberOrNull(8, model.getCurrentDataRateTransmitter());
        statement.bindLong(9, model.isLearnedViaLldp() ? 1L : 0L);
        if (model.getParentDevice() != null) {
            statement.bindLong(10, model.getParentDevice().getSignalStrength());
        } else {
            statement.bindNull(10);
        }
        if (model.getChildDevice() != null) {
            statement.bindLong(11, model.getChildDevice().getSignalStrength());
        } else {
            statement.bindNull(11);
        }
        if (model.getParentNetworkInterface() != null) {
            statement.bindStringOrNull(12, model.getParentNetworkInterface().getInterfaceName());
        } else {
            statement.bindNull(12);
        }
        if (model.getChildInterface() != null) {
            statement.bindStringOrNull(13, model.getChildInterface().getInterfaceName());
        } else {
            statement.bindNull(13);
        }
        // Position 14 is the WHERE key of getUpdateStatementQuery(). It repeats position 1, including the empty-string
        // substitute for a null key.
        if (model.getDescription() != null) {
            statement.bindString(14, model.getDescription());
        } else {
            statement.bindString(14, "");
        }
    }
}
