/*
 * Maps SHSwitch objects to rows of a SQLite table keyed on the integer id, with integer state and
 * lock, text mode and two boolean flags. The bind methods write each flag as 1 or 0 in an INTEGER
 * column, and loadFromCursor reads it back, treating an absent or NULL column as false. Bind order
 * follows the column order of the query strings, which all name the columns in the same sequence.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Database adapter for the {@link SHSwitch} table.
 */
public final class SHSwitch_Table extends ModelAdapter<SHSwitch> {

    public static final Property<Integer> idColumn = new Property<>(SHSwitch.class, "id");

    public static final Property<Integer> stateColumn = new Property<>(SHSwitch.class, "state");

    public static final Property<String> modeColumn = new Property<>(SHSwitch.class, "mode");

    public static final Property<Integer> lockColumn = new Property<>(SHSwitch.class, "lock");

    /**
     * The column name uses snake case, unlike the field; the query strings and loadFromCursor use
     * the same "safe_switch" spelling.
     */
    public static final Property<Boolean> safeSwitchColumn = new Property<>(SHSwitch.class, "safe_switch");

    /**
     * The column is spelled "is_Switching" with a capital S, and every query string and the cursor
     * lookup use that exact spelling.
     */
    public static final Property<Boolean> isSwitchingColumn = new Property<>(SHSwitch.class, "is_Switching");

    public static final IProperty[] columns = {
            idColumn, stateColumn, modeColumn, lockColumn, safeSwitchColumn, isSwitchingColumn};

    public SHSwitch_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getTableName() {
        return "`SHSwitch`";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, SHSwitch model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, SHSwitch model, int start) {
        // With start 0 the six values land on placeholders 1 to 6, in the order of the insert
        // query.
        int index = start + 1;
        statement.bindLong(index, model.getId());
        index++;
        statement.bindLong(index, model.getState());
        index++;
        // A null mode is bound as SQL NULL rather than as a string.
        statement.bindStringOrNull(index, model.getMode());
        index++;
        statement.bindLong(index, model.getLock());
        index++;
        // Stored as 1 for true and 0 for false in the INTEGER column.
        statement.bindLong(index, model.isSafeSwitch() ? 1L : 0L);
        index++;
        statement.bindLong(index, model.isSwitching() ? 1L : 0L);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, SHSwitch model) {
        // Placeholders 1 to 6 are the SET values, and 7 repeats the id for the WHERE clause. An
        // update of the switch with id 3 therefore binds 3 first and last.
        statement.bindLong(1, model.getId());
        statement.bindLong(2, model.getState());
        statement.bindStringOrNull(3, model.getMode());
        statement.bindLong(4, model.getLock());
        statement.bindLong(5, model.isSafeSwitch() ? 1L : 0L);
        statement.bindLong(6, model.isSwitching() ? 1L : 0L);
        statement.bindLong(7, model.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `SHSwitch`(`id`,`state`,`mode`,`lock`,`safe_switch`,`is_Switching`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Both flag columns are declared INTEGER because they hold the 1/0 form written by the
        // bind methods.
        return "CREATE TABLE IF NOT EXISTS `SHSwitch`(`id` INTEGER, `state` INTEGER, `mode` TEXT, `lock` INTEGER, `safe_switch` INTEGER, `is_Switching` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SHSwitch` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `SHSwitch` SET `id`=?,`state`=?,`mode`=?,`lock`=?,`safe_switch`=?,`is_Switching`=? WHERE `id`=?";
    }

    @Override
    public final Class<SHSwitch> getModelClass() {
        return SHSwitch.class;
    }

    @Override
    public final boolean exists(SHSwitch model, DatabaseWrapper wrapper) {
        // True when a row with the model's id is already present, using the same clause as
        // getPrimaryConditionClause.
        return SQLite.selectCountOf().from(SHSwitch.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final SHSwitch newInstance() {
        return new SHSwitch();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(SHSwitch model) {
        OperatorGroup conditions = OperatorGroup.clause();
        conditions.and(idColumn.eq(model.getId()));
        return conditions;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, SHSwitch model) {
        model.setId(cursor.getIntOrDefault("id"));
        model.setState(cursor.getIntOrDefault("state"));
        model.setMode(cursor.getStringOrDefault("mode"));
        model.setLock(cursor.getIntOrDefault("lock"));

        // getColumnIndex gives -1 when the cursor lacks the column. A projection without
        // safe_switch, or a NULL value, therefore leaves the flag false instead of reading an
        // invalid index.
        int index = cursor.getColumnIndex("safe_switch");
        if (index != -1 && !cursor.isNull(index)) {
            model.setSafeSwitch(cursor.getBoolean(index));
        } else {
            model.setSafeSwitch(false);
        }

        // Same fallback for is_Switching: a missing column or a NULL value becomes false.
        index = cursor.getColumnIndex("is_Switching");
        if (index != -1 && !cursor.isNull(index)) {
            model.setSwitching(cursor.getBoolean(index));
        } else {
            model.setSwitching(false);
        }
    }
}
