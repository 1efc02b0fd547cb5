/*
 * Maps SHPowerMeter objects to and from rows of a SQLite table with integer columns id, power and
 * energy, keyed on id, through the DBFlow ModelAdapter hooks. The query strings fix the column
 * order. Each bind method fills placeholders in exactly that order, and loadFromCursor reads the
 * columns back by name.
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
 * Database adapter for the {@link SHPowerMeter} table.
 */
public final class SHPowerMeter_Table extends ModelAdapter<SHPowerMeter> {

    public static final Property<Integer> idColumn = new Property<>(SHPowerMeter.class, "id");

    public static final Property<Integer> powerColumn = new Property<>(SHPowerMeter.class, "power");

    public static final Property<Integer> energyColumn = new Property<>(SHPowerMeter.class, "energy");

    /**
     * Column properties in the same order as the insert and creation queries.
     */
    public static final IProperty[] columns = {
            idColumn, powerColumn, energyColumn};

    public SHPowerMeter_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getTableName() {
        return "`SHPowerMeter`";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, SHPowerMeter model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, SHPowerMeter model, int start) {
        // Statement parameters are 1-based and start is an offset into a possibly larger
        // statement, so with start 0 the id, power and energy go to placeholders 1, 2 and 3.
        int index = start + 1;
        statement.bindLong(index, model.getId());
        index++;
        statement.bindLong(index, model.getPower());
        index++;
        statement.bindLong(index, model.getEnergy());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, SHPowerMeter model) {
        // Placeholders follow the update query: three SET values, then the id again at 4 for the
        // WHERE clause. For id 7, power 120 and energy 500 the bound values are 7, 120, 500, 7.
        statement.bindLong(1, model.getId());
        statement.bindLong(2, model.getPower());
        statement.bindLong(3, model.getEnergy());
        statement.bindLong(4, model.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `SHPowerMeter`(`id`,`power`,`energy`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS keeps a repeated creation from failing on an existing table.
        return "CREATE TABLE IF NOT EXISTS `SHPowerMeter`(`id` INTEGER, `power` INTEGER, `energy` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SHPowerMeter` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `SHPowerMeter` SET `id`=?,`power`=?,`energy`=? WHERE `id`=?";
    }

    @Override
    public final Class<SHPowerMeter> getModelClass() {
        return SHPowerMeter.class;
    }

    @Override
    public final boolean exists(SHPowerMeter model, DatabaseWrapper wrapper) {
        // Counts rows matching the primary key clause, so the result is true when a row with the
        // model's id is already stored.
        return SQLite.selectCountOf().from(SHPowerMeter.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final SHPowerMeter newInstance() {
        return new SHPowerMeter();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(SHPowerMeter model) {
        // The clause holds only the id condition, matching the single PRIMARY KEY column.
        OperatorGroup conditions = OperatorGroup.clause();
        conditions.and(idColumn.eq(model.getId()));
        return conditions;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, SHPowerMeter model) {
        // Columns are looked up by name, so the read does not depend on the cursor's column order.
        model.setId(cursor.getIntOrDefault("id"));
        model.setPower(cursor.getIntOrDefault("power"));
        model.setEnergy(cursor.getIntOrDefault("energy"));
    }
}
