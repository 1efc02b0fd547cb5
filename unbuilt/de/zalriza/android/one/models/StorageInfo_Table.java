/*
 * Maps StorageInfo objects to the StorageInfo table, which is keyed by the maca column. The static
 * column descriptors list the seven columns in the same order as the INSERT and UPDATE strings.
 * The binding methods fill statement positions in that order and write booleans as 1 or 0, and the
 * cursor method copies each column back into a model. The key column maca appears in the
 * primary-key declaration, in the WHERE of the update and delete strings, and in the clause q
 * builds, so all of these must change together.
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

public final class StorageInfo_Table extends f_2<StorageInfo> {
  /**
   * Each descriptor pairs the model class with a SQL column name; the Java field macAddress is
   * stored under the column maca.
   */
  public static final b_2<String> macAddress =
      new b_2<>(StorageInfo.class, "maca");

  public static final b_2<Boolean> ftpEnable =
      new b_2<>(StorageInfo.class, "ftp_enabled");

  public static final b_2<String> ftpStatus =
      new b_2<>(StorageInfo.class, "ftp_status");

  public static final b_2<Boolean> smbEnable =
      new b_2<>(StorageInfo.class, "smb_enabled");

  public static final b_2<Boolean> ftpWanEnable =
      new b_2<>(StorageInfo.class, "ftp_wan_enabled");

  public static final b_2<Boolean> ftpWanSslOnly =
      new b_2<>(StorageInfo.class, "ftp_wan_ssl_only");

  public static final b_2<Integer> ftpWanPort =
      new b_2<>(StorageInfo.class, "ftp_wan_port");

  /**
   * The order here matches the column order of the CREATE, INSERT and UPDATE strings below.
   */
  public static final a[] ALL_COLUMNS = {macAddress, ftpEnable, ftpStatus, smbEnable, ftpWanEnable, ftpWanSslOnly, ftpWanPort};

  public StorageInfo_Table(c_2 databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void a(g_2 wrapper,
                                     final StorageInfo model) {
    // Passes only the key, at position 1; the DELETE string below likewise has a single
    // placeholder, for maca.
    wrapper.f(1, model.macAddress);
  }

  @Override
  public final void h(g_2 wrapper,
                                   final StorageInfo model, int start) {
    // Positions are offset by start, so start 0 gives positions 1 to 7, which line up with the
    // seven INSERT placeholders in column order.
    wrapper.f(start + 1, model.macAddress);
    // Booleans go out as 1L or 0L, because the schema declares these columns INTEGER.
    wrapper.d(start + 2, model.ftpEnable ? 1L : 0L);
    wrapper.f(start + 3, model.ftpStatus);
    wrapper.d(start + 4, model.smbEnable ? 1L : 0L);
    wrapper.d(start + 5, model.ftpWanEnable ? 1L : 0L);
    wrapper.d(start + 6, model.ftpWanSslOnly ? 1L : 0L);
    wrapper.d(start + 7, model.ftpWanPort);
  }

  @Override
  public final void g(g_2 wrapper,
                                   final StorageInfo model) {
    // Fills the UPDATE string's eight placeholders: the seven SET values at 1 to 7, then
    // macAddress again at 8 for WHERE maca=?. If the model's macAddress differs from the stored
    // row's, the WHERE matches by the new value, not the old one.
    wrapper.f(1, model.macAddress);
    wrapper.d(2, model.ftpEnable ? 1L : 0L);
    wrapper.f(3, model.ftpStatus);
    wrapper.d(4, model.smbEnable ? 1L : 0L);
    wrapper.d(5, model.ftpWanEnable ? 1L : 0L);
    wrapper.d(6, model.ftpWanSslOnly ? 1L : 0L);
    wrapper.d(7, model.ftpWanPort);
    wrapper.f(8, model.macAddress);
  }

  @Override
  public final boolean l(StorageInfo model, i_2 wrapper) {
    // Restricts the query to this model's macAddress through the clause from q.
    return r.d().a(StorageInfo.class).C(q(model)).i(wrapper);
  }

  @Override
  public final o q(StorageInfo model) {
    o clause = o.E();
    // Adds a condition built from the maca column and this model's macAddress; maca is the primary
    // key in Y's schema.
    clause.C(macAddress.d(model.macAddress));
    return clause;
  }

  @Override
  public final void t(j_2 cursor,
            StorageInfo model) {
    // String columns are read directly by name.
    model.macAddress = cursor.S("maca");

    // Each boolean column first checks for a missing column (index -1) or SQL NULL and falls back
    // to false in either case.
    int index_ftpEnable = cursor.getColumnIndex("ftp_enabled");
    if (index_ftpEnable != -1 && !cursor.isNull(index_ftpEnable)) {
      model.ftpEnable = cursor.f(index_ftpEnable);
    } else {
      model.ftpEnable = false;
    }

    model.ftpStatus = cursor.S("ftp_status");

    int index_smbEnable = cursor.getColumnIndex("smb_enabled");
    if (index_smbEnable != -1 && !cursor.isNull(index_smbEnable)) {
      model.smbEnable = cursor.f(index_smbEnable);
    } else {
      model.smbEnable = false;
    }

    int index_ftpWanEnable = cursor.getColumnIndex("ftp_wan_enabled");
    if (index_ftpWanEnable != -1 && !cursor.isNull(index_ftpWanEnable)) {
      model.ftpWanEnable = cursor.f(index_ftpWanEnable);
    } else {
      model.ftpWanEnable = false;
    }

    int index_ftpWanSslOnly = cursor.getColumnIndex("ftp_wan_ssl_only");
    if (index_ftpWanSslOnly != -1 && !cursor.isNull(index_ftpWanSslOnly)) {
      model.ftpWanSslOnly = cursor.f(index_ftpWanSslOnly);
    } else {
      model.ftpWanSslOnly = false;
    }

    model.ftpWanPort = cursor.o("ftp_wan_port");
  }

  @Override
  public final StorageInfo w() {
    return new StorageInfo();
  }

  @Override
  public final a[] M() {
    return ALL_COLUMNS;
  }

  @Override
  public final String c() {
    return "`StorageInfo`";
  }

  @Override
  public final String k0() {
    // Eight placeholders: the seven SET values, then the key for WHERE, in the order g fills them.
    return "UPDATE `StorageInfo` SET `maca`=?,`ftp_enabled`=?,`ftp_status`=?,`smb_enabled`=?,`ftp_wan_enabled`=?,`ftp_wan_ssl_only`=?,`ftp_wan_port`=? WHERE `maca`=?";
  }

  @Override
  public final String b0() {
    return "DELETE FROM `StorageInfo` WHERE `maca`=?";
  }

  @Override
  public final String X() {
    return "INSERT INTO `StorageInfo`(`maca`,`ftp_enabled`,`ftp_status`,`smb_enabled`,`ftp_wan_enabled`,`ftp_wan_ssl_only`,`ftp_wan_port`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String Y() {
    // maca is the primary key and there is no autoincrement column, so each row must supply its
    // own macAddress.
    return "CREATE TABLE IF NOT EXISTS `StorageInfo`(`maca` TEXT, `ftp_enabled` INTEGER, `ftp_status` TEXT, `smb_enabled` INTEGER, `ftp_wan_enabled` INTEGER, `ftp_wan_ssl_only` INTEGER, `ftp_wan_port` INTEGER, PRIMARY KEY(`maca`))";
  }

  @Override
  public final Class<StorageInfo> n() {
    return StorageInfo.class;
  }
}
