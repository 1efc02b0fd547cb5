/*
 * DBFlow model adapter that maps each TimelineFilter field to a column and supplies the SQL to
 * create, insert, update and delete rows. The columns are id to mId, filterType to filter_Type,
 * enabled to is_enabled, name to name, and mac to maca. The bind methods fill the ? slots of those
 * query strings, so their positions must follow each query's column order. The plain insert leaves
 * mId out so SQLite assigns it through AUTOINCREMENT, and updateAutoIncrement copies a generated
 * key back into the model. Booleans are stored as 0 or 1 in an INTEGER column.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class TimelineFilter_Table extends ModelAdapter<TimelineFilter> {
    public static final Property<Integer> id = new Property<Integer>(TimelineFilter.class, "mId");
    public static final Property<Integer> filterType = new Property<Integer>(TimelineFilter.class, "filter_Type");
    public static final Property<Boolean> enabled = new Property<Boolean>(TimelineFilter.class, "is_enabled");
    public static final Property<String> name = new Property<String>(TimelineFilter.class, "name");
    public static final Property<String> mac = new Property<String>(TimelineFilter.class, "maca");
    /**
     * Listed in the same order as the columns in the creation query and the full-column insert
     * query.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, filterType, enabled, name, mac};

    public TimelineFilter_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, TimelineFilter model, int start) {
        statement.bindLong(start + 1, model.filterType);
        statement.bindLong(start + 2, model.enabled ? 1L : 0L);
        statement.bindStringOrNull(start + 3, model.name);
        statement.bindStringOrNull(start + 4, model.mac);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, TimelineFilter model) {
        statement.bindLong(1, model.id);
        bindToInsertValues(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, TimelineFilter model) {
        statement.bindLong(1, model.id);
        statement.bindLong(2, model.filterType);
        statement.bindLong(3, model.enabled ? 1L : 0L);
        statement.bindStringOrNull(4, model.name);
        statement.bindStringOrNull(5, model.mac);
        statement.bindLong(6, model.id);
    }

    @Override
    public final boolean exists(TimelineFilter model, DatabaseWrapper wrapper) {
        // An id of 0 or less counts as unsaved and returns false without touching the database.
        // Otherwise it counts the rows that match the primary key.
        return model.id > 0 && SQLite.selectCountOf().from(TimelineFilter.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(TimelineFilter model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, TimelineFilter model) {
        model.id = cursor.getIntOrDefault("mId");
        model.filterType = cursor.getIntOrDefault("filter_Type");
        // is_enabled is looked up by index so that a missing column (index -1) and a NULL value
        // both leave enabled false.
        int columnIndex = cursor.getColumnIndex("is_enabled");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.enabled = cursor.getBoolean(columnIndex);
        } else {
            model.enabled = false;
        }
        model.name = cursor.getStringOrDefault("name");
        model.mac = cursor.getStringOrDefault("maca");
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, TimelineFilter model) {
        // Binds the single ? of getDeleteStatementQuery.
        statement.bindLong(1, model.id);
    }

    @Override
    public final Number getAutoIncrementingId(TimelineFilter model) {
        return Integer.valueOf(model.id);
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "mId";
    }

    @Override
    public final ModelSaver<TimelineFilter> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final Class<TimelineFilter> getModelClass() {
        return TimelineFilter.class;
    }

    @Override
    public final String getTableName() {
        return "`TimelineFilter`";
    }

    @Override
    public final TimelineFilter newInstance() {
        return new TimelineFilter();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void updateAutoIncrement(TimelineFilter model, Number id) {
        // The generated key is narrowed to int, so a key above Integer.MAX_VALUE would wrap to a
        // negative id.
        model.id = id.intValue();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Full-column insert that includes mId; bindToStatement fills its five slots.
        return "INSERT INTO `TimelineFilter`(`mId`,`filter_Type`,`is_enabled`,`name`,`maca`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Insert without mId so that AUTOINCREMENT picks the key; bindToInsertValues fills its
        // four slots.
        return "INSERT INTO `TimelineFilter`(`filter_Type`,`is_enabled`,`name`,`maca`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `TimelineFilter` SET `mId`=?,`filter_Type`=?,`is_enabled`=?,`name`=?,`maca`=? WHERE `mId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `TimelineFilter` WHERE `mId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // is_enabled holds the boolean as INTEGER 0 or 1, the form the bind methods write.
        return "CREATE TABLE IF NOT EXISTS `TimelineFilter`(`mId` INTEGER PRIMARY KEY AUTOINCREMENT, `filter_Type` INTEGER, `is_enabled` INTEGER, `name` TEXT, `maca` TEXT)";
    }
}
