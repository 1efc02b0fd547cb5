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
 * Adapter for StorageInfo keyed by maca alone, so there is one row per maca.
 */
public final class StorageInfo_Table extends f_2<StorageInfo> {
   public static final b_2<String> macAColumn;
   public static final b_2<Boolean> ftpEnabledColumn;
   public static final b_2<String> ftpStatusColumn;
   public static final b_2<Boolean> smbEnabledColumn;
   public static final b_2<Boolean> ftpWanEnabledColumn;
   public static final b_2<Boolean> ftpWanSslOnlyColumn;
   public static final b_2<Integer> ftpWanPortColumn;
   public static final a_2[] allProperties;

   public StorageInfo_Table(c_2 holder) {
      super(holder);
   }

   @Override
   public final boolean i(StorageInfo model, i_2 wrapper) {
      return p_2.d().a(StorageInfo.class).z(this.n(model)).l(wrapper);
   }

   /**
    * The where clause covers maca only. A null macAddress is passed through unchanged.
    */
   @Override
   public final m_2 n(StorageInfo model) {
      m_2 clause = m_2.v();
      clause.t(macAColumn.d(model.macAddress));
      return clause;
   }

   /**
    * Boolean columns that are absent or NULL read as false. ftp_status and ftp_wan_port are read
    * through Y and j with no such check.
    */
   @Override
   public final void s(j_2 cursor, StorageInfo model) {
      model.macAddress = cursor.Y("maca");
      int columnIndex = cursor.getColumnIndex("ftp_enabled");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setMounted(cursor.O0(columnIndex));
      } else {
         model.setMounted(false);
      }

      model.setFtpStatus(cursor.Y("ftp_status"));
      columnIndex = cursor.getColumnIndex("smb_enabled");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setSmbEnable(cursor.O0(columnIndex));
      } else {
         model.setSmbEnable(false);
      }

      columnIndex = cursor.getColumnIndex("ftp_wan_enabled");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setAvailable(cursor.O0(columnIndex));
      } else {
         model.setAvailable(false);
      }

      columnIndex = cursor.getColumnIndex("ftp_wan_ssl_only");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setFtpWANSSLOnly(cursor.O0(columnIndex));
      } else {
         model.setFtpWANSSLOnly(false);
      }

      model.setFtpWANPort(cursor.j("ftp_wan_port"));
   }

   @Override
   public final StorageInfo v() {
      return new StorageInfo();
   }

   @Override
   public final String V() {
      return "INSERT INTO `StorageInfo`(`maca`,`ftp_enabled`,`ftp_status`,`smb_enabled`,`ftp_wan_enabled`,`ftp_wan_ssl_only`,`ftp_wan_port`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final String W() {
      return "CREATE TABLE IF NOT EXISTS `StorageInfo`(`maca` TEXT, `ftp_enabled` INTEGER, `ftp_status` TEXT, `smb_enabled` INTEGER, `ftp_wan_enabled` INTEGER, `ftp_wan_ssl_only` INTEGER, `ftp_wan_port` INTEGER, PRIMARY KEY(`maca`))";
   }

   @Override
   public final String Z() {
      return "DELETE FROM `StorageInfo` WHERE `maca`=?";
   }

   @Override
   public final String d() {
      return "`StorageInfo`";
   }

   @Override
   public final String i0() {
      return "UPDATE `StorageInfo` SET `maca`=?,`ftp_enabled`=?,`ftp_status`=?,`smb_enabled`=?,`ftp_wan_enabled`=?,`ftp_wan_ssl_only`=?,`ftp_wan_port`=? WHERE `maca`=?";
   }

   @Override
   public final Class<StorageInfo> k() {
      return StorageInfo.class;
   }

   /**
    * Binds maca at position 1 for the DELETE from Z.
    */
   @Override
   public final void e(g_2 statement, StorageInfo model) {
      statement.x(1, model.macAddress);
   }

   /**
    * Binds the 7 INSERT values at start+1 through start+7 in column order, so start 0 gives 1 to
    * 7. A null ftp status goes to x unchanged instead of being turned into "".
    */
   @Override
   public final void a(g_2 statement, StorageInfo model, int start) {
      statement.x(start + 1, model.macAddress);
      statement.f(start + 2, model.isMounted()?1L:0L);
      statement.x(start + 3, model.getFtpStatus());
      statement.f(start + 4, model.isSmbEnable()?1L:0L);
      statement.f(start + 5, model.isAvailable()?1L:0L);
      statement.f(start + 6, model.isFtpWANSSLOnly()?1L:0L);
      statement.f(start + 7, model.getTotalCapacity());
   }

   /**
    * Binds the 8 UPDATE parameters: the 7 columns in order, then maca again at 8 for the WHERE
    * clause.
    */
   @Override
   public final void b(g_2 statement, StorageInfo model) {
      statement.x(1, model.macAddress);
      statement.f(2, model.isMounted()?1L:0L);
      statement.x(3, model.getFtpStatus());
      statement.f(4, model.isSmbEnable()?1L:0L);
      statement.f(5, model.isAvailable()?1L:0L);
      statement.f(6, model.isFtpWANSSLOnly()?1L:0L);
      statement.f(7, model.getTotalCapacity());
      statement.x(8, model.macAddress);
   }

   static {
      macAColumn = new b_2(StorageInfo.class, "maca");
      ftpEnabledColumn = new b_2(StorageInfo.class, "ftp_enabled");
      ftpStatusColumn = new b_2(StorageInfo.class, "ftp_status");
      smbEnabledColumn = new b_2(StorageInfo.class, "smb_enabled");
      ftpWanEnabledColumn = new b_2(StorageInfo.class, "ftp_wan_enabled");
      ftpWanSslOnlyColumn = new b_2(StorageInfo.class, "ftp_wan_ssl_only");
      ftpWanPortColumn = new b_2(StorageInfo.class, "ftp_wan_port");
      a_2[] properties = new a_2[]{macAColumn, ftpEnabledColumn, ftpStatusColumn, smbEnabledColumn, ftpWanEnabledColumn, ftpWanSslOnlyColumn, ftpWanPortColumn};
      allProperties = properties;
   }
}
