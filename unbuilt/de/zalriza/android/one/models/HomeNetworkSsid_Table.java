/*
 * Maps HomeNetworkSsid objects to the `HomeNetworkSsid` table, whose primary key is bssid. It
 * produces the SQL text for each statement and binds or reads the two string fields by position
 * and column name. The column order, bssid then ssid, is shared by the CREATE, INSERT and UPDATE
 * strings and their binders.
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

public final class HomeNetworkSsid_Table extends f_2<HomeNetworkSsid> {
  public static final b_2<String> bssidColumn = new b_2<>(HomeNetworkSsid.class, "bssid");
  
  public static final b_2<String> ssidColumn = new b_2<>(HomeNetworkSsid.class, "ssid");
  
  public static final a[] allColumns = new a[] { bssidColumn, ssidColumn };
  
  public HomeNetworkSsid_Table(c_2 database) {
    super(database);
  }
  
  @Override
  public final void a(g_2 statement, HomeNetworkSsid homeNetworkSsid) {
    // Binds only bssid, the key used by the single placeholder in the DELETE statement.
    statement.f(1, homeNetworkSsid.bssid);
  }
  
  @Override
  public final String Y() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
    stringBuilder.append(c());
    stringBuilder.append("(");
    stringBuilder.append("`bssid` TEXT, ");
    stringBuilder.append("`ssid` TEXT, ");
    stringBuilder.append("PRIMARY KEY(`bssid`))");
    return stringBuilder.toString();
  }
  
  @Override
  public final void h(g_2 statement, HomeNetworkSsid homeNetworkSsid, int index) {
    // The offset lets the caller shift both values. With index 0, bssid goes to 1 and ssid to 2,
    // matching the INSERT built in X.
    statement.f(index + 1, homeNetworkSsid.bssid);
    statement.f(index + 2, homeNetworkSsid.ssid);
  }
  
  @Override
  public final String b0() {
    return "DELETE FROM `HomeNetworkSsid` WHERE `bssid`=?";
  }
  
  @Override
  public final String c() {
    return "`HomeNetworkSsid`";
  }
  
  @Override
  public final void g(g_2 statement, HomeNetworkSsid homeNetworkSsid) {
    statement.f(1, homeNetworkSsid.bssid);
    statement.f(2, homeNetworkSsid.ssid);
    // Position 3 is the WHERE placeholder of the UPDATE in k0, so an existing row is found by
    // bssid.
    statement.f(3, homeNetworkSsid.bssid);
  }
  
  @Override
  public final String k0() {
    return "UPDATE `HomeNetworkSsid` SET `bssid`=?,`ssid`=? WHERE `bssid`=?";
  }
  
  @Override
  public final boolean l(HomeNetworkSsid homeNetworkSsid, i_2 wrapper) {
    return r.d().a(HomeNetworkSsid.class).C(q(homeNetworkSsid)).i(wrapper);
  }
  
  @Override
  public final o q(HomeNetworkSsid homeNetworkSsid) {
    o conditionGroup = o.E();
    // The condition matches on bssid alone, and l builds its query for the model class from this
    // condition.
    conditionGroup.C(bssidColumn.d(homeNetworkSsid.bssid));
    return conditionGroup;
  }
  
  @Override
  public final void t(j_2 cursor, HomeNetworkSsid homeNetworkSsid) {
    // The fields are assigned directly because this adapter shares the package of the model's
    // package-private fields.
    homeNetworkSsid.bssid = cursor.S("bssid");
    homeNetworkSsid.ssid = cursor.S("ssid");
  }
  
  @Override
  public final HomeNetworkSsid w() {
    return new HomeNetworkSsid();
  }
  
  @Override
  public final a[] M() {
    return allColumns;
  }
  
  @Override
  public final Class<HomeNetworkSsid> n() {
    return HomeNetworkSsid.class;
  }
  
  @Override
  public final String X() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("INSERT INTO ");
    stringBuilder.append(c());
    stringBuilder.append("(");
    stringBuilder.append("`bssid`,");
    stringBuilder.append("`ssid`) VALUES (");
    stringBuilder.append("?,");
    stringBuilder.append("?)");
    return stringBuilder.toString();
  }
}
