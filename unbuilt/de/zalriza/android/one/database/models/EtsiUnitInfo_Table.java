package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Adapter for EtsiUnitInfo rows keyed by the model's own id. There is no auto-increment column, so
 * inserts always bind the id from the model.
 */
public final class EtsiUnitInfo_Table extends f_2<EtsiUnitInfo> {

    public static final b_2<Integer> idColumn = new b_2<>(EtsiUnitInfo.class, "id");

    public static final b_2<Integer> etsiDeviceIdColumn = new b_2<>(EtsiUnitInfo.class, "etsi_device_id");

    public static final b_2<Integer> unitTypeColumn = new b_2<>(EtsiUnitInfo.class, "unit_type");

    public static final b_2<String> interfacesColumn = new b_2<>(EtsiUnitInfo.class, "interfaces");

    /**
     * This order matches V()'s insert column list and the bind order in a().
     */
    public static final a_2[] allColumns = {idColumn, etsiDeviceIdColumn, unitTypeColumn, interfacesColumn};

    public EtsiUnitInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<EtsiUnitInfo> k() {
        return EtsiUnitInfo.class;
    }

    @Override
    public final String d() {
        return "`EtsiUnitInfo`";
    }

    @Override
    public final String V() {
        return
                "INSERT INTO `EtsiUnitInfo`(`id`,`etsi_device_id`,`unit_type`,`interfaces`) VALUES (?,?,?,?)"; }

    @Override
    public final String W() {
        return
                "CREATE TABLE IF NOT EXISTS `EtsiUnitInfo`(`id` INTEGER, `etsi_device_id` INTEGER, `unit_type` INTEGER, `interfaces` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `EtsiUnitInfo` WHERE `id`=?";
    }

    @Override
    public final String i0() {
        return
                "UPDATE `EtsiUnitInfo` SET `id`=?,`etsi_device_id`=?,`unit_type`=?,`interfaces`=? WHERE `id`=?"; }

    @Override
    public final boolean i(EtsiUnitInfo model, i_2 wrapper) {
        // There is no id guard, so even id 0 triggers a lookup query.
        return p_2.d().a(EtsiUnitInfo.class).z(n(model)).l(wrapper); }

    @Override
    public final m_2 n(EtsiUnitInfo model) {
        m_2 clause = m_2.v();
        clause.t(idColumn.d(model.getId()));
        return clause;
    }

    @Override
    public final void a(g_2 statement, EtsiUnitInfo model, int start) {
        statement.f(start + 1, model.getId());
        statement.f(start + 2, model.getEtsiDeviceId());
        statement.f(start + 3, model.getUnitType());
        statement.x(start + 4, model.getInterfaces());
    }

    /**
     * Five parameters for i0(): four SET values, then the id again for the WHERE clause.
     */
    @Override
    public final void b(g_2 statement, EtsiUnitInfo model) {
        statement.f(1, model.getId());
        statement.f(2, model.getEtsiDeviceId());
        statement.f(3, model.getUnitType());
        statement.x(4, model.getInterfaces());
        statement.f(5, model.getId());
    }

    @Override
    public final void e(g_2 statement, EtsiUnitInfo model) {
        statement.f(1, model.getId());
    }

    /**
     * Columns are read by name, so their order in the cursor does not matter.
     */
    @Override
    public final void s(j_2 cursor, EtsiUnitInfo model) {
        model.setId(cursor.j("id"));
        model.setEtsiDeviceId(cursor.j("etsi_device_id"));
        model.setUnitType(cursor.j("unit_type"));
        model.setInterfaces(cursor.Y("interfaces"));
    }

    @Override
    public final EtsiUnitInfo v() {
        return new EtsiUnitInfo();
    }
}
