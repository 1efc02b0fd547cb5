/*
 * Maps SoapCredentials objects to and from rows of the SoapCredentials SQLite table for DBFlow,
 * with the mMacA text column as primary key. The static block builds one Property per column plus
 * allProperties, and the insert, update and creation SQL and the bind methods all follow the same
 * order of 13 columns. Username and password pass through a SecureStringConverter that the
 * constructor takes from the database holder, and the static TypeConvertedProperty getters reach
 * that same converter by looking up the registered adapter instance. When loading a row, a
 * non-null remoteAccess column triggers a second query for the linked RemoteAccess row.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import app.converter.SecureStringConverter;

public final class SoapCredentials_Table extends ModelAdapter<SoapCredentials> {
   public static final Property<String> macAColumn;
   public static final Property<String> hostColumn;
   public static final TypeConvertedProperty<String, SecureString> usernameColumn;
   public static final TypeConvertedProperty<String, SecureString> passwordColumn;
   public static final Property<Boolean> anonymousLoginColumn;
   public static final Property<Integer> portColumn;
   public static final Property<Boolean> remoteAccessRightColumn;
   public static final Property<Boolean> homeAutoRightColumn;
   public static final Property<Boolean> nasRightColumn;
   public static final Property<Boolean> appRightColumn;
   public static final Property<Boolean> phoneRightColumn;
   public static final Property<Boolean> internetRightColumn;
   public static final Property<String> remoteAccessColumn;
   /**
    * Holds the column properties in the same order as the columns in getCreationQuery and
    * getCompiledStatementQuery.
    */
   public static final IProperty[] allProperties;
   /**
    * Set once in the constructor and then shared by the bind methods, loadFromCursor and the
    * static column getters.
    */
   private final SecureStringConverter secureStringConverter;

   /**
    * Static so that the anonymous converter getters in the static initializer, which have no
    * adapter instance, can read the converter from whichever adapter FlowManager returns.
    */
   static SecureStringConverter getSecureStringConverter(SoapCredentials_Table table) {
      return table.secureStringConverter;
   }

   /**
    * The cast requires that the converter the holder registered for SecureString is a
    * SecureStringConverter; the fetched converter is kept for the adapter's lifetime.
    */
   public SoapCredentials_Table(com.raizlabs.android.dbflow.config.DatabaseHolder databaseDefinition, com.raizlabs.android.dbflow.config.DatabaseDefinition holder) {
      super(holder);
      this.secureStringConverter = (SecureStringConverter)databaseDefinition.getTypeConverterForClass(SecureString.class);
   }

   /**
    * Fills the 14 placeholders of getUpdateStatementQuery: 1 to 13 are the SET values in column
    * order, and 14 is the WHERE key. Both 1 and 14 come from macAddress, so an update rewrites the
    * key with the same value it matches on.
    */
   @Override
   public final void bindToUpdateStatement(DatabaseStatement statement, SoapCredentials model) {
      statement.bindStringOrNull(1, model.macAddress);
      // A null host is stored as an empty string rather than SQL NULL, which matches the ""
      // default that loadFromCursor uses for host.
      if(model.getHost() != null) {
         statement.bindString(2, model.getHost());
      } else {
         statement.bindString(2, "");
      }

      // Each secure field goes through the converter only when it is non-null; a null field is
      // bound as SQL NULL and the converter is not called.
      SecureString secureString = model.usernameField;
      String passwordValue = null;
      String usernameValue;
      if(secureString != null) {
         usernameValue = this.secureStringConverter.getDBValue(secureString);
      } else {
         usernameValue = null;
      }

      statement.bindStringOrNull(3, usernameValue);
      secureString = model.passwordField;
      if(secureString != null) {
         passwordValue = this.secureStringConverter.getDBValue(secureString);
      }

      statement.bindStringOrNull(4, passwordValue);
      // SQLite has no boolean type, so flags are stored as 1 or 0; cursor.getBoolean in
      // loadFromCursor reads them back as true or false.
      statement.bindLong(5, model.isSslEnabled()?1L:0L);
      statement.bindLong(6, model.getSslPort());
      statement.bindLong(7, model.isAllowInsecure()?1L:0L);
      statement.bindLong(8, model.isUserHasHomeAutoRight()?1L:0L);
      statement.bindLong(9, model.isVerifyCertificate()?1L:0L);
      statement.bindLong(10, model.isEnabled()?1L:0L);
      statement.bindLong(11, model.isUserHasPhoneRight()?1L:0L);
      statement.bindLong(12, model.isUserHasInternetRight()?1L:0L);
      // Without a RemoteAccess object the column is bound to NULL, so the row carries no foreign
      // key reference.
      if(model.remoteAccessField != null) {
         statement.bindStringOrNull(13, model.remoteAccessField.getDdnsHost());
      } else {
         statement.bindNull(13);
      }

      // Binds the WHERE key, which is the 14th placeholder, after the 13 SET values.
      statement.bindStringOrNull(14, model.macAddress);
   }

   /**
    * Counts rows whose mMacA equals the model's key, so the result is true exactly when a row with
    * that key is already stored.
    */
   @Override
   public final boolean exists(SoapCredentials model, DatabaseWrapper wrapper) {
      return SQLite.selectCountOf().from(SoapCredentials.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
   }

   @Override
   public final OperatorGroup getPrimaryConditionClause(SoapCredentials model) {
      OperatorGroup clause = OperatorGroup.clause();
      clause.and(macAColumn.eq(model.macAddress));
      return clause;
   }

   /**
    * Reads each column by name, so the cursor may hold the columns in any order or omit some. A
    * boolean column that is missing or NULL sets its flag to false.
    */
   @Override
   public final void loadFromCursor(FlowCursor cursor, SoapCredentials model) {
      // getStringOrDefault with no default yields null when the column is missing or NULL.
      model.macAddress = cursor.getStringOrDefault("mMacA");
      model.setPath(cursor.getStringOrDefault("host", ""));
      // getColumnIndex returns -1 when the cursor's projection lacks the column, and that case is
      // handled the same way as a NULL value.
      int columnIndex = cursor.getColumnIndex("username");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.usernameField = this.secureStringConverter.getModelValue(cursor.getString(columnIndex));
      } else {
         // The converter is still called, with null, so that it decides the model value for a
         // missing credential instead of this adapter assigning null directly.
         model.usernameField = this.secureStringConverter.getModelValue(null);
      }

      columnIndex = cursor.getColumnIndex("password");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.passwordField = this.secureStringConverter.getModelValue(cursor.getString(columnIndex));
      } else {
         model.passwordField = this.secureStringConverter.getModelValue(null);
      }

      columnIndex = cursor.getColumnIndex("is_anonymous_login");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setVerifyTrustedHosts(cursor.getBoolean(columnIndex));
      } else {
         model.setVerifyTrustedHosts(false);
      }

      // A missing or NULL port becomes 0 through getIntOrDefault.
      model.setPort(cursor.getIntOrDefault("port"));
      columnIndex = cursor.getColumnIndex("user_has_remote_access");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setVerifyCertificate(cursor.getBoolean(columnIndex));
      } else {
         model.setVerifyCertificate(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_home_auto_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setSslEnabled(cursor.getBoolean(columnIndex));
      } else {
         model.setSslEnabled(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_nas_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setEnabled(cursor.getBoolean(columnIndex));
      } else {
         model.setEnabled(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_app_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setHostnameVerification(cursor.getBoolean(columnIndex));
      } else {
         model.setHostnameVerification(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_phone_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setAllowInsecure(cursor.getBoolean(columnIndex));
      } else {
         model.setAllowInsecure(false);
      }

      columnIndex = cursor.getColumnIndex("user_has_internet_right");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setRemoteAccessAllowed(cursor.getBoolean(columnIndex));
      } else {
         model.setRemoteAccessAllowed(false);
      }

      // Each loaded row that has a remoteAccess value costs one extra SELECT. querySingle returns
      // null when no RemoteAccess row has a matching maca.
      columnIndex = cursor.getColumnIndex("remoteAccess");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.remoteAccessField = (RemoteAccess)SQLite.select().from(RemoteAccess.class).where().and(RemoteAccess_Table.maca.eq(cursor.getString(columnIndex))).querySingle();
      } else {
         model.remoteAccessField = null;
      }

   }

   @Override
   public final SoapCredentials newInstance() {
      return new SoapCredentials();
   }

   /**
    * The 13 placeholders are filled by bindToInsertValues at offsets start+1 to start+13, so the
    * column list here and those offsets must change together.
    */
   @Override
   public final String getCompiledStatementQuery() {
      return "INSERT INTO `SoapCredentials`(`mMacA`,`host`,`username`,`password`,`is_anonymous_login`,`port`,`user_has_remote_access`,`user_has_home_auto_right`,`user_has_nas_right`,`user_has_app_right`,`user_has_phone_right`,`user_has_internet_right`,`remoteAccess`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   /**
    * The RemoteAccess table name is resolved through FlowManager each time this query is built. ON
    * DELETE CASCADE removes credentials rows when the RemoteAccess row they reference is deleted.
    */
   @Override
   public final String getCreationQuery() {
      return "CREATE TABLE IF NOT EXISTS `SoapCredentials`(`mMacA` TEXT, `host` TEXT, `username` TEXT, `password` TEXT, `is_anonymous_login` INTEGER, `port` INTEGER, `user_has_remote_access` INTEGER, `user_has_home_auto_right` INTEGER, `user_has_nas_right` INTEGER, `user_has_app_right` INTEGER, `user_has_phone_right` INTEGER, `user_has_internet_right` INTEGER, `remoteAccess` TEXT, PRIMARY KEY(`mMacA`), FOREIGN KEY(`remoteAccess`) REFERENCES " + FlowManager.getTableName(RemoteAccess.class) + "(`maca`) ON UPDATE NO ACTION ON DELETE CASCADE);";
   }

   @Override
   public final String getDeleteStatementQuery() {
      // Its single placeholder is filled by bindToDeleteStatement with macAddress.
      return "DELETE FROM `SoapCredentials` WHERE `mMacA`=?";
   }

   @Override
   public final String getTableName() {
      return "`SoapCredentials`";
   }

   @Override
   public final String getUpdateStatementQuery() {
      // Its 14th placeholder, the WHERE key, takes the key value, while the first 13 receive the
      // new column values.
      return "UPDATE `SoapCredentials` SET `mMacA`=?,`host`=?,`username`=?,`password`=?,`is_anonymous_login`=?,`port`=?,`user_has_remote_access`=?,`user_has_home_auto_right`=?,`user_has_nas_right`=?,`user_has_app_right`=?,`user_has_phone_right`=?,`user_has_internet_right`=?,`remoteAccess`=? WHERE `mMacA`=?";
   }

   @Override
   public final Class<SoapCredentials> getModelClass() {
      return SoapCredentials.class;
   }

   /**
    * Binds only the key, because the delete query has a single placeholder.
    */
   @Override
   public final void bindToDeleteStatement(DatabaseStatement statement, SoapCredentials model) {
      statement.bindStringOrNull(1, model.macAddress);
   }

   /**
    * The start value shifts every position, so start = 0 fills placeholders 1 to 13 of
    * getCompiledStatementQuery. Null handling matches bindToUpdateStatement, but no WHERE key is
    * bound here.
    */
   @Override
   public final void bindToInsertValues(DatabaseStatement statement, SoapCredentials model, int start) {
      statement.bindStringOrNull(start + 1, model.macAddress);
      if(model.getHost() != null) {
         statement.bindString(start + 2, model.getHost());
      } else {
         statement.bindString(start + 2, "");
      }

      SecureString secureString = model.usernameField;
      String passwordValue = null;
      String usernameValue;
      if(secureString != null) {
         usernameValue = this.secureStringConverter.getDBValue(secureString);
      } else {
         usernameValue = null;
      }

      statement.bindStringOrNull(start + 3, usernameValue);
      secureString = model.passwordField;
      if(secureString != null) {
         passwordValue = this.secureStringConverter.getDBValue(secureString);
      }

      statement.bindStringOrNull(start + 4, passwordValue);
      statement.bindLong(start + 5, model.isSslEnabled()?1L:0L);
      statement.bindLong(start + 6, model.getSslPort());
      statement.bindLong(start + 7, model.isAllowInsecure()?1L:0L);
      statement.bindLong(start + 8, model.isUserHasHomeAutoRight()?1L:0L);
      statement.bindLong(start + 9, model.isVerifyCertificate()?1L:0L);
      statement.bindLong(start + 10, model.isEnabled()?1L:0L);
      statement.bindLong(start + 11, model.isUserHasPhoneRight()?1L:0L);
      statement.bindLong(start + 12, model.isUserHasInternetRight()?1L:0L);
      if(model.remoteAccessField != null) {
         statement.bindStringOrNull(start + 13, model.remoteAccessField.getDdnsHost());
      } else {
         statement.bindNull(start + 13);
      }

   }

   static {
      // The column names given here must match the names in the SQL strings and in loadFromCursor,
      // because queries built from these properties use them directly.
      macAColumn = new Property(SoapCredentials.class, "mMacA");
      hostColumn = new Property(SoapCredentials.class, "host");
      // The converter is taken from the table adapter registered for the model class.
      usernameColumn = new TypeConvertedProperty(SoapCredentials.class, "username", true, new TypeConvertedProperty.TypeConverterGetter() {
         @Override
         public TypeConverter getTypeConverter(Class<?> type) {
            // The converter is looked up on each call, not captured when the class loads, so it
            // works once FlowManager has registered this adapter. The cast requires the adapter
            // registered for the model class to be a SoapCredentials_Table.
            return SoapCredentials_Table.getSecureStringConverter((SoapCredentials_Table)FlowManager.getModelAdapter(type));
         }
      });
      passwordColumn = new TypeConvertedProperty(SoapCredentials.class, "password", true, new TypeConvertedProperty.TypeConverterGetter() {
         @Override
         public TypeConverter getTypeConverter(Class<?> type) {
            return SoapCredentials_Table.getSecureStringConverter((SoapCredentials_Table)FlowManager.getModelAdapter(type));
         }
      });
      anonymousLoginColumn = new Property(SoapCredentials.class, "is_anonymous_login");
      portColumn = new Property(SoapCredentials.class, "port");
      remoteAccessRightColumn = new Property(SoapCredentials.class, "user_has_remote_access");
      homeAutoRightColumn = new Property(SoapCredentials.class, "user_has_home_auto_right");
      nasRightColumn = new Property(SoapCredentials.class, "user_has_nas_right");
      appRightColumn = new Property(SoapCredentials.class, "user_has_app_right");
      phoneRightColumn = new Property(SoapCredentials.class, "user_has_phone_right");
      internetRightColumn = new Property(SoapCredentials.class, "user_has_internet_right");
      remoteAccessColumn = new Property(SoapCredentials.class, "remoteAccess");
      // The array order matches the column order of the table definition.
      IProperty[] properties = new IProperty[]{macAColumn, hostColumn, usernameColumn, passwordColumn, anonymousLoginColumn, portColumn, remoteAccessRightColumn, homeAutoRightColumn, nasRightColumn, appRightColumn, phoneRightColumn, internetRightColumn, remoteAccessColumn};
      allProperties = properties;
   }
}
