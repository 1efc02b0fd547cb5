/*
 * Maps SmartHomeTemplate objects to and from the `SmartHomeTemplate` SQLite table through DBFlow's
 * ModelAdapter contract: it supplies the table's SQL (create, insert, update, delete), binds model
 * fields to statement positions, and copies cursor rows back into a model. Column order is shared:
 * the insert column list, the update SET list, allProperties and the bind methods all use the same
 * 28 positions, so a column added or moved must change in every one of them together. The key is
 * `identifier`, and every bind path and the primary clause turn a null identifier into "" so they
 * all address the same row. Six reference columns hold the id of another model; saveForeignKeys
 * writes those models, the bind methods store their getId(), and loadFromCursor re-queries them by
 * id.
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

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import app.converter.StringListConverter;

/**
 * One adapter instance owns the stringListConverter that the deviceIdentifiers column uses on both
 * the write and the read side.
 */
public final class SmartHomeTemplate_Table extends ModelAdapter<SmartHomeTemplate> {
  /**
   * Primary Key.
   */
  public static final Property<String> identifierProperty = new Property<>(SmartHomeTemplate.class, "identifier");

  public static final Property<Integer> idProperty = new Property<>(SmartHomeTemplate.class, "id");

  public static final Property<Integer> isPresentProperty = new Property<>(SmartHomeTemplate.class, "is_present");

  public static final Property<Integer> functionBitmaskProperty = new Property<>(SmartHomeTemplate.class, "function_bitmask");

  public static final Property<String> firmwareProperty = new Property<>(SmartHomeTemplate.class, "firmware");

  public static final Property<String> manufacturerProperty = new Property<>(SmartHomeTemplate.class, "manufacturer");

  public static final Property<String> productNameProperty = new Property<>(SmartHomeTemplate.class, "product_name");

  public static final Property<String> photoPathProperty = new Property<>(SmartHomeTemplate.class, "photo_path");

  public static final Property<String> photoPathRectProperty = new Property<>(SmartHomeTemplate.class, "photo_path_rect");

  public static final Property<String> macAddressProperty = new Property<>(SmartHomeTemplate.class, "mac_a");

  public static final Property<Long> updatedAtProperty = new Property<>(SmartHomeTemplate.class, "updated_at");

  public static final Property<Boolean> isVisibleInTimelineProperty = new Property<>(SmartHomeTemplate.class, "is_visible_in_timeline");

  public static final Property<Integer> positionProperty = new Property<>(SmartHomeTemplate.class, "position");

  public static final Property<String> nameProperty = new Property<>(SmartHomeTemplate.class, "name");

  public static final Property<Integer> smartHomeSwitchProperty = new Property<>(SmartHomeTemplate.class, "smartHomeSwitch");

  public static final Property<Integer> smartHomePowerMeterProperty = new Property<>(SmartHomeTemplate.class, "smartHomePowerMeter");

  public static final Property<Integer> smartHomeTemperatureProperty = new Property<>(SmartHomeTemplate.class, "smartHomeTemperature");

  public static final Property<Integer> smartHomeHkrProperty = new Property<>(SmartHomeTemplate.class, "smartHomeHkr");

  public static final Property<Integer> etsiUnitInfoProperty = new Property<>(SmartHomeTemplate.class, "etsiUnitInfo");

  public static final Property<Integer> alertProperty = new Property<>(SmartHomeTemplate.class, "alert");

  /**
   * The converter is not built here; the getter fetches the adapter registered for the table and
   * returns that adapter's own stringListConverter, so queries on this property convert values the
   * same way the bind and load code does.
   */
  public static final TypeConvertedProperty<String, List<String>> deviceIdentifiersProperty = new TypeConvertedProperty<>(SmartHomeTemplate.class, "deviceIdentifiers", true,
      new TypeConvertedProperty.TypeConverterGetter() {
         @Override
         public TypeConverter getTypeConverter(Class<?> table) {
            // The cast throws ClassCastException if FlowManager holds an adapter of another class
            // for this table.
            return getListConverter((SmartHomeTemplate_Table) FlowManager.getModelAdapter(table));
         }
      }
  );

