/*
 * Maps HomeNetworkNewDeviceEvent objects to the HomeNetworkNewDeviceEvent SQLite table for DBFlow,
 * keyed by an auto-increment integer `id`. There are two INSERT strings. getCompiledStatementQuery
 * includes `id` and is filled by bindToStatement. getInsertStatementQuery omits it, so SQLite
 * assigns one, and is filled by bindToInsertValues at offset 0. createSingleModelSaver supplies
 * DBFlow's auto-increment saver, and updateAutoIncrement is the hook through which a generated id
 * is written back into the model. The connection type is stored by enum name and the timestamp as
 * a Long through a DateConverter taken from the DatabaseHolder. The table ignores any insert whose
 * `identifier` already exists.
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

import app.timeline.entry.NewDeviceEntry;

import java.util.Date;

import com.raizlabs.android.dbflow.converter.TypeConverter;

public final class HomeNetworkNewDeviceEvent_Table extends ModelAdapter<HomeNetworkNewDeviceEvent> {
    public static final IProperty[] allProperties;
    public static final Property<String> displayNameProperty;
    public static final Property<String> macAProperty;
    public static final Property<String> identifierProperty;
    public static final Property<Boolean> isGuestProperty;
    public static final Property<String> modelNameProperty;
    public static final Property<String> serviceUrlProperty;
    /**
     * Primary key handle; getPrimaryConditionClause, exists and the DELETE all match rows on it
     * alone.
     */
    public static final Property<Integer> idProperty;
    /**
     * Wraps the TEXT column that holds the ConnectionType constant's name, as written by the bind
     * methods and read back with valueOf.
     */
    public static final WrapperProperty<String, NewDeviceEntry.ConnectionType> typeProperty;
    /**
     * Long in the database, Date on the model side, converted through the adapter's DateConverter.
     */
    public static final TypeConvertedProperty<Long, Date> timestampProperty;
    private final com.raizlabs.android.dbflow.converter.DateConverter typeConverter;

    static {
        idProperty = new Property<Integer>(HomeNetworkNewDeviceEvent.class, "id");
        typeProperty = new WrapperProperty<String, NewDeviceEntry.ConnectionType>(HomeNetworkNewDeviceEvent.class, "type");
        // The getter fetches the adapter registered for the model class and reads its
        // DateConverter; the cast throws ClassCastException if that adapter is not this class.
        timestampProperty = new TypeConvertedProperty<Long, Date>(HomeNetworkNewDeviceEvent.class, "timestamp", true, new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> modelClass) {
                return HomeNetworkNewDeviceEvent_Table.getTypeConverter((HomeNetworkNewDeviceEvent_Table) FlowManager.getModelAdapter(modelClass));
            }
        });
        macAProperty = new Property<String>(HomeNetworkNewDeviceEvent.class, "mac_a");
        displayNameProperty = new Property<String>(HomeNetworkNewDeviceEvent.class, "display_name");
        identifierProperty = new Property<String>(HomeNetworkNewDeviceEvent.class, "identifier");
        modelNameProperty = new Property<String>(HomeNetworkNewDeviceEvent.class, "model_name");
        serviceUrlProperty = new Property<String>(HomeNetworkNewDeviceEvent.class, "service_url");
        isGuestProperty = new Property<Boolean>(HomeNetworkNewDeviceEvent.class, "isGuest");
        // Order matches getCompiledStatementQuery and getCreationQuery, with `id` first.
        allProperties = new IProperty[]{HomeNetworkNewDeviceEvent_Table.idProperty, HomeNetworkNewDeviceEvent_Table.typeProperty, HomeNetworkNewDeviceEvent_Table.timestampProperty, HomeNetworkNewDeviceEvent_Table.macAProperty, HomeNetworkNewDeviceEvent_Table.displayNameProperty, HomeNetworkNewDeviceEvent_Table.identifierProperty, HomeNetworkNewDeviceEvent_Table.modelNameProperty, HomeNetworkNewDeviceEvent_Table.serviceUrlProperty, HomeNetworkNewDeviceEvent_Table.isGuestProperty};
    }

    public HomeNetworkNewDeviceEvent_Table(final DatabaseHolder holder, final DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The holder returns the converter registered for Date; the cast requires it to be
        // DBFlow's DateConverter.
        this.typeConverter = (com.raizlabs.android.dbflow.converter.DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    // Gives the timestamp property access to the converter of the registered adapter.
    static com.raizlabs.android.dbflow.converter.DateConverter getTypeConverter(final HomeNetworkNewDeviceEvent_Table homeNetworkNewDeviceEvent_Table) {
        return homeNetworkNewDeviceEvent_Table.typeConverter;
    }

    /**
     * Binds the full INSERT of getCompiledStatementQuery(), which includes `id`. Index 1 takes the id, and a() with offset
     * 1 fills the remaining eight columns at indices 2 to 9.
     */
    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        databaseStatement.bindLong(1, homeNetworkNewDeviceEvent.getId());
        this.bindToInsertValues(databaseStatement, homeNetworkNewDeviceEvent, 1);
    }

    /**
     * Binds the UPDATE of getUpdateStatementQuery(). Indices 1 to 9 are the SET values and index 10 is the WHERE `id`,
     * so the id itself is rewritten with its current value.
     */
    @Override
    public final void bindToUpdateStatement(final DatabaseStatement databaseStatement, final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        databaseStatement.bindLong(1, homeNetworkNewDeviceEvent.getId());
        String typeName;
        // A null type is stored as NULL; otherwise the constant's name is stored, which
        // loadFromCursor turns back into the constant with valueOf.
        if (homeNetworkNewDeviceEvent.getType() != null) {
            typeName = homeNetworkNewDeviceEvent.getType().name();
        } else {
            typeName = null;
        }
        databaseStatement.bindStringOrNull(2, typeName);
        Long timestamp = null;
        // A null date binds NULL without calling the converter; otherwise the DateConverter turns
        // the Date into a Long.
        if (homeNetworkNewDeviceEvent.getDate() != null) {
            timestamp = this.typeConverter.getDBValue(homeNetworkNewDeviceEvent.getDate());
        }
        databaseStatement.bindNumberOrNull(3, timestamp);
        databaseStatement.bindStringOrNull(4, homeNetworkNewDeviceEvent.getMacA());
        databaseStatement.bindStringOrNull(5, homeNetworkNewDeviceEvent.displayNameField);
        // The identifier column never receives NULL: a null identifier is written as the empty
        // string, matching the "" default that loadFromCursor applies when reading.
        if (homeNetworkNewDeviceEvent.getIdentifier() != null) {
            databaseStatement.bindString(6, homeNetworkNewDeviceEvent.getIdentifier());
        } else {
            databaseStatement.bindString(6, "");
        }
        databaseStatement.bindStringOrNull(7, homeNetworkNewDeviceEvent.getModelName());
        databaseStatement.bindStringOrNull(8, homeNetworkNewDeviceEvent.getServiceUrl());
        // The guest flag is stored as INTEGER 1 for true and 0 for false.
        databaseStatement.bindLong(9, homeNetworkNewDeviceEvent.isGuest() ? 1 : 0);
        databaseStatement.bindLong(10, homeNetworkNewDeviceEvent.getId());
    }

    @Override
    public final boolean exists(final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent, final DatabaseWrapper databaseWrapper) {
        boolean exists = false;
        // An id of zero or below marks a model that was never saved, so it is reported absent
        // without a query. For example, a fresh event with id 0 returns false straight away.
        if (homeNetworkNewDeviceEvent.getId() > 0) {
            exists = SQLite.selectCountOf().from(HomeNetworkNewDeviceEvent.class).where(this.getPrimaryConditionClause(homeNetworkNewDeviceEvent)).hasData(databaseWrapper);
        }
        return exists;
    }

    @Override
    public final Number getAutoIncrementingId(final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        // Exposes the model's current int id, boxed as a Number, for DBFlow's auto-increment
        // handling.
        return homeNetworkNewDeviceEvent.getId();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        final OperatorGroup condition = OperatorGroup.clause();
        condition.and(HomeNetworkNewDeviceEvent_Table.idProperty.eq(homeNetworkNewDeviceEvent.getId()));
        return condition;
    }

    @Override
    public final void loadFromCursor(final FlowCursor flowCursor, final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        // getIntOrDefault yields 0 when `id` is missing or NULL, which exists then treats as an
        // unsaved model.
        homeNetworkNewDeviceEvent.setId(flowCursor.getIntOrDefault("id"));
        int index = flowCursor.getColumnIndex("type");
        // A missing or NULL `type` leaves the model's type as it was, unlike `isGuest` below,
        // which falls back to false.
        if (index != -1 && !flowCursor.isNull(index)) {
            // valueOf throws IllegalArgumentException for a name with no matching constant. Such a
            // row loads with the UNDEFINED type instead of failing.
            try {
                homeNetworkNewDeviceEvent.setType(NewDeviceEntry.ConnectionType.valueOf(flowCursor.getString(index)));
            }
            catch (final IllegalArgumentException ex) {
                homeNetworkNewDeviceEvent.setType(NewDeviceEntry.ConnectionType.UNDEFINED);
            }
        }
        index = flowCursor.getColumnIndex("timestamp");
        // A missing or NULL timestamp likewise leaves the model's date unchanged; otherwise the
        // stored Long goes back through the DateConverter.
        if (index != -1 && !flowCursor.isNull(index)) {
            homeNetworkNewDeviceEvent.setTimestamp(this.typeConverter.getModelValue(flowCursor.getLong(index)));
        }
        // These string columns load as null when missing or NULL, except identifier, which
        // defaults to "".
        homeNetworkNewDeviceEvent.setMacA(flowCursor.getStringOrDefault("mac_a"));
        homeNetworkNewDeviceEvent.displayNameField = flowCursor.getStringOrDefault("display_name");
        // The "" default mirrors how the bind methods store a null identifier, so a null written
        // out comes back as "".
        homeNetworkNewDeviceEvent.setIdentifier(flowCursor.getStringOrDefault("identifier", ""));
        homeNetworkNewDeviceEvent.setModelName(flowCursor.getStringOrDefault("model_name"));
        homeNetworkNewDeviceEvent.setServiceUrl(flowCursor.getStringOrDefault("service_url"));
        index = flowCursor.getColumnIndex("isGuest");
        // Any stored value getBoolean reads as true sets the flag; a missing or NULL column loads
        // as false.
        if (index != -1 && !flowCursor.isNull(index)) {
            homeNetworkNewDeviceEvent.setGuest(flowCursor.getBoolean(index));
            return;
        }
        homeNetworkNewDeviceEvent.setGuest(false);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<HomeNetworkNewDeviceEvent> createSingleModelSaver() {
        // The auto-increment saver fits because the database, not the model, generates `id`.
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<HomeNetworkNewDeviceEvent>();
    }

    @Override
    public final HomeNetworkNewDeviceEvent newInstance() {
        return new HomeNetworkNewDeviceEvent();
    }

    @Override
    public final void updateAutoIncrement(final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent, final Number number) {
        // Number.intValue keeps only the low 32 bits, so the model's int id holds generated row
        // ids faithfully up to Integer.MAX_VALUE.
        homeNetworkNewDeviceEvent.setId(number.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Must name the AUTOINCREMENT column declared in getCreationQuery.
        return "id";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `HomeNetworkNewDeviceEvent`(`id`,`type`,`timestamp`,`mac_a`,`display_name`,`identifier`,`model_name`,`service_url`,`isGuest`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Because `identifier` is UNIQUE ON CONFLICT IGNORE, SQLite silently skips an insert whose
        // identifier is already stored instead of raising an error, so at most one row exists per
        // identifier value.
        return "CREATE TABLE IF NOT EXISTS `HomeNetworkNewDeviceEvent`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `timestamp` INTEGER, `mac_a` TEXT, `display_name` TEXT, `identifier` TEXT UNIQUE ON CONFLICT IGNORE, `model_name` TEXT, `service_url` TEXT, `isGuest` INTEGER)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // The row is deleted by its generated `id`, bound by bindToDeleteStatement at index 1.
        return "DELETE FROM `HomeNetworkNewDeviceEvent` WHERE `id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        // The same columns as getCompiledStatementQuery minus `id`, so SQLite assigns the id; the
        // eight placeholders are filled by bindToInsertValues with offset 0.
        return "INSERT INTO `HomeNetworkNewDeviceEvent`(`type`,`timestamp`,`mac_a`,`display_name`,`identifier`,`model_name`,`service_url`,`isGuest`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getTableName() {
        return "`HomeNetworkNewDeviceEvent`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `HomeNetworkNewDeviceEvent` SET `id`=?,`type`=?,`timestamp`=?,`mac_a`=?,`display_name`=?,`identifier`=?,`model_name`=?,`service_url`=?,`isGuest`=? WHERE `id`=?";
    }

    @Override
    public final Class<HomeNetworkNewDeviceEvent> getModelClass() {
        return HomeNetworkNewDeviceEvent.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        // Binds the id for the single placeholder in getDeleteStatementQuery.
        databaseStatement.bindLong(1, homeNetworkNewDeviceEvent.getId());
    }

    /**
     * Binds the eight non-id columns at offset+1 through offset+8. Offset 0 serves getInsertStatementQuery(), and
     * offset 1 serves getCompiledStatementQuery() through x(), where index 1 is the id.
     */
    @Override
    public final void bindToInsertValues(final DatabaseStatement databaseStatement, final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent, final int offset) {
        // Each value uses the same conversion as indices 2 to 9 of bindToUpdateStatement, so
        // offset 1 reproduces exactly that numbering for the full INSERT.
        String typeName;
        if (homeNetworkNewDeviceEvent.getType() != null) {
            typeName = homeNetworkNewDeviceEvent.getType().name();
        } else {
            typeName = null;
        }
        databaseStatement.bindStringOrNull(offset + 1, typeName);
        Long timestamp = null;
        if (homeNetworkNewDeviceEvent.getDate() != null) {
            timestamp = this.typeConverter.getDBValue(homeNetworkNewDeviceEvent.getDate());
        }
        databaseStatement.bindNumberOrNull(offset + 2, timestamp);
        databaseStatement.bindStringOrNull(offset + 3, homeNetworkNewDeviceEvent.getMacA());
        databaseStatement.bindStringOrNull(offset + 4, homeNetworkNewDeviceEvent.displayNameField);
        if (homeNetworkNewDeviceEvent.getIdentifier() != null) {
            databaseStatement.bindString(offset + 5, homeNetworkNewDeviceEvent.getIdentifier());
        } else {
            databaseStatement.bindString(offset + 5, "");
        }
        databaseStatement.bindStringOrNull(offset + 6, homeNetworkNewDeviceEvent.getModelName());
        databaseStatement.bindStringOrNull(offset + 7, homeNetworkNewDeviceEvent.getServiceUrl());
        databaseStatement.bindLong(offset + 8, homeNetworkNewDeviceEvent.isGuest() ? 1 : 0);
    }
}
