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
 * Maps PhoneNumber objects to the `PhoneNumber` table, keyed by `mId`. The column order in
 * allColumnProperties, in the SQL strings and in the positions in a() and b() must stay the same.
 */
public final class PhoneNumber_Table extends f_2<PhoneNumber> {
    public static final b_2<String> mId =
            new b_2<String>(PhoneNumber.class, "mId");

    public static final b_2<String> maca =
            new b_2<String>(PhoneNumber.class, "maca");

    public static final b_2<String> number =
            new b_2<String>(PhoneNumber.class, "number");

    public static final b_2<String> type =
            new b_2<String>(PhoneNumber.class, "type");

    public static final b_2<String> name =
            new b_2<String>(PhoneNumber.class, "name");

    public static final b_2<Boolean> isEnabled =
            new b_2<Boolean>(PhoneNumber.class, "is_enabled");

    public static final b_2<Boolean> notify =
            new b_2<Boolean>(PhoneNumber.class, "notify");

    // All column properties of the table, in column order
    public static final a_2[] allColumnProperties = {
            mId,
            maca,
            number,
            type,
            name,
            isEnabled,
            notify
    };

    public PhoneNumber_Table(c_2 databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final boolean i(PhoneNumber model, i_2 wrapper) {
        return p_2.d()
                .a(PhoneNumber.class)
                .z(n(model)).l(wrapper);
    }

    @Override
    public final m_2 n(PhoneNumber model) {
        m_2 clause = m_2.v();
        // Rows are matched by `mId` alone, using the model's id field.
        clause.t(mId.d(model.id));
        return clause;
    }

    @Override
    public final void s(j_2 cursor, PhoneNumber model) {
        model.id = cursor.Y("mId");
        model.setMacA(cursor.Y("maca"));
        model.setNumber(cursor.Y("number"));
        model.setType(cursor.Y("type"));
        model.setName(cursor.Y("name"));
        // boolean
        int index = cursor.getColumnIndex("is_enabled");
        // A missing or NULL `is_enabled` reads as false. The stored value is INTEGER 1 or 0.
        if (index != -1 && !cursor.isNull(index)) {
            model.setPrimary(cursor.O0(index));
        } else {
            model.setPrimary(false);
        }
        // boolean
        index = cursor.getColumnIndex("notify");
        // `notify` gets the same default: absent or NULL gives false.
        if (index != -1 && !cursor.isNull(index)) {
            model.setVerified(cursor.O0(index));
        } else {
            model.setVerified(false);
        }
    }

    @Override
    public final PhoneNumber v() {
        return new PhoneNumber();
    }

    @Override
    public final String V() {
        return "INSERT INTO `PhoneNumber`(`mId`,`maca`,`number`,`type`,`name`,`is_enabled`,`notify`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String W() {
        return "CREATE TABLE IF NOT EXISTS `PhoneNumber`(`mId` TEXT, `maca` TEXT, `number` TEXT, `type` TEXT, `name` TEXT, `is_enabled` INTEGER, `notify` INTEGER, PRIMARY KEY(`mId`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `PhoneNumber` WHERE `mId`=?";
    }

    @Override
    public final String d() {
        return "`PhoneNumber`";
    }

    @Override
    public final String i0() {
        return "UPDATE `PhoneNumber` SET `mId`=?,`maca`=?,`number`=?,`type`=?,`name`=?,`is_enabled`=?,`notify`=? WHERE `mId`=?";
    }

    @Override
    public final Class<PhoneNumber> k() {
        return PhoneNumber.class;
    }

    @Override
    public final void e(g_2 statement, PhoneNumber model) {
        statement.x(1, model.id);
    }

    @Override
    public final void a(g_2 statement, PhoneNumber model, int start) {
        statement.x(start + 1, model.id);
        statement.x(start + 2, model.getMacA());
        statement.x(start + 3, model.getNumber());
        statement.x(start + 4, model.getType());
        statement.x(start + 5, model.getName());
        // The booleans go in as 1 or 0 to fit the INTEGER columns, in the order `is_enabled`,
        // `notify`.
        statement.f(start + 6, model.isMobile() ? 1L : 0L);
        statement.f(start + 7, model.isNotify() ? 1L : 0L);
    }

    @Override
    public final void b(g_2 statement, PhoneNumber model) {
        statement.x(1, model.id);
        statement.x(2, model.getMacA());
        statement.x(3, model.getNumber());
        statement.x(4, model.getType());
        statement.x(5, model.getName());
        statement.f(6, model.isMobile() ? 1L : 0L);
        statement.f(7, model.isNotify() ? 1L : 0L);
        // Position 8 is the WHERE key of i0(). It repeats position 1, so an update never changes a
        // row's key.
        statement.x(8, model.id);
    }
}
