/*
 * Maps BoxMessage to the SQL table BoxMessage. It declares one column property per field and
 * supplies the CREATE, INSERT, UPDATE and DELETE SQL. Its methods bind model fields to those
 * statements' placeholders and fill a model from a cursor row. The primary key is the pair mMacA
 * and eventId, so the key-binding, where-clause and update code use those two fields in that
 * order. Dates are stored as INTEGER columns through the Date type converter fetched from the
 * holder in the constructor. Placeholder indexes in each binding method must match the column
 * order of the matching SQL string.
 */
package de.zalriza.android.one.models;

import c.g.a.a.c.h_2;
import c.g.a.a.e.f.o;
import c.g.a.a.e.f.r;
import c.g.a.a.e.f.z.a;
import c.g.a.a.e.f.z.b_2;
import c.g.a.a.e.f.z.c_2;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

import java.util.Date;

public final class BoxMessage_Table extends f_2<BoxMessage> {

    public static final b_2<String> macAProperty = new b_2<>(BoxMessage.class, "mMacA");

    /**
     * The column name message_id differs from the field name; the cursor reader and the SQL
     * strings use the same column name.
     */
    public static final b_2<Integer> messageIdProperty = new b_2<>(BoxMessage.class, "message_id");

    public static final b_2<Integer> eventIdProperty = new b_2<>(BoxMessage.class, "eventId");

    public static final b_2<Integer> priorityProperty = new b_2<>(BoxMessage.class, "priority");

    public static final b_2<String> messageProperty = new b_2<>(BoxMessage.class, "message");

    public static final b_2<String> urlProperty = new b_2<>(BoxMessage.class, "url");

    /**
     * The callback returns the dateConverter of the object that FlowManager.g(table) yields. The
     * cast requires that object to be a BoxMessage_Table.
     */
    public static final c_2<Long, Date> boxTimestampProperty = new c_2<>(BoxMessage.class, "box_timestamp", true, new c_2.b_2() {
        @Override
        public h_2 a(Class<?> table) {
            return ((BoxMessage_Table) FlowManager.g(table)).dateConverter;
        }
    });

    public static final c_2<Long, Date> gcmReceivedTimestampProperty = new c_2<>(BoxMessage.class, "gcm_received_timestamp", true, new c_2.b_2() {
        @Override
        public h_2 a(Class<?> table) {
            return ((BoxMessage_Table) FlowManager.g(table)).dateConverter;
        }
    });

    /**
     * Listed in the same order as the columns of the INSERT and CREATE statements.
     */
    public static final a[] allColumns = {macAProperty, messageIdProperty, eventIdProperty, priorityProperty, messageProperty, urlProperty, boxTimestampProperty, gcmReceivedTimestampProperty};

    /**
     * Set once in the constructor and shared by every binding and reading method for both date
     * columns.
     */
    private final c.g.a.a.c.f_2 dateConverter;

