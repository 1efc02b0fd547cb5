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
 * Adapter for HomeNetworkSsid, keyed by `bssid`. It has no type converters, so the constructor
 * needs only the database definition.
 */
public final class HomeNetworkSsid_Table extends f_2<HomeNetworkSsid> {
    public static final b_2<String> bssidProperty;
    public static final a_2[] allProperties;
    public static final b_2<String> ssidProperty;

    static {
        bssidProperty = new b_2<String>(HomeNetworkSsid.class, "bssid");
        ssidProperty = new b_2<String>(HomeNetworkSsid.class, "ssid");
        allProperties = new a_2[]{HomeNetworkSsid_Table.bssidProperty, HomeNetworkSsid_Table.ssidProperty};
    }

    public HomeNetworkSsid_Table(final DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Checks whether a row exists by `bssid`, using the condition from n().
     */
    @Override
    public final boolean i(final HomeNetworkSsid homeNetworkSsid, final i_2 databaseWrapper) {
        return p_2.d().a(HomeNetworkSsid.class).z(this.n(homeNetworkSsid)).l(databaseWrapper);
    }

    @Override
    public final m_2 n(final HomeNetworkSsid homeNetworkSsid) {
        final m_2 condition = m_2.v();
        condition.t(HomeNetworkSsid_Table.bssidProperty.d(homeNetworkSsid.getBssid()));
        return condition;
    }

    /**
     * Both columns are copied as read, with no fallback for missing or NULL values.
     */
    @Override
    public final void s(final j_2 flowCursor, final HomeNetworkSsid homeNetworkSsid) {
        homeNetworkSsid.setBssid(flowCursor.Y("bssid"));
        homeNetworkSsid.setSsid(flowCursor.Y("ssid"));
    }

    @Override
    public final HomeNetworkSsid v() {
        return new HomeNetworkSsid();
    }

    @Override
    public final String V() {
        return "INSERT INTO `HomeNetworkSsid`(`bssid`,`ssid`) VALUES (?,?)";
    }

    @Override
    public final String W() {
        return "CREATE TABLE IF NOT EXISTS `HomeNetworkSsid`(`bssid` TEXT, `ssid` TEXT, PRIMARY KEY(`bssid`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `HomeNetworkSsid` WHERE `bssid`=?";
    }

    @Override
    public final String d() {
        return "`HomeNetworkSsid`";
    }

    @Override
    public final String i0() {
        return "UPDATE `HomeNetworkSsid` SET `bssid`=?,`ssid`=? WHERE `bssid`=?";
    }

    @Override
    public final Class<HomeNetworkSsid> k() {
        return HomeNetworkSsid.class;
    }

    /**
     * Binds the single placeholder of the DELETE in Z().
     */
    @Override
    public final void e(g_2 databaseStatement, HomeNetworkSsid homeNetworkSsid) {
        databaseStatement.x(1, homeNetworkSsid.getBssid());
    }

    /**
     * Binds the two INSERT placeholders of V() after the offset. For example, offset 0 fills
     * indices 1 and 2.
     */
    @Override
    public final void a(final g_2 databaseStatement, final HomeNetworkSsid homeNetworkSsid, final int offset) {
        databaseStatement.x(offset + 1, homeNetworkSsid.getBssid());
        databaseStatement.x(offset + 2, homeNetworkSsid.getSsid());
    }

    /**
     * Binds the UPDATE of i0(). Index 3 is the WHERE key, and it is the same bssid as index 1, so
     * an update never changes the key.
     */
    @Override
    public final void b(final g_2 databaseStatement, final HomeNetworkSsid homeNetworkSsid) {
        databaseStatement.x(1, homeNetworkSsid.getBssid());
        databaseStatement.x(2, homeNetworkSsid.getSsid());
        databaseStatement.x(3, homeNetworkSsid.getBssid());
    }
}
