/*
 * Maps BoxReachedTime to the SQL table BoxReachedTime. The macAddress field lives in a column
 * named macA, which is the single primary key, and timestamp is stored as INTEGER. Each binding
 * method numbers its placeholders to match the SQL string it serves, and the cursor reader looks
 * columns up by name.
 */
package de.zalriza.android.one.models;

import c.g.a.a.e.f.o;
import c.g.a.a.e.f.r;
import c.g.a.a.e.f.z.a;
import c.g.a.a.e.f.z.b_2;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

public final class BoxReachedTime_Table extends f_2<BoxReachedTime> {
    /**
     * The column is named macA although the model field is macAddress; t and the SQL strings use
     * the column name.
     */
    public static final b_2<String> macAProperty = new b_2<>(BoxReachedTime.class, "macA");

    public static final b_2<Long> timestampProperty = new b_2<>(BoxReachedTime.class, "timestamp");

    public static final a[] allColumns = {macAProperty, timestampProperty};

    public BoxReachedTime_Table(c_2 databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void a(g_2 statement, BoxReachedTime model) {
        statement.f(1, model.macAddress);
    }

    @Override
    public final void h(g_2 statement, BoxReachedTime model, int start) {
        statement.f(start + 1, model.macAddress);

        statement.d(start + 2, model.timestamp);
    }

    @Override
    public final void g(g_2 statement, BoxReachedTime model) {
        statement.f(1, model.macAddress);

        statement.d(2, model.timestamp);

        statement.f(3, model.macAddress);
    }

    @Override
    public final boolean l(BoxReachedTime model, i_2 wrapper) {
        return r.d().a(BoxReachedTime.class).C(q(model)).i(wrapper);
    }

    @Override
    public final o q(BoxReachedTime model) {
        o clause = o.E();
        clause.C(macAProperty.d(model.macAddress));
        return clause;
    }

    @Override
    public final void t(j_2 cursor, BoxReachedTime model) {
        model.macAddress = cursor.S("macA");
        model.timestamp = cursor.G("timestamp");
    }

    @Override
    public final BoxReachedTime w() {
        return new BoxReachedTime();
    }

    @Override
    public final a[] M() {
        return allColumns;
    }

    @Override
    public final Class<BoxReachedTime> n() {
        return BoxReachedTime.class;
    }

    @Override
    public final String X() {
        return "INSERT INTO `BoxReachedTime`(`macA`,`timestamp`) VALUES (?,?)";
    }

    @Override
    public final String Y() {
        // With macA as the sole primary key, a second row for the same address cannot be added
        // beside the first.
        return "CREATE TABLE IF NOT EXISTS `BoxReachedTime`(`macA` TEXT, `timestamp` INTEGER, PRIMARY KEY(`macA`))";
    }

    @Override
    public final String b0() {
        return "DELETE FROM `BoxReachedTime` WHERE `macA`=?";
    }

    @Override
    public final String k0() {
        return "UPDATE `BoxReachedTime` SET `macA`=?,`timestamp`=? WHERE `macA`=?";
    }

    @Override
    public final String c() {
        return "`BoxReachedTime`";
    }
}
