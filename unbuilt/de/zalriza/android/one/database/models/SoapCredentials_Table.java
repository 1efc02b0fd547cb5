package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;
import C7.c_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.FlowManager;

import w7.h_2;

import app.converter.SecureStringConverter;

/**
 * Table adapter for SoapCredentials rows keyed by mMacA. The bind order in a and b follows the
 * column order of the INSERT and UPDATE strings, so adding or moving a column means changing V,
 * i0, W, a, b, s and allProperties together.
 */
public final class SoapCredentials_Table extends f_2<SoapCredentials> {
   public static final b_2<String> macAColumn;
   public static final b_2<String> hostColumn;
   public static final c_2<String, SecureString> usernameColumn;
   public static final c_2<String, SecureString> passwordColumn;
   public static final b_2<Boolean> anonymousLoginColumn;
   public static final b_2<Integer> portColumn;
   public static final b_2<Boolean> remoteAccessRightColumn;
   public static final b_2<Boolean> homeAutoRightColumn;
   public static final b_2<Boolean> nasRightColumn;
   public static final b_2<Boolean> appRightColumn;
   public static final b_2<Boolean> phoneRightColumn;
   public static final b_2<Boolean> internetRightColumn;
   public static final b_2<String> remoteAccessColumn;
   public static final a_2[] allProperties;
   private final SecureStringConverter secureStringConverter;

   /**
    * Static accessor so the anonymous column converters in the static initializer can reach the
    * converter held by the registered adapter instance.
    */
   static SecureStringConverter getSecureStringConverter(SoapCredentials_Table table) {
      return table.secureStringConverter;
   }

   /**
    * The SecureString converter is looked up once per adapter from the database definition.
    * Username and password reads and writes all go through this one instance.
    */
   public SoapCredentials_Table(com.raizlabs.android.dbflow.config.d_2 databaseDefinition, com.raizlabs.android.dbflow.config.c_2 holder) {
      super(holder);
      this.secureStringConverter = (SecureStringConverter)databaseDefinition.getTypeConverterForClass(SecureString.class);
   }

   /**
    * Binds the 14 parameters of the UPDATE from i0. Positions 1 to 13 take the column values in
    * table order, and position 14 repeats mMacA for the WHERE clause, so the row is matched by the
    * model's current key.
    */
   @Override
   public final void b(g_2 statement, SoapCredentials model) {
      statement.x(1, model.macAddress);
      // A null host is stored as an empty string rather than SQL NULL, which matches the ""
      // fallback used when reading.
      if(model.getHost() != null) {
         statement.s(2, model.getHost());
      } else {
         statement.s(2, "");
      }

      SecureString secureString = model.username;
      String passwordValue = null;
      String usernameValue;
      // Null username or password skips the converter and null is passed on. Only non-null values
      // are converted to their stored string.
      if(secureString != null) {
         usernameValue = this.secureStringConverter.a(secureString);
      } else {
         usernameValue = null;
      }

      statement.x(3, usernameValue);
      secureString = model.password;
      if(secureString != null) {
         passwordValue = this.secureStringConverter.a(secureString);
      }

      statement.x(4, passwordValue);
      statement.f(5, model.isSslEnabled()?1L:0L);
      statement.f(6, model.getSslPort());
      statement.f(7, model.isAllowInsecure()?1L:0L);
      statement.f(8, model.isUserHasHomeAutoRight()?1L:0L);
      statement.f(9, model.isVerifyCertificate()?1L:0L);
      statement.f(10, model.isEnabled()?1L:0L);
      statement.f(11, model.isUserHasPhoneRight()?1L:0L);
      statement.f(12, model.isUserHasInternetRight()?1L:0L);
      // Without a RemoteAccess the position goes through k instead of x. Otherwise the stored
      // value is the getDdnsHost() text of the linked object.
      if(model.remoteAccess != null) {
         statement.x(13, model.remoteAccess.getDdnsHost());
      } else {
         statement.k(13);
      }

      statement.x(14, model.macAddress);
   }

   /**
    * The check is built from the clause returned by n, so it depends on mMacA alone.
    */
   @Override
   public final boolean i(SoapCredentials model, i_2 wrapper) {
      return p_2.d().a(SoapCredentials.class).z(this.n(model)).l(wrapper);
   }