  public static final Property<Boolean> hkrSummerProperty = new Property<>(SmartHomeTemplate.class, "hkr_summer");

  public static final Property<Boolean> hkrTemperatureProperty = new Property<>(SmartHomeTemplate.class, "hkr_temperature");

  public static final Property<Boolean> hkrHolidaysProperty = new Property<>(SmartHomeTemplate.class, "hkr_holidays");

  public static final Property<Boolean> hkrTimeTableProperty = new Property<>(SmartHomeTemplate.class, "hkr_time_table");

  public static final Property<Boolean> relayManualProperty = new Property<>(SmartHomeTemplate.class, "relay_manual");

  public static final Property<Boolean> relayAutomaticProperty = new Property<>(SmartHomeTemplate.class, "relay_automatic");

  public static final Property<Boolean> notifyOnChangeProperty = new Property<>(SmartHomeTemplate.class, "notify_on_change");

  /**
   * Same order as the column list in getCompiledStatementQuery, with deviceIdentifiersProperty at
   * index 20, matching bind position 21.
   */
  public static final IProperty[] allProperties = {identifierProperty, idProperty, isPresentProperty, functionBitmaskProperty, firmwareProperty, manufacturerProperty, productNameProperty, photoPathProperty, photoPathRectProperty, macAddressProperty, updatedAtProperty, isVisibleInTimelineProperty, positionProperty, nameProperty, smartHomeSwitchProperty, smartHomePowerMeterProperty, smartHomeTemperatureProperty, smartHomeHkrProperty, etsiUnitInfoProperty, alertProperty, deviceIdentifiersProperty, hkrSummerProperty, hkrTemperatureProperty, hkrHolidaysProperty, hkrTimeTableProperty, relayManualProperty, relayAutomaticProperty, notifyOnChangeProperty
};

  /**
   * Turns the model's List<String> into a single TEXT value for the deviceIdentifiers column and
   * back; it is per instance and reached from the static property only through getListConverter.
   */
  private final StringListConverter stringListConverter = new StringListConverter();

  public SmartHomeTemplate_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Package-level accessor for the anonymous getter above, which runs in a static context and so
   * cannot read the instance field directly.
   */
  static StringListConverter getListConverter(SmartHomeTemplate_Table adapter) {
    return adapter.stringListConverter;
  }

