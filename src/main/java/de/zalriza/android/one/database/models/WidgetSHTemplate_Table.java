/*
 * Maps WidgetSHTemplate objects to the `WidgetSHTemplate` table, one row per AppWidgetAin keyed by
 * its appWidgetId, holding a list of template strings and a name. The template list is turned into
 * one text value by a StringListConverter that each adapter creates, and back again on load; the
 * static templatesProperty reaches that converter through the adapter registered in FlowManager.
 * Keys come from model.getAin(), bound as NULL and matched with IS NULL when it is absent, and a
 * cascading foreign key ties each row to its AppWidgetAin.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import app.converter.StringListConverter;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * Model adapter of {@link WidgetSHTemplate}.
 */
public final class WidgetSHTemplate_Table extends ModelAdapter<WidgetSHTemplate> {
    /**
     * Primary key and foreign key to the {@link AppWidgetAin} AppWidget ID.
     */
    public static final Property<Integer> appWidgetIdProperty = new Property<>(WidgetSHTemplate.class, "ain_appWidgetId");

    /**
     * Template list of a {@link WidgetSHTemplate}, stored as text.
     *
     * @see StringListConverter
     */
    public static final TypeConvertedProperty<String, List<String>> templatesProperty = new TypeConvertedProperty<>(WidgetSHTemplate.class, "templates", true, new TypeConvertedProperty.TypeConverterGetter() {
        // Looks up the registered adapter for the model class and casts it to
        // WidgetSHTemplate_Table, so this works only when that adapter is of this class.
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
            return getListConverter((WidgetSHTemplate_Table) FlowManager.getModelAdapter(modelClass));
        }
    });

    public static final Property<String> nameProperty = new Property<>(WidgetSHTemplate.class, "name");

    /**
     * Holds all column properties of a {@link WidgetSHTemplate}.
     */
    public static final IProperty[] allProperties = {
            appWidgetIdProperty,
            templatesProperty,
            nameProperty,
    };

    /**
     * One converter per adapter, built in the constructor rather than taken from a DatabaseHolder.
     */
    private final StringListConverter listConverter;

    public WidgetSHTemplate_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        listConverter = new StringListConverter();
    }

    /**
     * Positions 1 to 3 follow the SET order of getUpdateStatementQuery(); position 4 repeats the
     * key for its WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, WidgetSHTemplate model) {
        if (model.getAin() != null) {
            statement.bindLong(1, model.getAin().getAppWidgetId());
        } else {
            statement.bindNull(1);
        }

        // A null list is stored as NULL; any non-null list is stored as the text the converter
        // returns for it.
        statement.bindStringOrNull(2, model.getTemplates() != null ? listConverter.getDBValue(model.getTemplates()) : null);

        // A null name becomes "", and loadFromCursor also defaults to "", so a null name reads
        // back as "".
        if (model.getName() != null) {
            statement.bindString(3, model.getName());
        } else {
            statement.bindString(3, "");
        }

        if (model.getAin() != null) {
            statement.bindLong(4, model.getAin().getAppWidgetId());
        } else {
            statement.bindNull(4);
        }
    }

    @Override
    public final boolean exists(WidgetSHTemplate model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(WidgetSHTemplate.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(WidgetSHTemplate model) {
        OperatorGroup condition = OperatorGroup.clause();
        if (model.getAin() != null) {
            // With no AppWidgetAin there is no id to compare, so the else branch matches rows
            // whose key is NULL.
            condition.and(appWidgetIdProperty.eq(model.getAin().getAppWidgetId()));
        } else {
            condition.and(appWidgetIdProperty.isNull());
        }
        return condition;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, WidgetSHTemplate model) {
        int columnIndexAin = cursor.getColumnIndex("ain_appWidgetId");
        if (columnIndexAin != -1 && !cursor.isNull(columnIndexAin)) {
            // One extra query per row; if no AppWidgetAin has the stored id, querySingle gives
            // null and the model's ain ends up null.
            model.setAin(SQLite.select().from(AppWidgetAin.class).where().and(AppWidgetAin_Table.appWidgetIdColumn.eq(cursor.getInt(columnIndexAin))).querySingle());
        } else {
            model.setAin(null);
        }

        int columnIndexTemplates = cursor.getColumnIndex("templates");
        // A NULL or missing templates column skips the setter, so the list keeps its newInstance()
        // value instead of being set to null.
        if (columnIndexTemplates != -1 && !cursor.isNull(columnIndexTemplates)) {
            model.setTemplates(listConverter.getModelValue(cursor.getString(columnIndexTemplates)));
        }

        model.setName(cursor.getStringOrDefault("name", ""));
    }

    @Override
    public final WidgetSHTemplate newInstance() {
        return new WidgetSHTemplate();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `WidgetSHTemplate`(`ain_appWidgetId`,`templates`,`name`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Cascading foreign key on the AppWidgetAin id: deleting that row deletes this one when
        // SQLite foreign key enforcement is on; the referenced table name comes from FlowManager
        // each time this is called.
        return "CREATE TABLE IF NOT EXISTS `WidgetSHTemplate`(`ain_appWidgetId` INTEGER, `templates` TEXT, `name` TEXT, PRIMARY KEY(`ain_appWidgetId`), FOREIGN KEY(`ain_appWidgetId`) REFERENCES " + FlowManager.getTableName(AppWidgetAin.class) + "(`appWidgetId`) ON UPDATE CASCADE ON DELETE CASCADE);";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `WidgetSHTemplate` WHERE `ain_appWidgetId`=?";
    }

    @Override
    public final String getTableName() {
        return "`WidgetSHTemplate`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // SET rewrites the key with the same id that is bound to the WHERE placeholder.
        return "UPDATE `WidgetSHTemplate` SET `ain_appWidgetId`=?,`templates`=?,`name`=? WHERE `ain_appWidgetId`=?";
    }

    @Override
    public final Class<WidgetSHTemplate> getModelClass() {
        return WidgetSHTemplate.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, WidgetSHTemplate model) {
        if (model.getAin() != null) {
            statement.bindLong(1, model.getAin().getAppWidgetId());
        } else {
            statement.bindNull(1);
        }
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, WidgetSHTemplate model, int start) {
        // start shifts the three placeholders of getCompiledStatementQuery(); the binding mirrors
        // bindToUpdateStatement without the trailing WHERE key.
        if (model.getAin() != null) {
            statement.bindLong(start + 1, model.getAin().getAppWidgetId());
        } else {
            statement.bindNull(start + 1);
        }

        statement.bindStringOrNull(start + 2, model.getTemplates() != null ? listConverter.getDBValue(model.getTemplates()) : null);

        if (model.getName() != null) {
            statement.bindString(start + 3, model.getName());
        } else {
            statement.bindString(start + 3, "");
        }
    }

    /**
     * Static accessor for the private converter, used by the TypeConverterGetter in the static
     * templatesProperty field.
     */
    static StringListConverter getListConverter(WidgetSHTemplate_Table adapter) {
        return adapter.listConverter;
    }
}
