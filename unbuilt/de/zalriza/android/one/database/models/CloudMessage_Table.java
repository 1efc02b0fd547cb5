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
 * Table adapter for CloudMessage rows. The int id is the auto-incremented primary key, and every
 * lookup, update and delete is keyed on it alone.
 */
public final class CloudMessage_Table extends f_2<CloudMessage> {

    public static final b_2<String> macAColumn = new b_2<>(CloudMessage.class, "macA");

    public static final b_2<Integer> eventIdColumn = new b_2<>(CloudMessage.class, "eventId");

    public static final b_2<String> jsonColumn = new b_2<>(CloudMessage.class, "json");

    public static final b_2<Long> timestampColumn = new b_2<>(CloudMessage.class, "timestamp");

    public static final b_2<Integer> idColumn = new b_2<>(CloudMessage.class, "id");

    /**
     * This order matches the column list of the full insert statement returned by V().
     */
    public static final a_2[] allColumns = {macAColumn, eventIdColumn, jsonColumn, timestampColumn,
            idColumn};

    public CloudMessage_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<CloudMessage> k() {
        return CloudMessage.class;
    }

    @Override
    public final String d() {
        return "`CloudMessage`";
    }

    @Override
    public final String L() {
        return "id";
    }

    @Override
    public final Number M(CloudMessage model) {
        return model.id;
    }

    @Override
    public final void w0(CloudMessage model, Number id) {
        model.id = id.intValue();
    }

    @Override
    public final String V() {
        return
                "INSERT INTO `CloudMessage`(`macA`,`eventId`,`json`,`timestamp`,`id`) VALUES (?,?,?,?,?)"; }

    @Override
    public final String W() {
        return
                "CREATE TABLE IF NOT EXISTS `CloudMessage`(`macA` TEXT, `eventId` INTEGER, `json` TEXT, `timestamp` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `CloudMessage` WHERE `id`=?";
    }

    /**
     * Omits id so SQLite's AUTOINCREMENT assigns it. The four bind positions match a() called with
     * start 0.
     */
    @Override
    public final String c0() {
        return
                "INSERT INTO `CloudMessage`(`macA`,`eventId`,`json`,`timestamp`) VALUES (?,?,?,?)";
    }

    @Override
    public final String i0() {
        return
                "UPDATE `CloudMessage` SET `macA`=?,`eventId`=?,`json`=?,`timestamp`=?,`id`=? WHERE `id`=?"; }

    @Override
    public final boolean i(CloudMessage model, i_2 wrapper) {
        // An id of 0 or below yields false without running a query.
        return model.id > 0 && p_2.d().a(CloudMessage.class).z(n(model)).l(wrapper); }

    @Override
    public final m_2 n(CloudMessage model) {
        m_2 clause = m_2.v();
        clause.t(idColumn.d(model.id));
        return clause;
    }

    /**
     * Binds positions start+1 to start+4. x() passes 1, so id takes position 1 and these fill
     * positions 2 to 5, matching V().
     */
    @Override
    public final void a(g_2 statement, CloudMessage model, int start) {
        statement.x(start + 1, model.macAddress);
        statement.u(start + 2, model.getCode());
        statement.x(start + 3, model.getText());
        statement.u(start + 4, model.timestamp);
    }

    @Override
    public final void x(g_2 statement, CloudMessage model) {
        statement.f(1, model.id);
        a(statement, model, 1);
    }

    /**
     * Six parameters for i0(): five SET values, then the same id again for the WHERE clause, so
     * the key is rewritten with its own value.
     */
    @Override
    public final void b(g_2 statement, CloudMessage model) {
        statement.x(1, model.macAddress);
        statement.u(2, model.getCode());
        statement.x(3, model.getText());
        statement.u(4, model.timestamp);
        statement.f(5, model.id);
        statement.f(6, model.id);
    }

    @Override
    public final void e(g_2 statement, CloudMessage model) {
        statement.f(1, model.id);
    }

    @Override
    public final void s(j_2 cursor, CloudMessage model) {
        model.macAddress = cursor.Y("macA");
        model.setEventId(cursor.D("eventId", null));
        model.setJson(cursor.Y("json"));
        model.timestamp = cursor.P("timestamp", null);
        model.id = cursor.j("id");
    }

    @Override
    public final CloudMessage v() {
        return new CloudMessage();
    }

    @Override
    public final d_2<CloudMessage> G() {
        return new F7.a_2<>();
    }
}
