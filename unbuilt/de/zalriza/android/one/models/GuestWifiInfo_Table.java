/*
 * Maps GuestWifiInfo objects to the `GuestWifiInfo` table keyed by the mMacA column. It supplies
 * the SQL text for create, insert, update and delete, and binds model fields to the matching
 * placeholders. The insert and update binders share one column order (mMacA, is_enabled, ssid,
 * encryption, password), so the SQL strings and the binders must change together. The constructor
 * takes a SecureStringConverter from the holder. The binders, the cursor reader and the password
 * column's callback all use it to turn securePassword into stored text and back.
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
import de.zalriza.android.one.database.converter.SecureStringConverter;

public final class GuestWifiInfo_Table extends f_2<GuestWifiInfo> {
  public static final b_2<String> macAColumn = new b_2<>(GuestWifiInfo.class, "mMacA");
  
  public static final b_2<Boolean> isEnabledColumn = new b_2<>(GuestWifiInfo.class, "is_enabled");
  
  public static final b_2<String> ssidColumn = new b_2<>(GuestWifiInfo.class, "ssid");
  
  public static final b_2<String> encryptionColumn = new b_2<>(GuestWifiInfo.class, "encryption");
  
  /**
   * The password column gets its converter through a callback. The callback casts the result for
   * the model class to this table type, so it uses the same converter instance set in the
   * constructor.
   */
  public static final c_2<String, SecureString> passwordColumn = new c_2<String, SecureString>(GuestWifiInfo.class, "password", true, new c_2.b_2() {
        @Override
        public h_2 a(Class<?> modelClass) {
          return ((GuestWifiInfo_Table)FlowManager.g(modelClass)).secureStringConverter;
        }
      });
  
  public static final a[] allColumns = new a[] { macAColumn, isEnabledColumn, ssidColumn, encryptionColumn, passwordColumn };
  
  private final SecureStringConverter secureStringConverter;
  
  public GuestWifiInfo_Table(d_2 holder, com.raizlabs.android.dbflow.config.c_2 database) {
    super(database);
    // The cast is needed because the holder's lookup is keyed by SecureString.class. Every later
    // use of securePassword depends on this field being set here.
    this.secureStringConverter = (SecureStringConverter)holder.getTypeConverterForClass(SecureString.class);
  }
  
  @Override
  public final void a(g_2 statement, GuestWifiInfo guestWifiInfo) {
    // Only the primary key is bound, at position 1, to fill the single placeholder of the DELETE
    // statement from b0.
    statement.f(1, guestWifiInfo.macAddress);
  }
  
  @Override
  public final String Y() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
    stringBuilder.append(c());
    stringBuilder.append("(");
    stringBuilder.append("`mMacA` TEXT, ");
    stringBuilder.append("`is_enabled` INTEGER, ");
    stringBuilder.append("`ssid` TEXT, ");
    stringBuilder.append("`encryption` TEXT, ");
    stringBuilder.append("`password` TEXT, ");
    stringBuilder.append("PRIMARY KEY(`mMacA`))");
    return stringBuilder.toString();
  }
  
  @Override
  public final void h(g_2 statement, GuestWifiInfo guestWifiInfo, int index) {
    // Binds the five INSERT placeholders after the given offset. With index 0 the values land at
    // positions 1 to 5, matching the column list built in X.
    statement.f(index + 1, guestWifiInfo.macAddress);
    statement.d(index + 2, guestWifiInfo.enabled ? 1L : 0L);
    statement.f(index + 3, guestWifiInfo.ssid);
    // The encryption column is filled from the password field, and t reads it back into that same
    // field, so the pair round-trips.
    statement.f(index + 4, guestWifiInfo.password);
    SecureString secureString = guestWifiInfo.securePassword;
    String dbValue;
    // A null securePassword is stored as SQL NULL and is not passed to the converter.
    if (secureString != null) {
      dbValue = this.secureStringConverter.a(secureString);
    } else {
      dbValue = null;
    } 
    statement.f(index + 5, dbValue);
  }
  
  @Override
  public final String b0() {
    return "DELETE FROM `GuestWifiInfo` WHERE `mMacA`=?";
  }
  
  @Override
  public final String c() {
    return "`GuestWifiInfo`";
  }
  
  @Override
  public final void g(g_2 statement, GuestWifiInfo guestWifiInfo) {
    statement.f(1, guestWifiInfo.macAddress);
    statement.d(2, guestWifiInfo.enabled ? 1L : 0L);
    statement.f(3, guestWifiInfo.ssid);
    statement.f(4, guestWifiInfo.password);
    SecureString secureString = guestWifiInfo.securePassword;
    String dbValue;
    if (secureString != null) {
      dbValue = this.secureStringConverter.a(secureString);
    } else {
      dbValue = null;
    } 
    statement.f(5, dbValue);
    // Position 6 fills the WHERE clause of k0, so the row is matched by the current macAddress.
    statement.f(6, guestWifiInfo.macAddress);
  }
  
  @Override
  public final String k0() {
    return "UPDATE `GuestWifiInfo` SET `mMacA`=?,`is_enabled`=?,`ssid`=?,`encryption`=?,`password`=? WHERE `mMacA`=?";
  }
  
  @Override
  public final boolean l(GuestWifiInfo guestWifiInfo, i_2 wrapper) {
    return r.d().a(GuestWifiInfo.class).C(q(guestWifiInfo)).i(wrapper);
  }
  
  @Override
  public final o q(GuestWifiInfo guestWifiInfo) {
    o conditionGroup = o.E();
    conditionGroup.C(macAColumn.d(guestWifiInfo.macAddress));
    return conditionGroup;
  }
  
  @Override
  public final void t(j_2 cursor, GuestWifiInfo guestWifiInfo) {
    guestWifiInfo.macAddress = cursor.S("mMacA");
    int i = cursor.getColumnIndex("is_enabled");
    // A missing or NULL is_enabled column reads as false.
    if (i != -1 && !cursor.isNull(i)) {
      guestWifiInfo.enabled = cursor.f(i);
    } else {
      guestWifiInfo.enabled = false;
    } 
    guestWifiInfo.ssid = cursor.S("ssid");
    guestWifiInfo.password = cursor.S("encryption");
    i = cursor.getColumnIndex("password");
    if (i != -1 && !cursor.isNull(i)) {
      guestWifiInfo.securePassword = this.secureStringConverter.c(cursor.getString(i));
    } else {
      // When the password column is absent or NULL, the converter still runs on null.
      // securePassword then gets whatever the converter returns for null instead of being left
      // unchanged.
      guestWifiInfo.securePassword = this.secureStringConverter.c(null);
    } 
  }
  
  @Override
  public final GuestWifiInfo w() {
    return new GuestWifiInfo();
  }
  
  @Override
  public final a[] M() {
    return allColumns;
  }
  
  @Override
  public final Class<GuestWifiInfo> n() {
    return GuestWifiInfo.class;
  }
  
  @Override
  public final String X() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("INSERT INTO ");
    stringBuilder.append(c());
    stringBuilder.append("(");
    stringBuilder.append("`mMacA`,");
    stringBuilder.append("`is_enabled`,");
    stringBuilder.append("`ssid`,");
    stringBuilder.append("`encryption`,");
    stringBuilder.append("`password`) VALUES (");
    stringBuilder.append("?,");
    stringBuilder.append("?,");
    stringBuilder.append("?,");
    stringBuilder.append("?,");
    stringBuilder.append("?)");
    return stringBuilder.toString();
  }
}
