package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;

import F7.d_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Model adapter of {@link WidgetWifi}.
 */
public final class WidgetWifi_Table extends f_2<WidgetWifi> {
    /**
     * Auto-incremented primary key.
     */
    public static final b_2<Integer> idProperty = new b_2<>(WidgetWifi.class, "id");

    public static final b_2<String> ssidProperty = new b_2<>(WidgetWifi.class, "ssid");

    /**
     * Holds all column properties of a {@link WidgetWifi}.
     */
    public static final a_2[] allProperties = {
            idProperty,
            ssidProperty,
    };

    public WidgetWifi_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void b(g_2 statement, WidgetWifi model) {
        statement.f(1, model.getSignalStrength());
        if (model.getSsid() != null) {
            statement.s(2, model.getSsid());
        } else {
            statement.s(2, "");
        }
        statement.f(3, model.getSignalStrength());
    }

    @Override
    public final boolean i(WidgetWifi model, i_2 wrapper) {
        // An id of zero or below counts as not stored, and false is returned without querying.
        return model.getSignalStrength() > 0 && p_2.d().a(WidgetWifi.class).z(n(model)).l(wrapper);
    }

    @Override
    public final Number M(WidgetWifi model) {
        // getSignalStrength() supplies the row id throughout this adapter. It is paired with
        // setWidgetId on read and after insert.
        return model.getSignalStrength();
    }

    @Override
    public final m_2 n(WidgetWifi model) {
        m_2 condition = m_2.v();
        condition.t(idProperty.d(model.getSignalStrength()));
        return condition;
    }

    @Override
    public final void s(j_2 cursor, WidgetWifi model) {
        model.setWidgetId(cursor.j("id"));
        model.setSsid(cursor.f0("ssid", ""));
    }

    @Override
    public final WidgetWifi v() {
        return new WidgetWifi();
    }

    @Override
    public final d_2<WidgetWifi> G() {
        return new F7.a_2<>();
    }

    @Override
    public final void w0(WidgetWifi model, Number newId) {
        // intValue narrows the generated row id, so ids above Integer.MAX_VALUE would wrap.
        model.setWidgetId(newId.intValue());
    }

    @Override
    public final String L() {
        return "id";
    }

    @Override
    public final String V() {
        return "INSERT INTO `WidgetWifi`(`id`,`ssid`) VALUES (?,?)";
    }

    @Override
    public final String W() {
        return "CREATE TABLE IF NOT EXISTS `WidgetWifi`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ssid` TEXT)";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `WidgetWifi` WHERE `id`=?";
    }

    @Override
    public final String c0() {
        // This insert is used when AUTOINCREMENT assigns the id. Only ssid is bound, by a() at
        // start+1.
        return "INSERT INTO `WidgetWifi`(`ssid`) VALUES (?)";
    }

    @Override
    public final String d() {
        return "`WidgetWifi`";
    }

    @Override
    public final String i0() {
        return "UPDATE `WidgetWifi` SET `id`=?,`ssid`=? WHERE `id`=?";
    }

    @Override
    public final Class<WidgetWifi> k() {
        return WidgetWifi.class;
    }

    @Override
    public final void e(g_2 statement, WidgetWifi model) {
        statement.f(1, model.getSignalStrength());
    }

    @Override
    public final void a(g_2 statement, WidgetWifi model, int start) {
        if (model.getSsid() != null) {
            statement.s(start + 1, model.getSsid());
        } else {
            statement.s(start + 1, "");
        }
    }

    @Override
    public final void x(g_2 statement, WidgetWifi model) {
        statement.f(1, model.getSignalStrength());
        a(statement, model, 1);
    }
}
