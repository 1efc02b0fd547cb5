/*
 * Maps RootCredentials objects to the RootCredentials table, keyed by the text column mMacA, and
 * converts two kinds of field on the way. Username and password hold SecureString values that the
 * SecureStringConverter turns into TEXT, and the hasInternetPermission column holds a Boolean that
 * the BooleanConverter turns into INTEGER. Both converters are taken once from the DatabaseHolder
 * in the constructor and kept in instance fields. The static TypeConvertedProperty fields reach
 * the same converters by looking up the registered adapter through FlowManager, so queries built
 * from them convert values the same way as the bind and load methods.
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

import app.converter.SecureStringConverter;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public final class RootCredentials_Table extends ModelAdapter<RootCredentials> {

  /**
   * Primary key property: the delete statement, the update's WHERE clause and
   * getPrimaryConditionClause all match on this column, which is filled from the model's
   * macAddress field.
   */
  public static final Property<String> macAddress = new Property<String>(RootCredentials.class, "mMacA");

  public static final Property<String> host = new Property<String>(RootCredentials.class, "host");

  /**
   * The getter casts the adapter that FlowManager returns for the model class to
   * RootCredentials_Table and reads its converter through getSecureStringConverter. If FlowManager
   * returned any other adapter type, the cast would throw ClassCastException.
   */
  public static final TypeConvertedProperty<String, SecureString> username = new TypeConvertedProperty<String, SecureString>(
      RootCredentials.class, "username", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return getSecureStringConverter((RootCredentials_Table) FlowManager.getInstanceAdapter(modelClass));
        }
      });

  public static final TypeConvertedProperty<String, SecureString> password = new TypeConvertedProperty<String, SecureString>(
      RootCredentials.class, "password", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return getSecureStringConverter((RootCredentials_Table) FlowManager.getInstanceAdapter(modelClass));
        }
      });

  public static final Property<Integer> port = new Property<Integer>(RootCredentials.class, "port");

  /**
   * Uses the BooleanConverter of the registered adapter in the same way, mapping the model's
   * Boolean to the INTEGER column.
   */
  public static final TypeConvertedProperty<Integer, Boolean> hasInternetPermission = new TypeConvertedProperty<Integer, Boolean>(
      RootCredentials.class, "hasInternetPermission", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return getBooleanConverter((RootCredentials_Table) FlowManager.getInstanceAdapter(modelClass));
        }
      });

  public static final IProperty[] allProperties = new IProperty[]{macAddress,host,username,password,port,hasInternetPermission};

  private final SecureStringConverter secureStringConverter;

  private final BooleanConverter booleanConverter;

  /**
   * The holder is asked for the converters registered for SecureString and for Boolean. Each
   * result is cast to its concrete class, so a holder that registers another converter type for
   * either class makes construction throw ClassCastException.
   */
  public RootCredentials_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    secureStringConverter = (SecureStringConverter) holder.getTypeConverterForClass(SecureString.class);
    booleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  /**
   * Package-level accessor for the static property getters above, which have no adapter instance
   * of their own.
   */
  static BooleanConverter getBooleanConverter(RootCredentials_Table adapter) {
    return adapter.booleanConverter;
  }

  static SecureStringConverter getSecureStringConverter(
      RootCredentials_Table adapter) {
    return adapter.secureStringConverter;
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, RootCredentials model,
      int start) {
    statement.bindStringOrNull(start + 1, model.macAddress);
    // A null host is stored as an empty string rather than NULL, and loadFromCursor also reads a
    // missing or NULL host as "". A null host therefore comes back as "" after a save and reload,
    // never as null.
    if (model.getHost() != null) {
      statement.bindString(start + 2, model.getHost());
    } else {
      statement.bindString(start + 2, "");
    }
    // Username and password pass through the converter only when present; a null SecureString
    // binds NULL without calling it.
    SecureString usernameValue = model.usernameField;
    statement.bindStringOrNull(start + 3, usernameValue != null ? secureStringConverter.getDBValue(usernameValue) : null);
    SecureString passwordValue = model.passwordField;
    statement.bindStringOrNull(start + 4, passwordValue != null ? secureStringConverter.getDBValue(passwordValue) : null);
    statement.bindLong(start + 5, model.getLocalPort());
    // isVerifyCertificate returns a Boolean object: null binds NULL, and otherwise the
    // BooleanConverter supplies the number for the hasInternetPermission column.
    statement.bindNumberOrNull(start + 6, model.isVerifyCertificate() != null ? booleanConverter.getDBValue(model.isVerifyCertificate()) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RootCredentials model) {
    statement.bindStringOrNull(1, model.macAddress);
    if (model.getHost() != null) {
      statement.bindString(2, model.getHost());
    } else {
      statement.bindString(2, "");
    }
    SecureString usernameValue = model.usernameField;
    statement.bindStringOrNull(3, usernameValue != null ? secureStringConverter.getDBValue(usernameValue) : null);
    SecureString passwordValue = model.passwordField;
    statement.bindStringOrNull(4, passwordValue != null ? secureStringConverter.getDBValue(passwordValue) : null);
    statement.bindLong(5, model.getLocalPort());
    statement.bindNumberOrNull(6, model.isVerifyCertificate() != null ? booleanConverter.getDBValue(model.isVerifyCertificate()) : null);
    // Position 7 is the WHERE key, read from the same macAddress field as position 1, so the row
    // is located by the model's current key.
    statement.bindStringOrNull(7, model.macAddress);
  }

  @Override
  public final boolean exists(RootCredentials model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(RootCredentials.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RootCredentials model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(macAddress.eq(model.macAddress));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RootCredentials model) {
    // macAddress is assigned directly rather than through a setter; it becomes null when the
    // column is absent or NULL.
    model.macAddress = cursor.getStringOrDefault("mMacA");
    model.setPath(cursor.getStringOrDefault("host", ""));
    // When username or password is absent or NULL, the converter is still called with null instead
    // of leaving the field as it was, so the SecureStringConverter's handling of null decides what
    // the field holds.
    int index_username = cursor.getColumnIndex("username");
    if (index_username != -1 && !cursor.isNull(index_username)) {
      model.usernameField = secureStringConverter.getModelValue(cursor.getString(index_username));
    } else {
      model.usernameField = secureStringConverter.getModelValue(null);
    }
    int index_password = cursor.getColumnIndex("password");
    if (index_password != -1 && !cursor.isNull(index_password)) {
      model.passwordField = secureStringConverter.getModelValue(cursor.getString(index_password));
    } else {
      model.passwordField = secureStringConverter.getModelValue(null);
    }
    model.setLocalPortField(cursor.getIntOrDefault("port"));
    // The stored int is passed to the BooleanConverter; a missing column or a NULL passes a null
    // Integer, so the converter also decides the value for absent data.
    int index_hasInternetPermission = cursor.getColumnIndex("hasInternetPermission");
    if (index_hasInternetPermission != -1 && !cursor.isNull(index_hasInternetPermission)) {
      model.setHasInternetPermission(booleanConverter.getModelValue(cursor.getInt(index_hasInternetPermission)));
    } else {
      model.setHasInternetPermission(booleanConverter.getModelValue((Integer) null));
    }
  }

  @Override
  public final RootCredentials newInstance() {
    return new RootCredentials();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `RootCredentials`(`mMacA`,`host`,`username`,`password`,`port`,`hasInternetPermission`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // mMacA is the primary key; host carries no NOT NULL, and the empty-string default exists only
    // in the bind and load methods.
    return "CREATE TABLE IF NOT EXISTS `RootCredentials`(`mMacA` TEXT, `host` TEXT, `username` TEXT, `password` TEXT, `port` INTEGER, `hasInternetPermission` INTEGER, PRIMARY KEY(`mMacA`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RootCredentials` WHERE `mMacA`=?";
  }

  @Override
  public final String getTableName() {
    return "`RootCredentials`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `RootCredentials` SET `mMacA`=?,`host`=?,`username`=?,`password`=?,`port`=?,`hasInternetPermission`=? WHERE `mMacA`=?";
  }

  @Override
  public final Class<RootCredentials> getModelClass() {
    return RootCredentials.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RootCredentials model) {
    statement.bindStringOrNull(1, model.macAddress);
  }
}