    public BoxMessage_Table(d_2 holder, com.raizlabs.android.dbflow.config.c_2 databaseDefinition) {
        super(databaseDefinition);
        // The cast requires the holder's converter for Date to be of type c.g.a.a.c.f_2.
        dateConverter = (c.g.a.a.c.f_2) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void a(g_2 statement, BoxMessage model) {
        statement.f(1, model.mMacA);

        statement.d(2, model.eventId);
    }

    @Override
    public final void h(g_2 statement, BoxMessage model, int start) {
        statement.f(start + 1, model.mMacA);

        statement.d(start + 2, model.messageId);

        statement.d(start + 3, model.eventId);

        statement.d(start + 4, model.priority);

        statement.f(start + 5, model.message);

        statement.f(start + 6, model.url);

        c.g.a.a.c.f_2 refDateConverter = dateConverter;
        // A null date is bound as null without calling the converter.
        statement.g(start + 7, model.boxTimestamp != null ? refDateConverter.a(model.boxTimestamp) : null);

        c.g.a.a.c.f_2 referenceDateConverter = dateConverter;
        statement.g(start + 8, model.gcmReceivedTimestamp != null ? referenceDateConverter.a(model.gcmReceivedTimestamp) : null);
    }

    @Override
    public final void g(g_2 statement, BoxMessage model) {
        statement.f(1, model.mMacA);

        statement.d(2, model.messageId);

        statement.d(3, model.eventId);

        statement.d(4, model.priority);

        statement.f(5, model.message);

        statement.f(6, model.url);

        c.g.a.a.c.f_2 refDateConverter = dateConverter;
        statement.g(7, model.boxTimestamp != null ? refDateConverter.a(model.boxTimestamp) : null);

        c.g.a.a.c.f_2 referenceDateConverter = dateConverter;
        statement.g(8, model.gcmReceivedTimestamp != null ? referenceDateConverter.a(model.gcmReceivedTimestamp) : null);

        statement.f(9, model.mMacA);

        statement.d(10, model.eventId);
    }

    @Override
    public final boolean l(BoxMessage model, i_2 wrapper) {
        return r.d().a(BoxMessage.class).C(q(model)).i(wrapper);
    }

    @Override
    public final o q(BoxMessage model) {
        o clause = o.E();
        clause.C(macAProperty.d(model.mMacA));
        clause.C(eventIdProperty.d(model.eventId));
        return clause;
    }

    @Override
    public final void t(j_2 cursor, BoxMessage model) {
        model.mMacA = cursor.S("mMacA");
        model.messageId = cursor.o("message_id");
        model.eventId = cursor.o("eventId");
        model.priority = cursor.o("priority");
        model.message = cursor.S("message");
        model.url = cursor.S("url");
        // getColumnIndex gives -1 for a missing column. Both that case and SQL NULL pass null to
        // the converter instead of reading a long.
        int columnIndex1 = cursor.getColumnIndex("box_timestamp");
        if (columnIndex1 != -1 && !cursor.isNull(columnIndex1)) {
            c.g.a.a.c.f_2 referenceDateConverter = dateConverter;
            model.boxTimestamp = referenceDateConverter.c(cursor.getLong(columnIndex1));
        } else {
            c.g.a.a.c.f_2 refDateConverter = dateConverter;
            model.boxTimestamp = refDateConverter.c(null);
        }

        int columnIndex2 = cursor.getColumnIndex("gcm_received_timestamp");
        if (columnIndex2 != -1 && !cursor.isNull(columnIndex2)) {
            c.g.a.a.c.f_2 referenceDateConverter = dateConverter;
            model.gcmReceivedTimestamp = referenceDateConverter.c(cursor.getLong(columnIndex2));
        } else {
            c.g.a.a.c.f_2 refDateConverter = dateConverter;
            model.gcmReceivedTimestamp = refDateConverter.c(null);
        }

    }

    @Override
    public final BoxMessage w() {
        return new BoxMessage();
    }

    @Override
    public final a[] M() {
        return allColumns;
    }

    @Override
    public final Class<BoxMessage> n() {
        return BoxMessage.class;
    }

    @Override
    public final String X() {
        return "INSERT INTO `BoxMessage`(`mMacA`,`message_id`,`eventId`,`priority`,`message`,`url`,`box_timestamp`,`gcm_received_timestamp`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String Y() {
        // The composite PRIMARY KEY on mMacA and eventId is what q, a and the UPDATE WHERE clause
        // match on.
        return "CREATE TABLE IF NOT EXISTS `BoxMessage`(`mMacA` TEXT, `message_id` INTEGER, `eventId` INTEGER, `priority` INTEGER, `message` TEXT, `url` TEXT, `box_timestamp` INTEGER, `gcm_received_timestamp` INTEGER, PRIMARY KEY(`mMacA`, `eventId`))";
    }

    @Override
    public final String b0() {
        return "DELETE FROM `BoxMessage` WHERE `mMacA`=? AND `eventId`=?";
    }

    @Override
    public final String k0() {
        // SET rewrites the key columns too; g binds the model's same mMacA and eventId there and
        // again at 9 and 10.
        return "UPDATE `BoxMessage` SET `mMacA`=?,`message_id`=?,`eventId`=?,`priority`=?,`message`=?,`url`=?,`box_timestamp`=?,`gcm_received_timestamp`=? WHERE `mMacA`=? AND `eventId`=?";
    }

    @Override
    public final String c() {
        return "`BoxMessage`";
    }
}
