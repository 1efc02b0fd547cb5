package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.c_2;

/**
 * Maps NextChange objects to the `NextChange` table, keyed by the TEXT column `id`. Unlike
 * NetworkLink_Table, a null id is passed on as it is, with no substitute value.
 */
public final class NextChange_Table extends f_2<NextChange> {
    public static final b_2<String> id =
            new b_2<String>(NextChange.class, "id");

    public static final b_2<Integer> endPeriod =
            new b_2<Integer>(NextChange.class, "end_period");

    public static final b_2<Integer> temperatureChange =
            new b_2<Integer>(NextChange.class, "temperature_change");

    // All column properties of the table, in column order
    public static final a_2[] allColumnProperties = {
            id,
            endPeriod,
            temperatureChange
    };

    public NextChange_Table(c_2 databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final boolean i(NextChange model, i_2 wrapper) {
        return p_2.d()
                .a(NextChange.class)
                .z(n(model)).l(wrapper);
    }

    @Override
    public final m_2 n(NextChange model) {
        m_2 clause = m_2.v();
        clause.t(id.d(model.id));
        return clause;
    }

    @Override
    public final void s(j_2 cursor, NextChange model) {
        model.id = cursor.Y("id");
        model.endPeriod = cursor.j("end_period");
        model.temperatureChange = cursor.j("temperature_change");
    }

    @Override
    public final NextChange v() {
        return new NextChange();
    }

    @Override
    public final String V() {
        return "INSERT INTO `NextChange`(`id`,`end_period`,`temperature_change`) VALUES (?,?,?)";
    }

    @Override
    public final String W() {
        // IF NOT EXISTS keeps an existing table as it is, so a change to these columns needs a
        // separate migration to take effect.
        return "CREATE TABLE IF NOT EXISTS `NextChange`(`id` TEXT, `end_period` INTEGER, `temperature_change` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `NextChange` WHERE `id`=?";
    }

    @Override
    public final String d() {
        return "`NextChange`";
    }

    @Override
    public final String i0() {
        return "UPDATE `NextChange` SET `id`=?,`end_period`=?,`temperature_change`=? WHERE `id`=?";
    }

    @Override
    public final Class<NextChange> k() {
        return NextChange.class;
    }

    @Override
    public final void e(g_2 statement, NextChange model) {
        statement.x(1, model.id);
    }

    @Override
    public final void a(g_2 statement, NextChange model,
                        int start) {
        statement.x(start + 1, model.id);
        // Positions 2 and 3 must follow the `end_period`, `temperature_change` order of the INSERT
        // in V().
        statement.f(start + 2, model.endPeriod);
        statement.f(start + 3, model.temperatureChange);
    }

    @Override
    public final void b(g_2 statement, NextChange model) {
        statement.x(1, model.id);
        statement.f(2, model.endPeriod);
        statement.f(3, model.temperatureChange);
        // Position 4 is the WHERE key of i0() and repeats position 1, so an update keeps the row's
        // id.
        statement.x(4, model.id);
    }
}
