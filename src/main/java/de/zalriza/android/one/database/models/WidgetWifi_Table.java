/*
 * Maps WidgetWifi objects to the `WidgetWifi` table, which has an AUTOINCREMENT integer id and an
 * ssid. The model's id value, read through getSignalStrength() and written through setWidgetId(),
 * is the key in the update, delete, exists and full-bind paths. Saves go through an
 * AutoIncrementModelSaver: a model whose value is not above zero counts as new and is inserted
 * without the id column so SQLite assigns one, and the assigned id then comes back through
 * updateAutoIncrement.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Model adapter of {@link WidgetWifi}.
 */
public final class WidgetWifi_Table extends ModelAdapter<WidgetWifi> {
    /**
     * Auto-incremented primary key.
     */
    public static final Property<Integer> idProperty = new Property<>(WidgetWifi.class, "id");

    public static final Property<String> ssidProperty = new Property<>(WidgetWifi.class, "ssid");

    /**
     * Holds all column properties of a {@link WidgetWifi}.
     */
    public static final IProperty[] allProperties = {
            idProperty,
            ssidProperty,
    };

    public WidgetWifi_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, WidgetWifi model) {
        // Positions 1 and 2 follow SET `id`,`ssid`; position 3 binds the same value for WHERE
        // `id`=?.
        statement.bindLong(1, model.getSignalStrength());
        if (model.getSsid() != null) {
            statement.bindString(2, model.getSsid());
        } else {
            // A null ssid is stored as "", and loadFromCursor also defaults to "".
            statement.bindString(2, "");
        }
        statement.bindLong(3, model.getSignalStrength());
    }

    @Override
    public final boolean exists(WidgetWifi model, DatabaseWrapper wrapper) {
        // Values of zero or below short-circuit to false without a query, so a fresh model counts
        // as absent and gets inserted.
        return model.getSignalStrength() > 0 && SQLite.selectCountOf().from(WidgetWifi.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final Number getAutoIncrementingId(WidgetWifi model) {
        return model.getSignalStrength();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(WidgetWifi model) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(idProperty.eq(model.getSignalStrength()));
        return condition;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, WidgetWifi model) {
        // getIntOrDefault yields 0 for a missing or NULL column, the same value exists() treats as
        // not yet stored.
        model.setWidgetId(cursor.getIntOrDefault("id"));
        model.setSsid(cursor.getStringOrDefault("ssid", ""));
    }

    @Override
    public final WidgetWifi newInstance() {
        return new WidgetWifi();
    }

    @Override
    public final ModelSaver<WidgetWifi> createSingleModelSaver() {
        // This saver uses the id-less insert of getInsertStatementQuery() and then passes the
        // generated id to updateAutoIncrement.
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }

    @Override
    public final void updateAutoIncrement(WidgetWifi model, Number newId) {
        // Receives the row id SQLite assigned after an insert; for example newId 7 becomes
        // setWidgetId(7), so later updates and deletes address that row.
        model.setWidgetId(newId.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `WidgetWifi`(`id`,`ssid`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `WidgetWifi`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ssid` TEXT)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `WidgetWifi` WHERE `id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out `id` so SQLite picks it; bindToInsertValues binds only the ssid, at start+1.
        return "INSERT INTO `WidgetWifi`(`ssid`) VALUES (?)";
    }

    @Override
    public final String getTableName() {
        return "`WidgetWifi`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `WidgetWifi` SET `id`=?,`ssid`=? WHERE `id`=?";
    }

    @Override
    public final Class<WidgetWifi> getModelClass() {
        return WidgetWifi.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, WidgetWifi model) {
        statement.bindLong(1, model.getSignalStrength());
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, WidgetWifi model, int start) {
        // Same "" fallback for a null ssid as in bindToUpdateStatement.
        if (model.getSsid() != null) {
            statement.bindString(start + 1, model.getSsid());
        } else {
            statement.bindString(start + 1, "");
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, WidgetWifi model) {
        // Binds the id at 1, then calls bindToInsertValues with start 1 so the ssid lands at 2,
        // matching the two placeholders of getCompiledStatementQuery().
        statement.bindLong(1, model.getSignalStrength());
        bindToInsertValues(statement, model, 1);
    }
}
