/*
 * Maps SmartHomeEventThermostat objects to an autoincrementing SmartHomeEventThermostat table
 * through DBFlow's ModelAdapter hooks. The constructor fetches a DateConverter from the database
 * holder. That converter turns the timestamp Date into a stored number on writes and back into a
 * Date on reads, and the static actorTimestamp property reaches the same converter through
 * FlowManager. New rows go through AutoIncrementModelSaver using the insert that leaves out id,
 * and updateAutoIncrement then copies the generated id into the model.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public final class SmartHomeEventThermostat_Table extends ModelAdapter<SmartHomeEventThermostat> {
    public static final Property<Integer> id = new Property<>(SmartHomeEventThermostat.class,"id");

    public static final Property<String> ain = new Property<>(SmartHomeEventThermostat.class,"ain");

    /**
     * A static field cannot reach the instance's converter, so this getter looks up the registered
     * adapter for the model class and reads its dateConverter.
     */
    public static final TypeConvertedProperty<Long, Date> actorTimestamp = new TypeConvertedProperty<>(SmartHomeEventThermostat.class,"actor_timestamp", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    // the Date converter is held by the table adapter instance
                    return getDateConverter((SmartHomeEventThermostat_Table) FlowManager.getInstanceAdapter(modelClass));
                }
            });

    public static final Property<Integer> windowState = new Property<>(SmartHomeEventThermostat.class,"window_state");

    public static final Property<String> maca = new Property<>(SmartHomeEventThermostat.class,"maca");

    public static final Property<String> name = new Property<>(SmartHomeEventThermostat.class,"name");

    public static final Property<String> photoPath = new Property<>(SmartHomeEventThermostat.class, "photo_path");

    /**
     * Column order for the seven-column statements, with id first.
     */
    public static final IProperty[] allColumns = {id,ain,actorTimestamp,windowState,maca,name,photoPath};

    /**
     * Set once in the constructor and used by every method that reads or writes actor_timestamp.
     */
    private final DateConverter dateConverter;

    /**
     * Fills the seven-placeholder compiled statement: id goes at 1, then the six insert values are
     * shifted by one so they land at 2 to 7.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, SmartHomeEventThermostat model) {
        statement.bindLong(1, model.getId());
        this.bindToInsertValues(statement, model, 1);
    }

    /**
     * Binds id at 1 and again at 8 for the WHERE clause, so the row updated is the one whose id
     * equals the model's current id. A null date is bound as NULL.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, SmartHomeEventThermostat model) {
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getSummary());
        statement.bindNumberOrNull(3, model.getDate() != null ? this.dateConverter.getDBValue(model.getDate()) : null);
        statement.bindLong(4, model.getTemperature());
        statement.bindStringOrNull(5, model.getMacA());
        statement.bindStringOrNull(6, model.getName());
        statement.bindStringOrNull(7, model.getDescription());
        statement.bindLong(8, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, SmartHomeEventThermostat model) {
        statement.bindLong(1, model.getId());
    }

    /**
     * With columnIndexStart 0 these fill placeholders 1 to 6 of getInsertStatementQuery, which has
     * no id column, so the database assigns the id. A null date is bound as NULL rather than
     * converted.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, SmartHomeEventThermostat model, int columnIndexStart) {
        statement.bindStringOrNull(columnIndexStart + 1, model.getSummary());
        statement.bindNumberOrNull(columnIndexStart + 2, model.getDate() != null ? this.dateConverter.getDBValue(model.getDate()) : null);
        statement.bindLong(columnIndexStart + 3, model.getTemperature());
        statement.bindStringOrNull(columnIndexStart + 4, model.getMacA());
        statement.bindStringOrNull(columnIndexStart + 5, model.getName());
        statement.bindStringOrNull(columnIndexStart + 6, model.getDescription());
    }

    /**
     * An id of zero or below is treated as unsaved, and the method returns false without querying.
     */
    @Override
    public final boolean exists(SmartHomeEventThermostat model, DatabaseWrapper database) {
        return model.getId() > 0 && SQLite.selectCountOf().from(SmartHomeEventThermostat.class).where(this.getPrimaryConditionClause(model)).hasData(database);
    }

    @Override
    public final Number getAutoIncrementingId(SmartHomeEventThermostat model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(SmartHomeEventThermostat model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        return clause;
    }

    /**
     * Reads columns by name. When actor_timestamp is missing or NULL the setter is not called, so
     * the model keeps whatever timestamp it already held.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, SmartHomeEventThermostat model) {
        model.setId(cursor.getIntOrDefault("id"));

        model.setAin(cursor.getStringOrDefault("ain"));

        int index = cursor.getColumnIndex("actor_timestamp");
        if (index != -1 && !cursor.isNull(index))
            model.setTimestamp(this.dateConverter.getModelValue(cursor.getLong(index)));

        model.setWindowState(cursor.getIntOrDefault("window_state"));

        model.setMacA(cursor.getStringOrDefault("maca"));

        model.setName(cursor.getStringOrDefault("name"));

        model.setPhotoPath(cursor.getStringOrDefault("photo_path"));
    }

    /**
     * Receives the id that the insert produced. intValue narrows it to int, matching the Integer
     * id property.
     */
    @Override
    public final void updateAutoIncrement(SmartHomeEventThermostat model, Number newId) {
        model.setId(newId.intValue());
    }

    /**
     * Uses the saver that inserts without id and then writes the generated key back through
     * updateAutoIncrement.
     */
    @Override
    public final ModelSaver<SmartHomeEventThermostat> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final Class<SmartHomeEventThermostat> getModelClass() {
        return SmartHomeEventThermostat.class;
    }

    @Override
    public final SmartHomeEventThermostat newInstance() {
        return new SmartHomeEventThermostat();
    }

    static DateConverter getDateConverter(SmartHomeEventThermostat_Table table) {
        return table.dateConverter;
    }

    /**
     * Takes the Date converter registered with the holder, and the cast requires it to be a
     * DateConverter.
     */
    public SmartHomeEventThermostat_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `SmartHomeEventThermostat`(`id`,`ain`,`actor_timestamp`,`window_state`,`maca`,`name`,`photo_path`) VALUES (?,?,?,?,?,?,?)";
    }

    /**
     * SQLite AUTOINCREMENT does not reuse the ids of deleted rows. The timestamp is stored as an
     * INTEGER in the form the DateConverter produces.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `SmartHomeEventThermostat`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ain` TEXT, `actor_timestamp` INTEGER, `window_state` INTEGER, `maca` TEXT, `name` TEXT, `photo_path` TEXT)";
    }
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SmartHomeEventThermostat` WHERE `id`=?";
    }

    /**
     * Leaves out id so that SQLite assigns it, unlike getCompiledStatementQuery, which includes
     * it.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `SmartHomeEventThermostat`(`ain`,`actor_timestamp`,`window_state`,`maca`,`name`,`photo_path`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getTableName() {
        return "`SmartHomeEventThermostat`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `SmartHomeEventThermostat` SET `id`=?,`ain`=?,`actor_timestamp`=?,`window_state`=?,`maca`=?,`name`=?,`photo_path`=? WHERE `id`=?";
    }
}
