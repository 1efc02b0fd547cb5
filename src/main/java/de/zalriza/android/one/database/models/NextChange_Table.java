/*
 * Maps NextChange objects to the NextChange table through DBFlow's ModelAdapter, reading and
 * writing the public fields id, endPeriod and temperatureChange directly. The string id is the
 * only primary key used by exists, delete and update. The two INTEGER columns are bound with
 * bindLong and loaded with getIntOrDefault, so a missing or NULL value loads as 0.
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

public final class NextChange_Table extends ModelAdapter<NextChange> {
    /**
     * Primary key. Unlike in NetworkLink, a null id is bound as NULL here, not as ''.
     */
    public static final Property<String> id =
            new Property<String>(NextChange.class, "id");

    public static final Property<Integer> endPeriod =
            new Property<Integer>(NextChange.class, "end_period");

    public static final Property<Integer> temperatureChange =
            new Property<Integer>(NextChange.class, "temperature_change");

    // All column properties of the table, in column order
    public static final IProperty[] allColumnProperties = {
            id,
            endPeriod,
            temperatureChange
    };

    public NextChange_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final boolean exists(NextChange model, DatabaseWrapper wrapper) {
        // Returns true when the count of rows whose id equals model.id is above zero.
        return SQLite.selectCountOf()
                .from(NextChange.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(NextChange model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, NextChange model) {
        // No defaults are given, so a missing or NULL id loads as null and the integer columns
        // load as 0. After loading, a stored 0 and a NULL cannot be told apart.
        model.id = cursor.getStringOrDefault("id");
        model.endPeriod = cursor.getIntOrDefault("end_period");
        model.temperatureChange = cursor.getIntOrDefault("temperature_change");
    }

    @Override
    public final NextChange newInstance() {
        // Returns a blank instance that the framework fills through loadFromCursor.
        return new NextChange();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `NextChange`(`id`,`end_period`,`temperature_change`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // id is TEXT and the only key, and no foreign keys link this table to others.
        return "CREATE TABLE IF NOT EXISTS `NextChange`(`id` TEXT, `end_period` INTEGER, `temperature_change` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `NextChange` WHERE `id`=?";
    }

    @Override
    public final String getTableName() {
        return "`NextChange`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `NextChange` SET `id`=?,`end_period`=?,`temperature_change`=? WHERE `id`=?";
    }

    @Override
    public final Class<NextChange> getModelClass() {
        return NextChange.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, NextChange model) {
        // A null id binds NULL. Since `id`=NULL is never true in SQL, the delete then removes no
        // row.
        statement.bindStringOrNull(1, model.id);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, NextChange model,
                        int start) {
        statement.bindStringOrNull(start + 1, model.id);
        // Positions 2 and 3 must follow the `end_period`, `temperature_change` order of the INSERT
        // in getCompiledStatementQuery().
        statement.bindLong(start + 2, model.endPeriod);
        statement.bindLong(start + 3, model.temperatureChange);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, NextChange model) {
        // Positions 1 to 3 follow the SET order of getUpdateStatementQuery().
        statement.bindStringOrNull(1, model.id);
        statement.bindLong(2, model.endPeriod);
        statement.bindLong(3, model.temperatureChange);
        // Position 4 is the WHERE key of getUpdateStatementQuery() and repeats position 1, so an update keeps the row's
        // id.
        statement.bindStringOrNull(4, model.id);
    }
}
