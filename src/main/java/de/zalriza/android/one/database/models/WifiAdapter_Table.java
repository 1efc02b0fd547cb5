/*
 * Maps WifiAdapter objects to rows of the WifiAdapters SQLite table for the DBFlow library, and
 * back. The static column properties serve query building. The binding methods fill the positional
 * placeholders of the insert, update and delete SQL strings returned further down, so each bind
 * index must match its column's place in those strings. Enum fields are stored by constant name,
 * booleans as 1 or 0, and a null ssid or security key as an empty string; loadFromCursor reverses
 * these conversions.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WifiInterfaceType;
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WifiEncryption;
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WpsMode;
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WpsStatus;

public final class WifiAdapter_Table extends ModelAdapter<WifiAdapter> {

  /**
   * Enum-valued columns: the database holds the constant's name as text, while the model side
   * works with the enum type.
   */
  public static final WrapperProperty<String, WifiInterfaceType> type = new WrapperProperty<String, WifiInterfaceType>(WifiAdapter.class, "type");

  public static final WrapperProperty<String, WifiEncryption> beaconType = new WrapperProperty<String, WifiEncryption>(WifiAdapter.class, "beacon_type");

  public static final WrapperProperty<String, WpsMode> wpsMode = new WrapperProperty<String, WpsMode>(WifiAdapter.class, "wps_mode");

  public static final WrapperProperty<String, WpsStatus> wpsState = new WrapperProperty<String, WpsStatus>(WifiAdapter.class, "wps_state");

  /**
   * Integer primary key; exists treats an id of 0 or less as a row that was never saved.
   */
  public static final Property<Integer> id = new Property<Integer>(WifiAdapter.class, "id");

  public static final Property<String> macA = new Property<String>(WifiAdapter.class, "mac_a");

  public static final Property<String> ssid = new Property<String>(WifiAdapter.class, "ssid");

  public static final Property<Boolean> isEnabled = new Property<Boolean>(WifiAdapter.class, "is_enabled");

  public static final Property<String> securityKey = new Property<String>(WifiAdapter.class, "security_key");

  /**
   * Written from getTimestamp and read back through setTimestamp.
   */
  public static final Property<Long> wpsLatime = new Property<Long>(WifiAdapter.class, "wps_latime");

  /**
   * Listed in the same order as the columns in the creation and compiled insert queries, starting
   * with id.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, macA, type, ssid, isEnabled, beaconType, securityKey, wpsMode, wpsState, wpsLatime};

  public WifiAdapter_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  // Binds the id first, then all other columns starting at index 2.
  @Override
  public final void bindToStatement(DatabaseStatement statement, WifiAdapter model) {
    statement.bindLong(1, model.getId());
    // With start 1 the last value lands on index 10, the final placeholder of
    // getCompiledStatementQuery; called with start 0, the nine values would fill indexes 1 to 9 as
    // in getInsertStatementQuery.
    bindToInsertValues(statement, model, 1);
  }

  // Binds every column except the id, offset by start.
  @Override
  public final void bindToInsertValues(DatabaseStatement statement, WifiAdapter model, int start) {
    statement.bindStringOrNull(start + 1, model.getMacA());
    // A null enum becomes SQL NULL; otherwise its name() text is stored, which loadFromCursor
    // turns back with valueOf.
    statement.bindStringOrNull(start + 2, model.getType() != null ? model.getType().name() : null);
    // A null ssid is written as an empty string, so after a reload the model holds "" rather than
    // null.
    if (model.getSsid() != null) {
      statement.bindString(start + 3, model.getSsid());
    } else {
      statement.bindString(start + 3, "");
    }
    statement.bindLong(start + 4, model.isEnabled() ? 1L : 0L);
    statement.bindStringOrNull(start + 5, model.getBeaconType() != null ? model.getBeaconType().name() : null);
    if (model.getSecurityKey() != null) {
      statement.bindString(start + 6, model.getSecurityKey());
    } else {
      statement.bindString(start + 6, "");
    }
    statement.bindStringOrNull(start + 7, model.getWpsMode() != null ? model.getWpsMode().name() : null);
    statement.bindStringOrNull(start + 8, model.getWpsState() != null ? model.getWpsState().name() : null);
    statement.bindLong(start + 9, model.getTimestamp());
  }

  // Binds the id for the delete statement's WHERE clause.
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WifiAdapter model) {
    statement.bindLong(1, model.getId());
  }

  // Stores the generated row id on the model after an insert.
  @Override
  public final void updateAutoIncrement(WifiAdapter model, Number id) {
    // The model keeps an int id, so the Number from the database is narrowed with intValue.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(WifiAdapter model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getTableName() {
    return "`WifiAdapters`";
  }

  // Binds all columns, then the id again for the update statement's WHERE clause.
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WifiAdapter model) {
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getMacA());
    statement.bindStringOrNull(3, model.getType() != null ? model.getType().name() : null);
    if (model.getSsid() != null) {
      statement.bindString(4, model.getSsid());
    } else {
      statement.bindString(4, "");
    }
    statement.bindLong(5, model.isEnabled() ? 1L : 0L);
    statement.bindStringOrNull(6, model.getBeaconType() != null ? model.getBeaconType().name() : null);
    if (model.getSecurityKey() != null) {
      statement.bindString(7, model.getSecurityKey());
    } else {
      statement.bindString(7, "");
    }
    statement.bindStringOrNull(8, model.getWpsMode() != null ? model.getWpsMode().name() : null);
    statement.bindStringOrNull(9, model.getWpsState() != null ? model.getWpsState().name() : null);
    statement.bindLong(10, model.getTimestamp());
    // Index 11 is the WHERE placeholder, so the row is found by its current id; because index 1
    // sets the id to that same value, the key stays unchanged.
    statement.bindLong(11, model.getId());
  }

  // Fills the model from the current cursor row; unknown enum names become null.
  @Override
  public final void loadFromCursor(FlowCursor cursor, WifiAdapter model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setMacA(cursor.getStringOrDefault("mac_a"));
    int index;
    index = cursor.getColumnIndex("type");
    // getColumnIndex yields -1 for a column missing from the result set; in that case or for NULL
    // the setter is not called, so the model keeps whatever type it already had.
    if (index != -1 && !cursor.isNull(index)) {
      // A stored name with no matching constant makes valueOf throw IllegalArgumentException, and
      // the field is loaded as null instead of failing the whole row.
      try {
        model.setType(WifiInterfaceType.valueOf(cursor.getString(index)));
      } catch (IllegalArgumentException e) {
        model.setType(null);
      }
    }
    model.setSsid(cursor.getStringOrDefault("ssid", ""));
    index = cursor.getColumnIndex("is_enabled");
    if (index != -1 && !cursor.isNull(index)) {
      model.setEnabled(cursor.getBoolean(index));
    } else {
      // Unlike the enum columns, a missing or NULL flag resets the model to disabled.
      model.setEnabled(false);
    }
    index = cursor.getColumnIndex("beacon_type");
    if (index != -1 && !cursor.isNull(index)) {
      try {
        model.setBeaconType(WifiEncryption.valueOf(cursor.getString(index)));
      } catch (IllegalArgumentException e) {
        model.setBeaconType(null);
      }
    }
    model.setSecurityKey(cursor.getStringOrDefault("security_key", ""));
    index = cursor.getColumnIndex("wps_mode");
    if (index != -1 && !cursor.isNull(index)) {
      try {
        model.setWpsMode(WpsMode.valueOf(cursor.getString(index)));
      } catch (IllegalArgumentException e) {
        model.setWpsMode(null);
      }
    }
    index = cursor.getColumnIndex("wps_state");
    if (index != -1 && !cursor.isNull(index)) {
      try {
        model.setWpsState(WpsStatus.valueOf(cursor.getString(index)));
      } catch (IllegalArgumentException e) {
        model.setWpsState(null);
      }
    }
    model.setTimestamp(cursor.getLongOrDefault("wps_latime"));
  }

  // A model exists only if it has a positive id and a matching row is found.
  @Override
  public final boolean exists(WifiAdapter model, DatabaseWrapper databaseWrapper) {
    // The id check comes first, so an unsaved model with id 0 is answered without a query;
    // otherwise a count query on the primary key clause decides.
    return model.getId() > 0 && SQLite.selectCountOf().from(WifiAdapter.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
  }

  @Override
  public final Class<WifiAdapter> getModelClass() {
    return WifiAdapter.class;
  }

  // Condition matching the model's primary key.
  @Override
  public final OperatorGroup getPrimaryConditionClause(WifiAdapter model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `WifiAdapters`(`id`,`mac_a`,`type`,`ssid`,`is_enabled`,`beacon_type`,`security_key`,`wps_mode`,`wps_state`,`wps_latime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so the database assigns it, and the nine placeholders line up with
    // bindToInsertValues when it is called with start 0.
    return "INSERT INTO `WifiAdapters`(`mac_a`,`type`,`ssid`,`is_enabled`,`beacon_type`,`security_key`,`wps_mode`,`wps_state`,`wps_latime`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eleven placeholders: ten SET values and then the WHERE id, bound in that order by
    // bindToUpdateStatement.
    return "UPDATE `WifiAdapters` SET `id`=?,`mac_a`=?,`type`=?,`ssid`=?,`is_enabled`=?,`beacon_type`=?,`security_key`=?,`wps_mode`=?,`wps_state`=?,`wps_latime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WifiAdapters` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets the statement run on a database that already has the table; AUTOINCREMENT
    // in SQLite keeps ids of deleted rows from being handed out again.
    return "CREATE TABLE IF NOT EXISTS `WifiAdapters`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mac_a` TEXT, `type` TEXT, `ssid` TEXT, `is_enabled` INTEGER, `beacon_type` TEXT, `security_key` TEXT, `wps_mode` TEXT, `wps_state` TEXT, `wps_latime` INTEGER)";
  }

  @Override
  public final WifiAdapter newInstance() {
    return new WifiAdapter();
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<WifiAdapter> createSingleModelSaver() {
    // A saver for tables with an auto-increment key; it works with updateAutoIncrement to write
    // the new row id back to the model.
    return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<WifiAdapter>();
  }
}
