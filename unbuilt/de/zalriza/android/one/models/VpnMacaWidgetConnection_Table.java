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
    public static final Property<Integer> widgetIdProperty =
            new Property<>(VpnMacaWidgetConnection.class, "widget_id");

    public VpnMacaWidgetConnection_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final IProperty[] M() {
        return allProperties;
    }

    public static final IProperty[] allProperties = {idProperty, macAProperty, widgetIdProperty};

    @Override
    public final Class<VpnMacaWidgetConnection> n() {
        return VpnMacaWidgetConnection.class;
    }

    @Override
    public final String c() {
        return "`VpnMacaWidgetConnection`";
    }

    @Override
    public final String N() {
        // id is the auto-increment column.
        return "id";
    }

    @Override
    public final String V() {
        return "INSERT INTO `VpnMacaWidgetConnection`(`id`,`macA`,`widget_id`) VALUES (?,?,?)";
    }

    @Override
    public final String i0() {
        return "UPDATE `VpnMacaWidgetConnection` SET `id`=?,`macA`=?,`widget_id`=? WHERE `id`=?";
    }

    @Override
    public final void a(DatabaseStatement statement,
                        final VpnMacaWidgetConnection model) {
        statement.d(1, model.id);
    }

    @Override
    public final void h(DatabaseStatement statement,
                        final VpnMacaWidgetConnection model, final int start) {
        // Binds only macA and widget_id, after start. id is left out so the same binding serves
        // the id-less insert.
        statement.f(start + 1, model.macA);
        statement.d(start + 2, model.widgetId);
    }

    @Override
    public final void y(DatabaseStatement statement,
                        final VpnMacaWidgetConnection model) {
        statement.d(1, model.id);
        // id goes to position 1, so h with start 1 fills positions 2 and 3.
        h(statement, model, 1);
    }

    @Override
    public final void g(DatabaseStatement statement,
                        final VpnMacaWidgetConnection model) {
        statement.d(1, model.id);
        statement.f(2, model.macA);
        statement.d(3, model.widgetId);
        // The fourth value is the WHERE key, equal to the id being set.
        statement.d(4, model.id);
    }

    @Override
    public final boolean l(final VpnMacaWidgetConnection model,
                           DatabaseWrapper wrapper) {
        // An id of 0 or below means the row was never saved, so the query is skipped.
        return model.id > 0 && SQLite.d().a(VpnMacaWidgetConnection.class).C(q(model)).i(wrapper);
    }

    @Override
    public final void t(FlowCursor cursor,
                        final VpnMacaWidgetConnection model) {
        model.id = cursor.o("id");
        model.macA = cursor.S("macA");
        model.widgetId = cursor.o("widget_id");
    }

    @Override
    public final void w0(final VpnMacaWidgetConnection model, final Number id) {
        // Stores the id assigned by the database back on the model.
        model.id = id.intValue();
    }

    @Override
    public final OperatorGroup q(VpnMacaWidgetConnection model) {
        OperatorGroup clause = OperatorGroup.B();
        clause.z(idProperty.c(model.id));
        return clause;
    }

    @Override
    public final VpnMacaWidgetConnection w() {
        return new VpnMacaWidgetConnection();
    }

    @Override
    public final String Z() {
        return "DELETE FROM `VpnMacaWidgetConnection` WHERE `id`=?";
    }

    @Override
    public final String W() {
        // SQLite never reuses AUTOINCREMENT ids, even after rows are deleted.
        return "CREATE TABLE IF NOT EXISTS `VpnMacaWidgetConnection`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `macA` TEXT, `widget_id` INTEGER)";
    }

    @Override
    public final ModelSaver<VpnMacaWidgetConnection> H() {
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }

    @Override
    public final Number O(VpnMacaWidgetConnection model) {
        return model.id;
    }

    @Override
    public final String c0() {
        // Leaves out id so SQLite assigns it.
        return "INSERT INTO `VpnMacaWidgetConnection`(`macA`,`widget_id`) VALUES (?,?)";
    }
}
