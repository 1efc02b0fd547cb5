/*
 * Maps VpnNetworkSetting to the `VpnNetworkSetting` SQL table. It keeps static column properties
 * for ssid and maca, and the SQL text to create the table and to insert, update and delete rows.
 * Binder methods fill the placeholders of those statements from a model, and t copies a cursor row
 * into a model by column name. Rows are matched by ssid alone, since it is the primary key.
 */
package de.zalriza.android.one.models;

import com.raizlabs.android.dbflow.config.c;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

import e.g.a.a.e.f.o;
import e.g.a.a.e.f.r;
import e.g.a.a.e.f.z.a;
import e.g.a.a.e.f.z.b;

public final class VpnNetworkSetting_Table extends f_2<VpnNetworkSetting> {
    public static final b<String> SSID;

    public static final b<String> MACA;

    public static final a[] ALL_COLUMN_PROPERTIES;

    static {
        SSID = new b<>(VpnNetworkSetting.class, "ssid");

        MACA = new b<>(VpnNetworkSetting.class, "maca");

        // The order ssid, maca matches the column order in the CREATE and INSERT statements.
        ALL_COLUMN_PROPERTIES = new a[]{SSID, MACA};
    }

    public VpnNetworkSetting_Table(c databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final boolean l(VpnNetworkSetting model, i_2 wrapper) {
        return r.d()
            .a(VpnNetworkSetting.class)
            .C(q(model))
            .i(wrapper);
    }

    @Override
    public final o q(VpnNetworkSetting model) {
        o clause = o.B();
        // Only the ssid primary key identifies a row; maca is not part of the match.
        clause.z(SSID.c(model.getSsid()));
        return clause;
    }

    @Override
    public final void t(j_2 cursor, VpnNetworkSetting model) {
        model.setSsid(cursor.S("ssid"));
        model.setMaca(cursor.S("maca"));
    }

    @Override
    public final VpnNetworkSetting w() {
        return new VpnNetworkSetting();
    }

    @Override
    public final a[] M() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Class<VpnNetworkSetting> n() {
        return VpnNetworkSetting.class;
    }

    @Override
    public final void a(g_2 statement, VpnNetworkSetting model) {
        // Fills the single placeholder of the DELETE text from Z.
        statement.f(1, model.getSsid());
    }

    @Override
    public final void h(g_2 statement, VpnNetworkSetting model, int start) {
        // The positions are offset from start so these two values follow any earlier placeholders;
        // with start 0 they land at positions 1 and 2.
        statement.f(start + 1, model.getSsid());
        statement.f(start + 2, model.getMaca());
    }

    @Override
    public final void g(g_2 statement, VpnNetworkSetting model) {
        statement.f(1, model.getSsid());
        statement.f(2, model.getMaca());
        // The third placeholder is the WHERE `ssid`=? of the UPDATE text from i0, so parameters 1
        // to 3 map to ssid, maca and ssid.
        statement.f(3, model.getSsid());
    }

    @Override
    public final String V() {
        return "INSERT INTO `VpnNetworkSetting`(`ssid`,`maca`) VALUES (?,?)";
    }

    @Override
    public final String W() {
        return "CREATE TABLE IF NOT EXISTS `VpnNetworkSetting`(`ssid` TEXT, `maca` TEXT, PRIMARY KEY(`ssid`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `VpnNetworkSetting` WHERE `ssid`=?";
    }

    @Override
    public final String c() {
        return "`VpnNetworkSetting`";
    }

    @Override
    public final String i0() {
        return "UPDATE `VpnNetworkSetting` SET `ssid`=?,`maca`=? WHERE `ssid`=?";
    }
}
