package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;
import C7.c_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import converter.ListConverter;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

import w7.h_2;

/**
 * Model adapter of {@link WidgetSHTemplate}.
 */
public final class WidgetSHTemplate_Table extends f_2<WidgetSHTemplate> {
    /**
     * Primary key and foreign key to the {@link AppWidgetAin} AppWidget ID.
     */
    public static final b_2<Integer> appWidgetIdProperty = new b_2<>(WidgetSHTemplate.class, "ain_appWidgetId");

    /**
     * Template list of a {@link WidgetSHTemplate}, stored as text.
     *
     * @see ListConverter
     */
    public static final c_2<String, List<String>> templatesProperty = new c_2<>(WidgetSHTemplate.class, "templates", true, new c_2.a_2() {
        // The cast requires the adapter for the model class to be a WidgetSHTemplate_Table;
        // otherwise ClassCastException is thrown.
        @Override
        public h_2 a(Class<?> modelClass) {
            return getListConverter((WidgetSHTemplate_Table) FlowManager.g(modelClass));
        }
    });

    public static final b_2<String> nameProperty = new b_2<>(WidgetSHTemplate.class, "name");

    /**
     * Holds all column properties of a {@link WidgetSHTemplate}.
     */
    public static final a_2[] allProperties = {
            appWidgetIdProperty,
            templatesProperty,
            nameProperty,
    };

    private final ListConverter listConverter;

    /**
     * Unlike the converter in VpnCredentials_Table, this one is created here, one per adapter.
     * templatesProperty reaches it through getListConverter.
     */
    public WidgetSHTemplate_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        listConverter = new ListConverter();
    }

    @Override
    public final void b(g_2 statement, WidgetSHTemplate model) {
        if (model.getAin() != null) {
            statement.f(1, model.getAin().getAppWidgetId());
        } else {
            statement.k(1);
        }

        // A null template list is written as null, while a null name below becomes an empty
        // string.
        statement.x(2, model.getTemplates() != null ? listConverter.a(model.getTemplates()) : null);

        if (model.getName() != null) {
            statement.s(3, model.getName());
        } else {
            statement.s(3, "");
        }

        if (model.getAin() != null) {
            statement.f(4, model.getAin().getAppWidgetId());
        } else {
            statement.k(4);
        }
    }

    @Override
    public final boolean i(WidgetSHTemplate model, i_2 wrapper) {
        return p_2.d().a(WidgetSHTemplate.class).z(n(model)).l(wrapper);
    }

    @Override
    public final m_2 n(WidgetSHTemplate model) {
        m_2 condition = m_2.v();
        if (model.getAin() != null) {
            condition.t(appWidgetIdProperty.d(model.getAin().getAppWidgetId()));
        } else {
            condition.t(appWidgetIdProperty.a(null));
        }
        return condition;
    }

    @Override
    public final void s(j_2 cursor, WidgetSHTemplate model) {
        int columnIndexAin = cursor.getColumnIndex("ain_appWidgetId");
        if (columnIndexAin != -1 && !cursor.isNull(columnIndexAin)) {
            model.setAin(p_2.c().a(AppWidgetAin.class).z().w(AppWidgetAin_Table.appWidgetIdColumn.d(cursor.getInt(columnIndexAin))).u());
        } else {
            model.setAin(null);
        }

        // A missing or NULL templates column leaves the model's list untouched. The name, by
        // contrast, is always set, with an empty-string fallback.
        int columnIndexTemplates = cursor.getColumnIndex("templates");
        if (columnIndexTemplates != -1 && !cursor.isNull(columnIndexTemplates)) {
            model.setTemplates(listConverter.c(cursor.getString(columnIndexTemplates)));
        }

        model.setName(cursor.f0("name", ""));
    }

    @Override
    public final WidgetSHTemplate v() {
        return new WidgetSHTemplate();
    }

    @Override
    public final String V() {
        return "INSERT INTO `WidgetSHTemplate`(`ain_appWidgetId`,`templates`,`name`) VALUES (?,?,?)";
    }

    @Override
    public final String W() {
        // Rows follow their AppWidgetAin: they are removed with it and re-keyed when its
        // appWidgetId changes, provided SQLite enforces foreign keys.
        return "CREATE TABLE IF NOT EXISTS `WidgetSHTemplate`(`ain_appWidgetId` INTEGER, `templates` TEXT, `name` TEXT, PRIMARY KEY(`ain_appWidgetId`), FOREIGN KEY(`ain_appWidgetId`) REFERENCES " + FlowManager.m(AppWidgetAin.class) + "(`appWidgetId`) ON UPDATE CASCADE ON DELETE CASCADE);";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `WidgetSHTemplate` WHERE `ain_appWidgetId`=?";
    }

    @Override
    public final String d() {
        return "`WidgetSHTemplate`";
    }

    @Override
    public final String i0() {
        return "UPDATE `WidgetSHTemplate` SET `ain_appWidgetId`=?,`templates`=?,`name`=? WHERE `ain_appWidgetId`=?";
    }

    @Override
    public final Class<WidgetSHTemplate> k() {
        return WidgetSHTemplate.class;
    }

    @Override
    public final void e(g_2 statement, WidgetSHTemplate model) {
        if (model.getAin() != null) {
            statement.f(1, model.getAin().getAppWidgetId());
        } else {
            statement.k(1);
        }
    }

    @Override
    public final void a(g_2 statement, WidgetSHTemplate model, int start) {
        if (model.getAin() != null) {
            statement.f(start + 1, model.getAin().getAppWidgetId());
        } else {
            statement.k(start + 1);
        }

        statement.x(start + 2, model.getTemplates() != null ? listConverter.a(model.getTemplates()) : null);

        if (model.getName() != null) {
            statement.s(start + 3, model.getName());
        } else {
            statement.s(start + 3, "");
        }
    }

    static ListConverter getListConverter(WidgetSHTemplate_Table adapter) {
        return adapter.listConverter;
    }
}
