/*
 * A DBFlow adapter for VpnMacaWidgetConnection that maps the fields id, macA and widgetId to the
 * columns id, macA and widget_id. It supplies the SQL for create, insert, update and delete, and
 * binds model values into prepared statements in each query's placeholder order. The id is the
 * auto-increment key: getInsertStatementQuery leaves it out so SQLite generates it, and
 * updateAutoIncrement writes it back. Updates, deletes, the exists check and the primary clause
 * all match on id.
 */
package de.zalriza.android.one.models;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
@SuppressWarnings("rawtypes")
public final class VpnMacaWidgetConnection_Table extends ModelAdapter<VpnMacaWidgetConnection> {
    public static final Property<Integer> idProperty =
            new Property<>(VpnMacaWidgetConnection.class, "id");
    public static final Property<String> macAProperty =
            new Property<>(VpnMacaWidgetConnection.class, "macA");
    /**
     * The Java field is widgetId but the column is widget_id, and loadFromCursor and every SQL
     * string use the column name.
     */
    public static final Property<Integer> widgetIdProperty =
            new Property<>(VpnMacaWidgetConnection.class, "widget_id");

    public VpnMacaWidgetConnection_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    /**
     * This must stay below the three properties because static fields initialize in text order, so
     * placed above them the array would hold nulls; its order matches the column order of the SQL.
     */
    public static final IProperty[] allProperties = {idProperty, macAProperty, widgetIdProperty};

    @Override
    public final Class<VpnMacaWidgetConnection> getModelClass() {
        return VpnMacaWidgetConnection.class;
    }

    @Override
    public final String getTableName() {
        return "`VpnMacaWidgetConnection`";
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // This insert variant includes id as placeholder 1, which bindToStatement fills before the
        // values at positions 2 and 3.
        return "INSERT INTO `VpnMacaWidgetConnection`(`id`,`macA`,`widget_id`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // There are four placeholders: id, macA and widget_id for SET, then id again for WHERE,
        // bound in that order by bindToUpdateStatement.
        return "UPDATE `VpnMacaWidgetConnection` SET `id`=?,`macA`=?,`widget_id`=? WHERE `id`=?";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement,
                        final VpnMacaWidgetConnection model) {
        statement.bindLong(1, model.id);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement,
                        final VpnMacaWidgetConnection model, final int start) {
        // The offset lets one method serve both inserts: start 0 fills positions 1 and 2 for
        // getInsertStatementQuery, and start 1 fills positions 2 and 3 after id.
        statement.bindStringOrNull(start + 1, model.macA);
        statement.bindLong(start + 2, model.widgetId);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement,
                        final VpnMacaWidgetConnection model) {
        statement.bindLong(1, model.id);
        // id goes to position 1, so the values with start 1 fill positions 2 and 3.
        bindToInsertValues(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement,
                        final VpnMacaWidgetConnection model) {
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.macA);
        statement.bindLong(3, model.widgetId);
        // Position 4 is the WHERE id, so the statement targets the row by its current key.
        statement.bindLong(4, model.id);
    }

    @Override
    public final boolean exists(final VpnMacaWidgetConnection model,
                           DatabaseWrapper wrapper) {
        // An id of 0 or less means the model was never inserted, since the field defaults to 0, so
        // the method returns false without querying; otherwise it counts the rows that match
        // getPrimaryConditionClause.
        return model.id > 0 && SQLite.selectCountOf().from(VpnMacaWidgetConnection.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor,
                        final VpnMacaWidgetConnection model) {
        model.id = cursor.getIntOrDefault("id");
        model.macA = cursor.getStringOrDefault("macA");
        model.widgetId = cursor.getIntOrDefault("widget_id");
    }

    @Override
    public final void updateAutoIncrement(final VpnMacaWidgetConnection model, final Number id) {
        // intValue narrows the generated key, so a key above Integer.MAX_VALUE would wrap.
        model.id = id.intValue();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(VpnMacaWidgetConnection model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Because id is the only key column, the clause is a single id equality.
        clause.and(idProperty.eq(model.id));
        return clause;
    }

    @Override
    public final VpnMacaWidgetConnection newInstance() {
        return new VpnMacaWidgetConnection();
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `VpnMacaWidgetConnection` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `VpnMacaWidgetConnection`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `macA` TEXT, `widget_id` INTEGER)";
    }

    @Override
    public final ModelSaver<VpnMacaWidgetConnection> createSingleModelSaver() {
        // This saver is tied to the auto-increment column and works through getAutoIncrementingId
        // and updateAutoIncrement.
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }

    @Override
    public final Number getAutoIncrementingId(VpnMacaWidgetConnection model) {
        // Boxes the int id, so an unsaved model reports 0.
        return model.id;
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `VpnMacaWidgetConnection`(`macA`,`widget_id`) VALUES (?,?)";
    }
}