   /**
    * The where clause uses only the primary key. A null macAddress is handed to the column
    * condition unchanged.
    */
   @Override
   public final m_2 n(SoapCredentials model) {
      m_2 clause = m_2.v();
      clause.t(macAColumn.d(model.macAddress));
      return clause;
   }

   /**
    * Fills a model from the current cursor row. Every boolean column that is absent from the
    * cursor or NULL yields false. For username and password the converter is called with null in
    * that case, so the field is never left as it was.
    */
   @Override
   public final void s(j_2 cursor, SoapCredentials model) {
      model.macAddress = cursor.Y("mMacA");
      // "" is passed as the fallback for host, mirroring the write side that stores "" for a null
      // host.
      model.setPath(cursor.f0("host", ""));
      int columnIndex = cursor.getColumnIndex("username");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.username = this.secureStringConverter.c(cursor.getString(columnIndex));
      } else {
         model.username = this.secureStringConverter.c(null);
      }

      columnIndex = cursor.getColumnIndex("password");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.password = this.secureStringConverter.c(cursor.getString(columnIndex));
      } else {
         model.password = this.secureStringConverter.c(null);
      }

      columnIndex = cursor.getColumnIndex("is_anonymous_login");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setVerifyTrustedHosts(cursor.O0(columnIndex));
      } else {
         model.setVerifyTrustedHosts(false);
      }

      model.setPort(cursor.j("port"));
      columnIndex = cursor.getColumnIndex("user_has_remote_access");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setVerifyCertificate(cursor.O0(columnIndex));
      } else {
         model.setVerifyCertificate(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_home_auto_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setSslEnabled(cursor.O0(columnIndex));
      } else {
         model.setSslEnabled(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_nas_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setEnabled(cursor.O0(columnIndex));
      } else {
         model.setEnabled(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_app_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setHostnameVerification(cursor.O0(columnIndex));
      } else {
         model.setHostnameVerification(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_phone_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setAllowInsecure(cursor.O0(columnIndex));
      } else {
         model.setAllowInsecure(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_internet_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setRemoteAccessAllowed(cursor.O0(columnIndex));
      } else {
         model.setRemoteAccessAllowed(false);
      }

      // The linked RemoteAccess is fetched by matching the stored text against
      // RemoteAccess_Table.maca. An absent or NULL column sets remoteAccess to null.
      columnIndex = cursor.getColumnIndex("remoteAccess");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.remoteAccess = (RemoteAccess)p_2.c().a(RemoteAccess.class).z().w(RemoteAccess_Table.maca.d(cursor.getString(columnIndex))).u();
      } else {
         model.remoteAccess = null;
      }

   }

   @Override
   public final SoapCredentials v() {
      return new SoapCredentials();
   }

   @Override
   public final String V() {
      return "INSERT INTO `SoapCredentials`(`mMacA`,`host`,`username`,`password`,`is_anonymous_login`,`port`,`user_has_remote_access`,`user_has_home_auto_right`,`user_has_nas_right`,`user_has_app_right`,`user_has_phone_right`,`user_has_internet_right`,`remoteAccess`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   /**
    * remoteAccess references RemoteAccess.maca with ON DELETE CASCADE. Where SQLite enforces
    * foreign keys, deleting that RemoteAccess row also deletes these credentials.
    */
   @Override
   public final String W() {
      return "CREATE TABLE IF NOT EXISTS `SoapCredentials`(`mMacA` TEXT, `host` TEXT, `username` TEXT, `password` TEXT, `is_anonymous_login` INTEGER, `port` INTEGER, `user_has_remote_access` INTEGER, `user_has_home_auto_right` INTEGER, `user_has_nas_right` INTEGER, `user_has_app_right` INTEGER, `user_has_phone_right` INTEGER, `user_has_internet_right` INTEGER, `remoteAccess` TEXT, PRIMARY KEY(`mMacA`), FOREIGN KEY(`remoteAccess`) REFERENCES " + FlowManager.m(RemoteAccess.class) + "(`maca`) ON UPDATE NO ACTION ON DELETE CASCADE);";
   }

   @Override
   public final String Z() {
      return "DELETE FROM `SoapCredentials` WHERE `mMacA`=?";
   }

   @Override
   public final String d() {
      return "`SoapCredentials`";
   }

   @Override
   public final String i0() {
      return "UPDATE `SoapCredentials` SET `mMacA`=?,`host`=?,`username`=?,`password`=?,`is_anonymous_login`=?,`port`=?,`user_has_remote_access`=?,`user_has_home_auto_right`=?,`user_has_nas_right`=?,`user_has_app_right`=?,`user_has_phone_right`=?,`user_has_internet_right`=?,`remoteAccess`=? WHERE `mMacA`=?";
   }

   @Override
   public final Class<SoapCredentials> k() {
      return SoapCredentials.class;
   }

   /**
    * Binds only mMacA, at position 1, for the DELETE from Z.
    */
   @Override
   public final void e(g_2 statement, SoapCredentials model) {
      statement.x(1, model.macAddress);
   }

   /**
    * Binds the 13 INSERT values at start+1 through start+13, so start 0 gives positions 1 to 13.
    * The null rules are the same as in b, but no trailing key is bound.
    */
   @Override
   public final void a(g_2 statement, SoapCredentials model, int start) {
      statement.x(start + 1, model.macAddress);
      if(model.getHost() != null) {
         statement.s(start + 2, model.getHost());
      } else {
         statement.s(start + 2, "");
      }

      SecureString secureString = model.username;
      String passwordValue = null;
      String usernameValue;
      if(secureString != null) {
         usernameValue = this.secureStringConverter.a(secureString);
      } else {
         usernameValue = null;
      }

      statement.x(start + 3, usernameValue);
      secureString = model.password;
      if(secureString != null) {
         passwordValue = this.secureStringConverter.a(secureString);
      }

      statement.x(start + 4, passwordValue);
      statement.f(start + 5, model.isSslEnabled()?1L:0L);
      statement.f(start + 6, model.getSslPort());
      statement.f(start + 7, model.isAllowInsecure()?1L:0L);
      statement.f(start + 8, model.isUserHasHomeAutoRight()?1L:0L);
      statement.f(start + 9, model.isVerifyCertificate()?1L:0L);
      statement.f(start + 10, model.isEnabled()?1L:0L);
      statement.f(start + 11, model.isUserHasPhoneRight()?1L:0L);
      statement.f(start + 12, model.isUserHasInternetRight()?1L:0L);
      if(model.remoteAccess != null) {
         statement.x(start + 13, model.remoteAccess.getDdnsHost());
      } else {
         statement.k(start + 13);
      }

   }

   static {
      macAColumn = new b_2(SoapCredentials.class, "mMacA");
      hostColumn = new b_2(SoapCredentials.class, "host");
      // The converter is taken from the table adapter registered for the model class.
      usernameColumn = new c_2(SoapCredentials.class, "username", true, new c_2.a_2() {
         @Override
         public h_2 a(Class<?> type) {
            return SoapCredentials_Table.getSecureStringConverter((SoapCredentials_Table)FlowManager.g(type));
         }
      });
      passwordColumn = new c_2(SoapCredentials.class, "password", true, new c_2.a_2() {
         @Override
         public h_2 a(Class<?> type) {
            return SoapCredentials_Table.getSecureStringConverter((SoapCredentials_Table)FlowManager.g(type));
         }
      });
      anonymousLoginColumn = new b_2(SoapCredentials.class, "is_anonymous_login");
      portColumn = new b_2(SoapCredentials.class, "port");
      remoteAccessRightColumn = new b_2(SoapCredentials.class, "user_has_remote_access");
      homeAutoRightColumn = new b_2(SoapCredentials.class, "user_has_home_auto_right");
      nasRightColumn = new b_2(SoapCredentials.class, "user_has_nas_right");
      appRightColumn = new b_2(SoapCredentials.class, "user_has_app_right");
      phoneRightColumn = new b_2(SoapCredentials.class, "user_has_phone_right");
      internetRightColumn = new b_2(SoapCredentials.class, "user_has_internet_right");
      remoteAccessColumn = new b_2(SoapCredentials.class, "remoteAccess");
      // Entries are kept in the same order as the table columns.
      a_2[] properties = new a_2[]{macAColumn, hostColumn, usernameColumn, passwordColumn, anonymousLoginColumn, portColumn, remoteAccessRightColumn, homeAutoRightColumn, nasRightColumn, appRightColumn, phoneRightColumn, internetRightColumn, remoteAccessColumn};
      allProperties = properties;
   }
}