  /**
   * Fills the UPDATE from getUpdateStatementQuery(). Positions 1 to 28 are the SET values in column order, and position
   * 29 is the WHERE key, one position more than the INSERT.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, SmartHomeTemplate model) {
    // A null key is stored as "" so the SET value matches the WHERE value at position 29 and the
    // clause from getPrimaryConditionClause; two models with null identifiers therefore share one
    // row.
    if (model.identifier != null) {
      databaseStatement.bindString(1, model.identifier);
    } else {
      databaseStatement.bindString(1, "");
    }
    // Plain numeric fields are bound with no null check, so they are primitive or unboxed here;
    // `present` goes to `is_present`.
    databaseStatement.bindLong(2, model.id);
    databaseStatement.bindLong(3, model.present);
    databaseStatement.bindLong(4, model.functionBitmask);
    databaseStatement.bindStringOrNull(5, model.firmware);
    databaseStatement.bindStringOrNull(6, model.manufacturer);
    databaseStatement.bindStringOrNull(7, model.productName);
    databaseStatement.bindStringOrNull(8, model.roundPhotoPath);
    databaseStatement.bindStringOrNull(9, model.rectPhotoPath);
    databaseStatement.bindStringOrNull(10, model.macA);
    databaseStatement.bindLong(11, model.updatedAt);
    // Booleans are stored as INTEGER 1 or 0, e.g. visibleInTimeline true binds 1L; loadFromCursor
    // reads them back with getBoolean.
    databaseStatement.bindLong(12, model.visibleInTimeline ? 1L : 0L);
    databaseStatement.bindLong(13, model.position);
    databaseStatement.bindStringOrNull(14, model.name);
    // A reference column stores only the referenced object's getId(); null binds SQL NULL, which
    // loadFromCursor reads back as a null field without a query.
    if (model.smartHomeSwitch != null) {
      databaseStatement.bindLong(15, model.smartHomeSwitch.getId());
    } else {
      databaseStatement.bindNull(15);
    }

    if (model.smartHomePowerMeter != null) {
      databaseStatement.bindLong(16, model.smartHomePowerMeter.getId());
    } else {
      databaseStatement.bindNull(16);
    }

    if (model.smartHomeTemperature != null) {
      databaseStatement.bindLong(17, model.smartHomeTemperature.getId());
    } else {
      databaseStatement.bindNull(17);
    }

    if (model.smartHomeHkr != null) {
      databaseStatement.bindLong(18, model.smartHomeHkr.getId());
    } else {
      databaseStatement.bindNull(18);
    }

    if (model.etsiUnitInfo != null) {
      databaseStatement.bindLong(19, model.etsiUnitInfo.getId());
    } else {
      databaseStatement.bindNull(19);
    }

    if (model.alert != null) {
      databaseStatement.bindLong(20, model.alert.getId());
    } else {
      databaseStatement.bindNull(20);
    }

    // The list is converted only when non-null; a null list is stored as NULL instead of being
    // handed to the converter.
    if (model.deviceIdentifiers != null) {
      String refDeviceIdentifiers = this.stringListConverter.getDBValue(model.deviceIdentifiers);
      databaseStatement.bindStringOrNull(21, refDeviceIdentifiers);
    } else {
      databaseStatement.bindStringOrNull(21, null);
    }
    databaseStatement.bindLong(22, model.isHkrSummer() ? 1L : 0L);
    databaseStatement.bindLong(23, model.isHkrTemperature() ? 1L : 0L);
    databaseStatement.bindLong(24, model.isHkrHolidays() ? 1L : 0L);
    databaseStatement.bindLong(25, model.isHkrTimeTable() ? 1L : 0L);
    databaseStatement.bindLong(26, model.isRelayManual() ? 1L : 0L);
    databaseStatement.bindLong(27, model.isRelayAutomatic() ? 1L : 0L);
    databaseStatement.bindLong(28, model.getNotifyOnChange() ? 1L : 0L);
    // The WHERE key repeats the identifier from position 1, so an update never moves a row to a
    // new key; changing the identifier on a model makes this update match the new key rather than
    // the stored row.
    if (model.identifier != null) {
      databaseStatement.bindString(29, model.identifier);
    } else {
      databaseStatement.bindString(29, "");
    }
  }

  @Override
  public final boolean exists(SmartHomeTemplate model,
      DatabaseWrapper wrapper) {
    // Counts rows with the same key (null identifier treated as ""), so the answer agrees with
    // what an update or delete would hit.
    return SQLite.selectCountOf().from(SmartHomeTemplate.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SmartHomeTemplate model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The "" substitution must match the bind methods; otherwise a model with a null identifier
    // would be saved under "" but searched for under NULL.
    clause.and(identifierProperty.eq(model.identifier != null ? model.identifier : ""));
    return clause;
  }

  /**
   * Copies one cursor row into an existing model, column by column; the reference columns each
   * cost an extra SELECT, so loading N rows can run up to 6N further queries.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor,
      SmartHomeTemplate model) {
    // Missing or NULL identifier reads back as "", the same value a null identifier is stored as.
    model.identifier = cursor.getStringOrDefault("identifier", "");
    // The getXOrDefault calls fall back to a default value when the column is absent from the
    // cursor or NULL, so a projection that leaves columns out still loads.
    model.id = cursor.getIntOrDefault("id");
    model.present = cursor.getIntOrDefault("is_present");
    model.functionBitmask = cursor.getIntOrDefault("function_bitmask");
    model.firmware = cursor.getStringOrDefault("firmware");
    model.manufacturer = cursor.getStringOrDefault("manufacturer");
    model.productName = cursor.getStringOrDefault("product_name");
    model.roundPhotoPath = cursor.getStringOrDefault("photo_path");
    model.rectPhotoPath = cursor.getStringOrDefault("photo_path_rect");
    model.macA = cursor.getStringOrDefault("mac_a");
    model.updatedAt = cursor.getLongOrDefault("updated_at");
    // Boolean columns check both a missing column (index -1) and SQL NULL, and fall back to false
    // in either case.
    int index_visibleInTimeline = cursor.getColumnIndex("is_visible_in_timeline");
    if (index_visibleInTimeline != -1 && !cursor.isNull(index_visibleInTimeline)) {
      model.visibleInTimeline = cursor.getBoolean(index_visibleInTimeline);
    } else {
      model.visibleInTimeline = false;
    }
    model.position = cursor.getIntOrDefault("position");
    model.name = cursor.getStringOrDefault("name");
    // The stored id is read with getInt and used to fetch the whole SHSwitch row; a NULL or
    // missing column sets the field to null with no query.
    int index_smartHomeSwitch = cursor.getColumnIndex("smartHomeSwitch");
    if (index_smartHomeSwitch != -1 && !cursor.isNull(index_smartHomeSwitch)) {
      model.smartHomeSwitch = SQLite.select().from(SHSwitch.class).where().and(SHSwitch_Table.idColumn.eq(cursor.getInt(index_smartHomeSwitch))).querySingle();
    } else {
      model.smartHomeSwitch = null;
    }
    int index_smartHomePowerMeter = cursor.getColumnIndex("smartHomePowerMeter");
    if (index_smartHomePowerMeter != -1 && !cursor.isNull(index_smartHomePowerMeter)) {
      model.smartHomePowerMeter = SQLite.select().from(SHPowerMeter.class).where().and(SHPowerMeter_Table.idColumn.eq(cursor.getInt(index_smartHomePowerMeter))).querySingle();
    } else {
      model.smartHomePowerMeter = null;
    }
    int index_smartHomeTemperature = cursor.getColumnIndex("smartHomeTemperature");
    if (index_smartHomeTemperature != -1 && !cursor.isNull(index_smartHomeTemperature)) {
      model.smartHomeTemperature = SQLite.select().from(SHTemperature.class).where().and(SHTemperature_Table.idColumn.eq(cursor.getInt(index_smartHomeTemperature))).querySingle();
    } else {
      model.smartHomeTemperature = null;
    }
    int index_smartHomeHkr = cursor.getColumnIndex("smartHomeHkr");
    if (index_smartHomeHkr != -1 && !cursor.isNull(index_smartHomeHkr)) {
      // This lookup filters on SHHKR_Table.id; the other five reference lookups filter on an
      // idColumn property.
      model.smartHomeHkr = SQLite.select().from(SHHKR.class).where().and(SHHKR_Table.id.eq(cursor.getInt(index_smartHomeHkr))).querySingle();
    } else {
      model.smartHomeHkr = null;
    }
    int index_etsiUnitInfo = cursor.getColumnIndex("etsiUnitInfo");
    if (index_etsiUnitInfo != -1 && !cursor.isNull(index_etsiUnitInfo)) {
      model.etsiUnitInfo = SQLite.select().from(EtsiUnitInfo.class).where().and(EtsiUnitInfo_Table.idColumn.eq(cursor.getInt(index_etsiUnitInfo))).querySingle();
    } else {
      model.etsiUnitInfo = null;
    }
    int index_alert = cursor.getColumnIndex("alert");
    if (index_alert != -1 && !cursor.isNull(index_alert)) {
      model.alert = SQLite.select().from(Alert.class).where().and(Alert_Table.idColumn.eq(cursor.getInt(index_alert))).querySingle();
    } else {
      model.alert = null;
    }
    // A NULL or missing column is still passed to the converter as null, so the converter, not
    // this method, decides what deviceIdentifiers holds for an empty column.
    int index_deviceIdentifiers = cursor.getColumnIndex("deviceIdentifiers");
    if (index_deviceIdentifiers != -1 && !cursor.isNull(index_deviceIdentifiers)) {
      model.deviceIdentifiers = this.stringListConverter.getModelValue(cursor.getString(index_deviceIdentifiers));
    } else {
      model.deviceIdentifiers = this.stringListConverter.getModelValue(null);
    }
    // The hkr and relay flags, like notify_on_change, go through setters instead of direct field
    // writes, and default to false when missing or NULL.
    int index_hkrSummer = cursor.getColumnIndex("hkr_summer");
    if (index_hkrSummer != -1 && !cursor.isNull(index_hkrSummer)) {
      model.setHkrSummer(cursor.getBoolean(index_hkrSummer));
    } else {
      model.setHkrSummer(false);
    }
    int index_hkrTemperature = cursor.getColumnIndex("hkr_temperature");
    if (index_hkrTemperature != -1 && !cursor.isNull(index_hkrTemperature)) {
      model.setHkrTemperature(cursor.getBoolean(index_hkrTemperature));
    } else {
      model.setHkrTemperature(false);
    }
    int index_hkrHolidays = cursor.getColumnIndex("hkr_holidays");
    if (index_hkrHolidays != -1 && !cursor.isNull(index_hkrHolidays)) {
      model.setHkrHolidays(cursor.getBoolean(index_hkrHolidays));
    } else {
      model.setHkrHolidays(false);
    }
    int index_hkrTimeTable = cursor.getColumnIndex("hkr_time_table");
    if (index_hkrTimeTable != -1 && !cursor.isNull(index_hkrTimeTable)) {
      model.setHkrTimeTable(cursor.getBoolean(index_hkrTimeTable));
    } else {
      model.setHkrTimeTable(false);
    }
    int index_relayManual = cursor.getColumnIndex("relay_manual");
    if (index_relayManual != -1 && !cursor.isNull(index_relayManual)) {
      model.setRelayManual(cursor.getBoolean(index_relayManual));
    } else {
      model.setRelayManual(false);
    }
    int index_relayAutomatic = cursor.getColumnIndex("relay_automatic");
    if (index_relayAutomatic != -1 && !cursor.isNull(index_relayAutomatic)) {
      model.setRelayAutomatic(cursor.getBoolean(index_relayAutomatic));
    } else {
      model.setRelayAutomatic(false);
    }
    int index_notifyOnChange = cursor.getColumnIndex("notify_on_change");
    if (index_notifyOnChange != -1 && !cursor.isNull(index_notifyOnChange)) {
      model.setNotifyOnChange(cursor.getBoolean(index_notifyOnChange));
    } else {
      model.setNotifyOnChange(false);
    }
  }

  /**
   * Blank model that the library fills with loadFromCursor.
   */
  @Override
  public final SmartHomeTemplate newInstance() {
    return new SmartHomeTemplate();
  }

