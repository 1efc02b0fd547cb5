/*
 * Maps SHTemperature objects to rows of a SQLite table with integer columns id, celsius and
 * offset, keyed on id. Insert, update and delete statements are filled positionally in the column
 * order of their query strings. loadFromCursor sets each field by column name.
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
 * Database adapter for the {@link SHTemperature} table.
 */
public final class SHTemperature_Table extends ModelAdapter<SHTemperature> {

    public static final Property<Integer> idColumn = new Property<>(SHTemperature.class, "id");

    public static final Property<Integer> celsiusColumn = new Property<>(SHTemperature.class, "celsius");

    /**
     * offset is also an SQL keyword; the backtick quoting in every query string lets it serve as a
     * column name.
     */
    public static final Property<Integer> offsetColumn = new Property<>(SHTemperature.class, "offset");

    public static final IProperty[] columns = {
            idColumn, celsiusColumn, offsetColumn};

    public SHTemperature_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getTableName() {
        return "`SHTemperature`";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, SHTemperature model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, SHTemperature model, int start) {
        // Placeholders are 1-based, and start shifts them when the values are bound into a larger
        // statement, so with start 0 they are 1, 2, 3.
        int index = start + 1;
        statement.bindLong(index, model.getId());
        index++;
        statement.bindLong(index, model.getCelsius());
        index++;
        statement.bindLong(index, model.getOffset());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, SHTemperature model) {
        // The fourth placeholder is the WHERE id. For id 2, celsius 21 and offset -1 the bound
        // values are 2, 21, -1, 2.
        statement.bindLong(1, model.getId());
        statement.bindLong(2, model.getCelsius());
        statement.bindLong(3, model.getOffset());
        statement.bindLong(4, model.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `SHTemperature`(`id`,`celsius`,`offset`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `SHTemperature`(`id` INTEGER, `celsius` INTEGER, `offset` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by primary key only, matching the single value bound in bindToDeleteStatement.
        return "DELETE FROM `SHTemperature` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `SHTemperature` SET `id`=?,`celsius`=?,`offset`=? WHERE `id`=?";
    }

    @Override
    public final Class<SHTemperature> getModelClass() {
        return SHTemperature.class;
    }

    @Override
    public final boolean exists(SHTemperature model, DatabaseWrapper wrapper) {
        // Reports whether a row with the model's id exists, using the same clause as
        // getPrimaryConditionClause.
        return SQLite.selectCountOf().from(SHTemperature.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final SHTemperature newInstance() {
        return new SHTemperature();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(SHTemperature model) {
        // Only the id forms the primary key, so the clause has one condition.
        OperatorGroup conditions = OperatorGroup.clause();
        conditions.and(idColumn.eq(model.getId()));
        return conditions;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, SHTemperature model) {
        // Reads by column name, so the cursor's column order does not matter.
        model.setId(cursor.getIntOrDefault("id"));
        model.setCelsius(cursor.getIntOrDefault("celsius"));
        model.setOffset(cursor.getIntOrDefault("offset"));
    }
}
