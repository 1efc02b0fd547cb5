package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;
import C7.d_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Model adapter of {@link WidgetHkr}.
 */
public final class WidgetHkr_Table extends f_2<WidgetHkr> {
    /**
     * Primary key and foreign key to the {@link AppWidgetAin} AppWidget ID.
     */
    public static final b_2<Integer> appWidgetIdProperty = new b_2<>(WidgetHkr.class, "ain_appWidgetId");

    public static final d_2<String, WidgetHkr.TemperatureUnit> temperatureUnitProperty = new d_2<>(WidgetHkr.class, "temperatureUnit");
    public static final d_2<String, WidgetHkr.TemperatureDisplayMode> displayModeProperty = new d_2<>(WidgetHkr.class, "displayMode");

    /**
     * Holds all column properties of a {@link WidgetHkr}.
     */
    public static final a_2[] allProperties = {
            appWidgetIdProperty,
            temperatureUnitProperty,
            displayModeProperty,
    };

    public WidgetHkr_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void b(g_2 statement, WidgetHkr model) {
        if (model.getAin() != null) {
            statement.f(1, model.getAin().getAppWidgetId());
        } else {
            statement.k(1);
        }

        // Enums are stored by constant name. Renaming a constant makes existing rows read back as
        // null (see s()).
        statement.x(2, model.getTemperatureUnit() != null ? model.getTemperatureUnit().name() : null);
        statement.x(3, model.getDisplayMode() != null ? model.getDisplayMode().name() : null);

        if (model.getAin() != null) {
            statement.f(4, model.getAin().getAppWidgetId());
        } else {
            statement.k(4);
        }
    }

    @Override
    public final boolean i(WidgetHkr model, i_2 wrapper) {
        return p_2.d().a(WidgetHkr.class).z(n(model)).l(wrapper);
    }

    @Override
    public final m_2 n(WidgetHkr model) {
        m_2 condition = m_2.v();
        if (model.getAin() != null) {
            condition.t(appWidgetIdProperty.d(model.getAin().getAppWidgetId()));
        } else {
            condition.t(appWidgetIdProperty.a(null));
        }
        return condition;
    }

    @Override
    public final void s(j_2 cursor, WidgetHkr model) {
        // The ain is resolved from the stored id against AppWidgetAin_Table.appWidgetIdColumn. A
        // missing or NULL id sets it to null.
        int columnIndexAin = cursor.getColumnIndex("ain_appWidgetId");
        if (columnIndexAin != -1 && !cursor.isNull(columnIndexAin)) {
            model.setAin(p_2.c().a(AppWidgetAin.class).z().w(AppWidgetAin_Table.appWidgetIdColumn.d(cursor.getInt(columnIndexAin))).u());
        } else {
            model.setAin(null);
        }

        // A missing or NULL column skips the setter, so the unit keeps the value the model already
        // holds.
        int columnIndex = cursor.getColumnIndex("temperatureUnit");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            // valueOf throws IllegalArgumentException for a stored name no constant matches. Such
            // a row reads back with a null unit instead of failing.
            try {
                model.setTemperatureUnit(WidgetHkr.TemperatureUnit.valueOf(cursor.getString(columnIndex)));
            } catch (IllegalArgumentException e) {
                model.setTemperatureUnit(null);
            }
        }

        int columnIndex1 = cursor.getColumnIndex("displayMode");
        if (columnIndex1 != -1 && !cursor.isNull(columnIndex1)) {
            try {
                model.setDisplayMode(WidgetHkr.TemperatureDisplayMode.valueOf(cursor.getString(columnIndex1)));
            } catch (IllegalArgumentException e) {
                model.setDisplayMode(null);
            }
        }
    }

    @Override
    public final WidgetHkr v() {
        return new WidgetHkr();
    }

    @Override
    public final String V() {
        return "INSERT INTO `WidgetHkr`(`ain_appWidgetId`,`temperatureUnit`,`displayMode`) VALUES (?,?,?)";
    }

    @Override
    public final String W() {
        // Deleting an AppWidgetAin deletes this row with it, and changing its appWidgetId re-keys
        // this row. This holds only when SQLite foreign key enforcement is on for the connection.
        return "CREATE TABLE IF NOT EXISTS `WidgetHkr`(`ain_appWidgetId` INTEGER, `temperatureUnit` TEXT, `displayMode` TEXT, PRIMARY KEY(`ain_appWidgetId`), FOREIGN KEY(`ain_appWidgetId`) REFERENCES " + FlowManager.m(AppWidgetAin.class) + "(`appWidgetId`) ON UPDATE CASCADE ON DELETE CASCADE);";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `WidgetHkr` WHERE `ain_appWidgetId`=?";
    }

    @Override
    public final String d() {
        return "`WidgetHkr`";
    }

    @Override
    public final String i0() {
        return "UPDATE `WidgetHkr` SET `ain_appWidgetId`=?,`temperatureUnit`=?,`displayMode`=? WHERE `ain_appWidgetId`=?";
    }

    @Override
    public final Class<WidgetHkr> k() {
        return WidgetHkr.class;
    }

    @Override
    public final void e(g_2 statement, WidgetHkr model) {
        if (model.getAin() != null) {
            statement.f(1, model.getAin().getAppWidgetId());
        } else {
            statement.k(1);
        }
    }

    @Override
    public final void a(g_2 statement, WidgetHkr model, int start) {
        if (model.getAin() != null) {
            statement.f(start + 1, model.getAin().getAppWidgetId());
        } else {
            statement.k(start + 1);
        }

        statement.x(start + 2, model.getTemperatureUnit() != null ? model.getTemperatureUnit().name() : null);
        statement.x(start + 3, model.getDisplayMode() != null ? model.getDisplayMode().name() : null);
    }
}