  /**
   * Writes each non-null referenced model before this row is written, so the ids stored in the six
   * reference columns point at rows that have been saved; null references are skipped and left as
   * NULL.
   */
  @Override
  public final void saveForeignKeys(SmartHomeTemplate model,
      DatabaseWrapper wrapper) {
    if (model.smartHomeSwitch != null) {
      model.smartHomeSwitch.save(wrapper);
    }

    if (model.smartHomePowerMeter != null) {
      model.smartHomePowerMeter.save(wrapper);
    }

    if (model.smartHomeTemperature != null) {
      model.smartHomeTemperature.save(wrapper);
    }

    if (model.smartHomeHkr != null) {
      model.smartHomeHkr.save(wrapper);
    }

    if (model.etsiUnitInfo != null) {
      model.etsiUnitInfo.save(wrapper);
    }

    if (model.alert != null) {
      model.alert.save(wrapper);
    }

  }

  /**
   * 28 placeholders in column order; bindToInsertValues fills them as positions start+1 to
   * start+28.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SmartHomeTemplate`(`identifier`,`id`,`is_present`,`function_bitmask`,`firmware`,`manufacturer`,`product_name`,`photo_path`,`photo_path_rect`,`mac_a`,`updated_at`,`is_visible_in_timeline`,`position`,`name`,`smartHomeSwitch`,`smartHomePowerMeter`,`smartHomeTemperature`,`smartHomeHkr`,`etsiUnitInfo`,`alert`,`deviceIdentifiers`,`hkr_summer`,`hkr_temperature`,`hkr_holidays`,`hkr_time_table`,`relay_manual`,`relay_automatic`,`notify_on_change`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // `identifier` is the TEXT primary key; referenced table names come from FlowManager when this
    // string is built, and NO ACTION means updates or deletes of referenced rows are not carried
    // over to this table.
    return "CREATE TABLE IF NOT EXISTS `SmartHomeTemplate`(`identifier` TEXT, `id` INTEGER, `is_present` INTEGER, `function_bitmask` INTEGER, `firmware` TEXT, `manufacturer` TEXT, `product_name` TEXT, `photo_path` TEXT, `photo_path_rect` TEXT, `mac_a` TEXT, `updated_at` INTEGER, `is_visible_in_timeline` INTEGER, `position` INTEGER, `name` TEXT, `smartHomeSwitch` INTEGER, `smartHomePowerMeter` INTEGER, `smartHomeTemperature` INTEGER, `smartHomeHkr` INTEGER, `etsiUnitInfo` INTEGER, `alert` INTEGER, `deviceIdentifiers` TEXT, `hkr_summer` INTEGER, `hkr_temperature` INTEGER, `hkr_holidays` INTEGER, `hkr_time_table` INTEGER, `relay_manual` INTEGER, `relay_automatic` INTEGER, `notify_on_change` INTEGER, PRIMARY KEY(`identifier`), FOREIGN KEY(`smartHomeSwitch`) REFERENCES " + FlowManager.getTableName(SHSwitch.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`smartHomePowerMeter`) REFERENCES " + FlowManager.getTableName(SHPowerMeter.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`smartHomeTemperature`) REFERENCES " + FlowManager.getTableName(SHTemperature.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`smartHomeHkr`) REFERENCES " + FlowManager.getTableName(SHHKR.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`etsiUnitInfo`) REFERENCES " + FlowManager.getTableName(EtsiUnitInfo.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`alert`) REFERENCES " + FlowManager.getTableName(Alert.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The single placeholder is filled by bindToDeleteStatement.
    return "DELETE FROM `SmartHomeTemplate` WHERE `identifier`=?";
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, in the same quoted form used inside the SQL strings here.
    return "`SmartHomeTemplate`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // 29 placeholders: the 28 SET columns, then the key for WHERE.
    return "UPDATE `SmartHomeTemplate` SET `identifier`=?,`id`=?,`is_present`=?,`function_bitmask`=?,`firmware`=?,`manufacturer`=?,`product_name`=?,`photo_path`=?,`photo_path_rect`=?,`mac_a`=?,`updated_at`=?,`is_visible_in_timeline`=?,`position`=?,`name`=?,`smartHomeSwitch`=?,`smartHomePowerMeter`=?,`smartHomeTemperature`=?,`smartHomeHkr`=?,`etsiUnitInfo`=?,`alert`=?,`deviceIdentifiers`=?,`hkr_summer`=?,`hkr_temperature`=?,`hkr_holidays`=?,`hkr_time_table`=?,`relay_manual`=?,`relay_automatic`=?,`notify_on_change`=? WHERE `identifier`=?";
  }

  @Override
  public final Class<SmartHomeTemplate> getModelClass() {
    return SmartHomeTemplate.class;
  }

  /**
   * Fills only position 1, for the DELETE from getDeleteStatementQuery(). It uses the same "" substitution as the other
   * bind methods, so a row saved with a null identifier can still be deleted.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, SmartHomeTemplate model) {
    if (model.identifier != null) {
      databaseStatement.bindString(1, model.identifier);
    } else {
      databaseStatement.bindString(1, "");
    }
  }

  /**
   * Every position is shifted by start, e.g. start 0 binds identifier at 1 and notify_on_change at
   * 28, while start 28 binds them at 29 and 56; there is no WHERE position, unlike the update
   * bind.
   */
  @Override
  public final void bindToInsertValues(DatabaseStatement databaseStatement, SmartHomeTemplate model,
      int start) {
    // Same "" substitution as the update and delete binds, so a row inserted with a null
    // identifier can be found by them later.
    if (model.identifier != null) {
      databaseStatement.bindString(1 + start, model.identifier);
    } else {
      databaseStatement.bindString(1 + start, "");
    }
    databaseStatement.bindLong(2 + start, model.id);
    databaseStatement.bindLong(3 + start, model.present);
    databaseStatement.bindLong(4 + start, model.functionBitmask);
    databaseStatement.bindStringOrNull(5 + start, model.firmware);
    databaseStatement.bindStringOrNull(6 + start, model.manufacturer);
    databaseStatement.bindStringOrNull(7 + start, model.productName);
    databaseStatement.bindStringOrNull(8 + start, model.roundPhotoPath);
    databaseStatement.bindStringOrNull(9 + start, model.rectPhotoPath);
    databaseStatement.bindStringOrNull(10 + start, model.macA);
    databaseStatement.bindLong(11 + start, model.updatedAt);
    databaseStatement.bindLong(12 + start, model.visibleInTimeline ? 1L : 0L);
    databaseStatement.bindLong(13 + start, model.position);
    databaseStatement.bindStringOrNull(14 + start, model.name);
    // Reference columns store getId() of the referenced object, which saveForeignKeys writes
    // first; a null reference binds NULL.
    if (model.smartHomeSwitch != null) {
      databaseStatement.bindLong(15 + start, model.smartHomeSwitch.getId());
    } else {
      databaseStatement.bindNull(15 + start);
    }

    if (model.smartHomePowerMeter != null) {
      databaseStatement.bindLong(16 + start, model.smartHomePowerMeter.getId());
    } else {
      databaseStatement.bindNull(16 + start);
    }

    if (model.smartHomeTemperature != null) {
      databaseStatement.bindLong(17 + start, model.smartHomeTemperature.getId());
    } else {
      databaseStatement.bindNull(17 + start);
    }

    if (model.smartHomeHkr != null) {
      databaseStatement.bindLong(18 + start, model.smartHomeHkr.getId());
    } else {
      databaseStatement.bindNull(18 + start);
    }

    if (model.etsiUnitInfo != null) {
      databaseStatement.bindLong(19 + start, model.etsiUnitInfo.getId());
    } else {
      databaseStatement.bindNull(19 + start);
    }

    if (model.alert != null) {
      databaseStatement.bindLong(20 + start, model.alert.getId());
    } else {
      databaseStatement.bindNull(20 + start);
    }

    // Uses the adapter's own converter, the one also returned through getListConverter, so the
    // stored text matches what loadFromCursor reads back.
    if (model.deviceIdentifiers != null) {
      String refDeviceIdentifiers = this.stringListConverter.getDBValue(model.deviceIdentifiers);
      databaseStatement.bindStringOrNull(21 + start, refDeviceIdentifiers);
    } else {
      databaseStatement.bindStringOrNull(21 + start, null);
    }
    // Flags are written through their getters as 1 or 0, in the same order as the hkr_ and relay_
    // columns in the insert column list.
    databaseStatement.bindLong(22 + start, model.isHkrSummer() ? 1L : 0L);
    databaseStatement.bindLong(23 + start, model.isHkrTemperature() ? 1L : 0L);
    databaseStatement.bindLong(24 + start, model.isHkrHolidays() ? 1L : 0L);
    databaseStatement.bindLong(25 + start, model.isHkrTimeTable() ? 1L : 0L);
    databaseStatement.bindLong(26 + start, model.isRelayManual() ? 1L : 0L);
    databaseStatement.bindLong(27 + start, model.isRelayAutomatic() ? 1L : 0L);
    databaseStatement.bindLong(28 + start, model.getNotifyOnChange() ? 1L : 0L);
  }
}
