/*
 * Maps WidgetHkr objects to the `WidgetHkr` table, one row per AppWidgetAin, keyed by that
 * object's appWidgetId. Writes take the key from model.getAin() and store the two enums by
 * constant name; reads rebuild the AppWidgetAin with a second query and parse the names back,
 * falling back to CELSIUS and CURRENT for names that match no constant. A model without an
 * AppWidgetAin binds a NULL key, and its primary condition becomes an IS NULL test.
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

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Model adapter of {@link WidgetHkr}.
 */
public final class WidgetHkr_Table extends ModelAdapter<WidgetHkr> {
    /**
     * Primary key and foreign key to the {@link AppWidgetAin} AppWidget ID.
     */
    public static final Property<Integer> appWidgetIdProperty = new Property<>(WidgetHkr.class, "ain_appWidgetId");

    /**
     * Text column holding TemperatureUnit.name(); the wrapper type pairs the stored String with
     * the enum.
     */
    public static final WrapperProperty<String, WidgetHkr.TemperatureUnit> temperatureUnitProperty = new WrapperProperty<>(WidgetHkr.class, "temperatureUnit");
    public static final WrapperProperty<String, WidgetHkr.TemperatureDisplayMode> displayModeProperty = new WrapperProperty<>(WidgetHkr.class, "displayMode");

    /**
     * Holds all column properties of a {@link WidgetHkr}.
     */
    public static final IProperty[] allProperties = {
            appWidgetIdProperty,
            temperatureUnitProperty,
            displayModeProperty,
    };

    public WidgetHkr_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Fills the four placeholders of getUpdateStatementQuery(): key, unit, mode, then the key
     * again for the WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, WidgetHkr model) {
        // Without an AppWidgetAin the key is bound as NULL.
        if (model.getAin() != null) {
            statement.bindLong(1, model.getAin().getAppWidgetId());
        } else {
            statement.bindNull(1);
        }

        // Enums are stored by constant name. Renaming a constant makes existing rows read back
        // with the defaults (see loadFromCursor).
        statement.bindStringOrNull(2, model.getTemperatureUnit() != null ? model.getTemperatureUnit().name() : null);
        statement.bindStringOrNull(3, model.getDisplayMode() != null ? model.getDisplayMode().name() : null);

        // Same key as position 1, so the row is found and rewritten under its current id.
        if (model.getAin() != null) {
            statement.bindLong(4, model.getAin().getAppWidgetId());
        } else {
            statement.bindNull(4);
        }
    }

    @Override
    public final boolean exists(WidgetHkr model, DatabaseWrapper wrapper) {
        // True when a row matches getPrimaryConditionClause, including the IS NULL case for a
        // model without an AppWidgetAin.
        return SQLite.selectCountOf().from(WidgetHkr.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(WidgetHkr model) {
        OperatorGroup condition = OperatorGroup.clause();
        if (model.getAin() != null) {
            condition.and(appWidgetIdProperty.eq(model.getAin().getAppWidgetId()));
        } else {
            // A model with no AppWidgetAin has no id to compare, so the clause matches rows whose
            // key is NULL.
            condition.and(appWidgetIdProperty.isNull());
        }
        return condition;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, WidgetHkr model) {
        int columnIndexAin = cursor.getColumnIndex("ain_appWidgetId");
        if (columnIndexAin != -1 && !cursor.isNull(columnIndexAin)) {
            // Runs one extra select per loaded row; querySingle yields null when no AppWidgetAin
            // has that id, so the model can end up with a null ain even though the key column held
            // a value.
            model.setAin(SQLite.select().from(AppWidgetAin.class).where().and(AppWidgetAin_Table.appWidgetIdColumn.eq(cursor.getInt(columnIndexAin))).querySingle());
        } else {
            model.setAin(null);
        }

        int columnIndex = cursor.getColumnIndex("temperatureUnit");
        // When the column is absent or NULL the setter is not called and the unit keeps whatever
        // newInstance() gave the model.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            // valueOf throws IllegalArgumentException for a stored name no constant matches. Such
            // a row reads back with the default unit instead of failing.
            try {
                model.setTemperatureUnit(WidgetHkr.TemperatureUnit.valueOf(cursor.getString(columnIndex)));
            } catch (IllegalArgumentException e) {
                model.setTemperatureUnit(WidgetHkr.TemperatureUnit.CELSIUS);
            }
        }

        int columnIndex1 = cursor.getColumnIndex("displayMode");
        if (columnIndex1 != -1 && !cursor.isNull(columnIndex1)) {
            try {
                // Same parsing as the unit; a name matching no constant falls back to CURRENT.
                model.setDisplayMode(WidgetHkr.TemperatureDisplayMode.valueOf(cursor.getString(columnIndex1)));
            } catch (IllegalArgumentException e) {
                model.setDisplayMode(WidgetHkr.TemperatureDisplayMode.CURRENT);
            }
        }
    }

    @Override
    public final WidgetHkr newInstance() {
        return new WidgetHkr();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `WidgetHkr`(`ain_appWidgetId`,`temperatureUnit`,`displayMode`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The foreign key cascades, so deleting or renumbering an AppWidgetAin row deletes or
        // renumbers this row when SQLite foreign key enforcement is on; the referenced table name
        // is resolved through FlowManager each time this is called.
        return "CREATE TABLE IF NOT EXISTS `WidgetHkr`(`ain_appWidgetId` INTEGER, `temperatureUnit` TEXT, `displayMode` TEXT, PRIMARY KEY(`ain_appWidgetId`), FOREIGN KEY(`ain_appWidgetId`) REFERENCES " + FlowManager.getTableName(AppWidgetAin.class) + "(`appWidgetId`) ON UPDATE CASCADE ON DELETE CASCADE);";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `WidgetHkr` WHERE `ain_appWidgetId`=?";
    }

    @Override
    public final String getTableName() {
        return "`WidgetHkr`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `WidgetHkr` SET `ain_appWidgetId`=?,`temperatureUnit`=?,`displayMode`=? WHERE `ain_appWidgetId`=?";
    }

    @Override
    public final Class<WidgetHkr> getModelClass() {
        return WidgetHkr.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, WidgetHkr model) {
        if (model.getAin() != null) {
            statement.bindLong(1, model.getAin().getAppWidgetId());
        } else {
            statement.bindNull(1);
        }
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, WidgetHkr model, int start) {
        // start offsets the three placeholders of getCompiledStatementQuery(); the key is bound
        // the same way as in the update path.
        if (model.getAin() != null) {
            statement.bindLong(start + 1, model.getAin().getAppWidgetId());
        } else {
            statement.bindNull(start + 1);
        }

        // Null enums are stored as NULL, which loadFromCursor then leaves unset.
        statement.bindStringOrNull(start + 2, model.getTemperatureUnit() != null ? model.getTemperatureUnit().name() : null);
        statement.bindStringOrNull(start + 3, model.getDisplayMode() != null ? model.getDisplayMode().name() : null);
    }
}
