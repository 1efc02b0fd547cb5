/*
 * Maps SmartHomeGroup objects to rows of the SmartHomeGroup table for DBFlow, which calls these
 * overrides to create the table, bind insert, update and delete statements, and fill objects from
 * cursors. Rows are keyed by the text column identifier. Every binder and the primary-key clause
 * write "" for a null identifier, so groups without one share a single key. Seven related models
 * are stored only as integer ids in foreign-key columns: saveForeignKeys writes them before the
 * group, the binders store their getId() values, and loadFromCursor fetches each back with its own
 * query.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

public final class SmartHomeGroup_Table extends ModelAdapter<SmartHomeGroup> {

  /**
   * Primary Key
   */
  public static final Property<String> IDENTIFIER = new Property<String>(SmartHomeGroup.class, "identifier");

  /**
   * id is an ordinary INTEGER column here, not the key: it is bound and read like any other field
   * and is never filled in by the database.
   */
  public static final Property<Integer> ID = new Property<Integer>(SmartHomeGroup.class, "id");

  /**
   * Presence is kept as an int and bound as a number, not as a 0/1 boolean.
   */
  public static final Property<Integer> IS_PRESENT = new Property<Integer>(SmartHomeGroup.class, "is_present");

  public static final Property<Integer> FUNCTION_BITMASK = new Property<Integer>(SmartHomeGroup.class, "function_bitmask");

  public static final Property<String> FIRMWARE = new Property<String>(SmartHomeGroup.class, "firmware");

  public static final Property<String> MANUFACTURER = new Property<String>(SmartHomeGroup.class, "manufacturer");

  public static final Property<String> PRODUCT_NAME = new Property<String>(SmartHomeGroup.class, "product_name");

  public static final Property<String> PHOTO_PATH = new Property<String>(SmartHomeGroup.class, "photo_path");

  public static final Property<String> PHOTO_PATH_RECT = new Property<String>(SmartHomeGroup.class, "photo_path_rect");

  public static final Property<String> MAC_A = new Property<String>(SmartHomeGroup.class, "mac_a");

  public static final Property<Long> UPDATED_AT = new Property<Long>(SmartHomeGroup.class, "updated_at");

  /**
   * This column and the other two Boolean ones are stored as 0 or 1.
   */
  public static final Property<Boolean> IS_VISIBLE_IN_TIMELINE = new Property<Boolean>(SmartHomeGroup.class, "is_visible_in_timeline");

  public static final Property<Integer> POSITION = new Property<Integer>(SmartHomeGroup.class, "position");

  public static final Property<String> NAME = new Property<String>(SmartHomeGroup.class, "name");

  /**
   * This and the next six properties name integer columns that hold the id of a related row, not
   * the related object; the table's FOREIGN KEY clauses point each at the id column of its related
   * table.
   */
  public static final Property<Integer> SMART_HOME_SWITCH = new Property<Integer>(SmartHomeGroup.class, "smartHomeSwitch");

  public static final Property<Integer> SMART_HOME_POWER_METER = new Property<Integer>(SmartHomeGroup.class, "smartHomePowerMeter");

  public static final Property<Integer> SMART_HOME_TEMPERATURE = new Property<Integer>(SmartHomeGroup.class, "smartHomeTemperature");

  public static final Property<Integer> SMART_HOME_HKR = new Property<Integer>(SmartHomeGroup.class, "smartHomeHkr");

  public static final Property<Integer> ETSI_UNIT_INFO = new Property<Integer>(SmartHomeGroup.class, "etsiUnitInfo");

  public static final Property<Integer> ALERT = new Property<Integer>(SmartHomeGroup.class, "alert");

  public static final Property<Integer> SMART_HOME_GROUP_INFO = new Property<Integer>(SmartHomeGroup.class, "smartHomeGroupInfo");

  public static final Property<Boolean> SAFE_SWITCH = new Property<Boolean>(SmartHomeGroup.class, "safe_switch");

  public static final Property<Boolean> NOTIFY_ON_CHANGE = new Property<Boolean>(SmartHomeGroup.class, "notify_on_change");

  /**
   * Same order as the columns in the insert, update and creation queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{IDENTIFIER,ID,IS_PRESENT,FUNCTION_BITMASK,FIRMWARE,MANUFACTURER,PRODUCT_NAME,PHOTO_PATH,PHOTO_PATH_RECT,MAC_A,UPDATED_AT,IS_VISIBLE_IN_TIMELINE,POSITION,NAME,SMART_HOME_SWITCH,SMART_HOME_POWER_METER,SMART_HOME_TEMPERATURE,SMART_HOME_HKR,ETSI_UNIT_INFO,ALERT,SMART_HOME_GROUP_INFO,SAFE_SWITCH,NOTIFY_ON_CHANGE};

  /**
   * No column needs a type converter, so only the database definition is passed on.
   */
  public SmartHomeGroup_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final boolean exists(SmartHomeGroup model, DatabaseWrapper wrapper) {
    // Always runs a COUNT on identifier, since no key value marks a group as unsaved; a null
    // identifier is looked up as "".
    return SQLite.selectCountOf().from(SmartHomeGroup.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SmartHomeGroup model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A null identifier is compared as "", the value the binders write for it.
    clause.and(IDENTIFIER.eq(model.identifier != null ? model.identifier : ""));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SmartHomeGroup model) {
    // A missing or NULL identifier reads as "", which matches what the binders store for null, so
    // a loaded group never has a null key.
    model.identifier = cursor.getStringOrDefault("identifier", "");
    // Integer columns read as 0 when missing or NULL; text columns other than identifier read as
    // null.
    model.id = cursor.getIntOrDefault("id");
    model.present = cursor.getIntOrDefault("is_present");
    model.functionBitmask = cursor.getIntOrDefault("function_bitmask");
    model.firmware = cursor.getStringOrDefault("firmware");
    model.manufacturer = cursor.getStringOrDefault("manufacturer");
    model.productName = cursor.getStringOrDefault("product_name");
    model.roundPhotoPath = cursor.getStringOrDefault("photo_path");
    model.rectPhotoPath = cursor.getStringOrDefault("photo_path_rect");
    model.macA = cursor.getStringOrDefault("mac_a");
    // NULL in updated_at reads as 0.
    model.updatedAt = cursor.getLongOrDefault("updated_at");
    // Index -1 means the cursor lacks the column; that case and NULL both give false.
    int adapterIndex = cursor.getColumnIndex("is_visible_in_timeline");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      model.visibleInTimeline = cursor.getBoolean(adapterIndex);
    } else {
      model.visibleInTimeline = false;
    }

    model.position = cursor.getIntOrDefault("position");
    model.name = cursor.getStringOrDefault("name");
    // Each foreign-key column triggers its own select on the related table, so loading one group
    // can run up to seven extra queries; a missing column or NULL leaves the field null.
    adapterIndex = cursor.getColumnIndex("smartHomeSwitch");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      // querySingle returns null when no row has that id, so an id left behind after the related
      // row was deleted loads as null.
      model.smartHomeSwitch = SQLite.select().from(SHSwitch.class).where().and(SHSwitch_Table.idColumn.eq(cursor.getInt(adapterIndex))).querySingle();
    } else {
      model.smartHomeSwitch = null;
    }

    adapterIndex = cursor.getColumnIndex("smartHomePowerMeter");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      model.smartHomePowerMeter = SQLite.select().from(SHPowerMeter.class).where().and(SHPowerMeter_Table.idColumn.eq(cursor.getInt(adapterIndex))).querySingle();
    } else {
      model.smartHomePowerMeter = null;
    }

    adapterIndex = cursor.getColumnIndex("smartHomeTemperature");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      model.smartHomeTemperature = SQLite.select().from(SHTemperature.class).where().and(SHTemperature_Table.idColumn.eq(cursor.getInt(adapterIndex))).querySingle();
    } else {
      model.smartHomeTemperature = null;
    }

    adapterIndex = cursor.getColumnIndex("smartHomeHkr");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      // SHHKR_Table and SHGroupInfo_Table expose their key property as id, where the other related
      // tables use idColumn.
      model.smartHomeHkr = SQLite.select().from(SHHKR.class).where().and(SHHKR_Table.id.eq(cursor.getInt(adapterIndex))).querySingle();
    } else {
      model.smartHomeHkr = null;
    }

    adapterIndex = cursor.getColumnIndex("etsiUnitInfo");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      model.etsiUnitInfo = SQLite.select().from(EtsiUnitInfo.class).where().and(EtsiUnitInfo_Table.idColumn.eq(cursor.getInt(adapterIndex))).querySingle();
    } else {
      model.etsiUnitInfo = null;
    }

    adapterIndex = cursor.getColumnIndex("alert");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      model.alert = SQLite.select().from(Alert.class).where().and(Alert_Table.idColumn.eq(cursor.getInt(adapterIndex))).querySingle();
    } else {
      model.alert = null;
    }

    adapterIndex = cursor.getColumnIndex("smartHomeGroupInfo");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      // The group info goes through its setter, while the other related models are assigned to
      // fields directly.
      model.setSmartHomeGroupInfo(SQLite.select().from(SHGroupInfo.class).where().and(SHGroupInfo_Table.id.eq(cursor.getInt(adapterIndex))).querySingle());
    } else {
      model.setSmartHomeGroupInfo(null);
    }

    // safe_switch and notify_on_change read as false when missing or NULL.
    adapterIndex = cursor.getColumnIndex("safe_switch");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      model.setSafeSwitch(cursor.getBoolean(adapterIndex));
    } else {
      model.setSafeSwitch(false);
    }

    adapterIndex = cursor.getColumnIndex("notify_on_change");
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      model.setNotifyOnChange(cursor.getBoolean(adapterIndex));
    } else {
      model.setNotifyOnChange(false);
    }

  }

  @Override
  public final SmartHomeGroup newInstance() {
    return new SmartHomeGroup();
  }

  @Override
  public final void saveForeignKeys(SmartHomeGroup model, DatabaseWrapper wrapper) {
    // Each non-null related model is saved with the same wrapper before the group row is written,
    // so the getId() values bound into the foreign-key columns refer to stored rows; null
    // relations are skipped and later bound as NULL.
    if(model.smartHomeSwitch != null) {
      model.smartHomeSwitch.save(wrapper);
    }
    if(model.smartHomePowerMeter != null) {
      model.smartHomePowerMeter.save(wrapper);
    }
    if(model.smartHomeTemperature != null) {
      model.smartHomeTemperature.save(wrapper);
    }
    if(model.smartHomeHkr != null) {
      model.smartHomeHkr.save(wrapper);
    }
    if(model.etsiUnitInfo != null) {
      model.etsiUnitInfo.save(wrapper);
    }
    if(model.alert != null) {
      model.alert.save(wrapper);
    }
    if(model.getSmartHomeGroupInfo() != null) {
      model.getSmartHomeGroupInfo().save(wrapper);
    }
  }

  @Override
  public final String getInsertStatementQuery() {
    // The insert lists all 23 columns, identifier included, because the key comes from the model
    // and is not generated; bindToInsertValues fills them in this order.
    return "INSERT INTO `SmartHomeGroup`(`identifier`,`id`,`is_present`,`function_bitmask`,`firmware`,`manufacturer`,`product_name`,`photo_path`,`photo_path_rect`,`mac_a`,`updated_at`,`is_visible_in_timeline`,`position`,`name`,`smartHomeSwitch`,`smartHomePowerMeter`,`smartHomeTemperature`,`smartHomeHkr`,`etsiUnitInfo`,`alert`,`smartHomeGroupInfo`,`safe_switch`,`notify_on_change`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Related table names are read through FlowManager when the query is built, and each foreign
    // key uses NO ACTION, so deleting or re-keying a related row leaves the stored id in this
    // table.
    return "CREATE TABLE IF NOT EXISTS `SmartHomeGroup`(`identifier` TEXT, `id` INTEGER, `is_present` INTEGER, `function_bitmask` INTEGER, `firmware` TEXT, `manufacturer` TEXT, `product_name` TEXT, `photo_path` TEXT, `photo_path_rect` TEXT, `mac_a` TEXT, `updated_at` INTEGER, `is_visible_in_timeline` INTEGER, `position` INTEGER, `name` TEXT, `smartHomeSwitch` INTEGER, `smartHomePowerMeter` INTEGER, `smartHomeTemperature` INTEGER, `smartHomeHkr` INTEGER, `etsiUnitInfo` INTEGER, `alert` INTEGER, `smartHomeGroupInfo` INTEGER, `safe_switch` INTEGER, `notify_on_change` INTEGER, PRIMARY KEY(`identifier`), FOREIGN KEY(`smartHomeSwitch`) REFERENCES "
        + FlowManager.getTableName(SHSwitch.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`smartHomePowerMeter`) REFERENCES "
        + FlowManager.getTableName(SHPowerMeter.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`smartHomeTemperature`) REFERENCES "
        + FlowManager.getTableName(SHTemperature.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`smartHomeHkr`) REFERENCES "
        + FlowManager.getTableName(SHHKR.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`etsiUnitInfo`) REFERENCES "
        + FlowManager.getTableName(EtsiUnitInfo.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`alert`) REFERENCES "
        + FlowManager.getTableName(Alert.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`smartHomeGroupInfo`) REFERENCES "
        + FlowManager.getTableName(SHGroupInfo.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // bindToDeleteStatement binds a null identifier as "", so this removes the row stored for a
    // null key.
    return "DELETE FROM `SmartHomeGroup` WHERE `identifier`=?";
  }

  @Override
  public final String getTableName() {
    return "`SmartHomeGroup`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SmartHomeGroup` SET `identifier`=?,`id`=?,`is_present`=?,`function_bitmask`=?,`firmware`=?,`manufacturer`=?,`product_name`=?,`photo_path`=?,`photo_path_rect`=?,`mac_a`=?,`updated_at`=?,`is_visible_in_timeline`=?,`position`=?,`name`=?,`smartHomeSwitch`=?,`smartHomePowerMeter`=?,`smartHomeTemperature`=?,`smartHomeHkr`=?,`etsiUnitInfo`=?,`alert`=?,`smartHomeGroupInfo`=?,`safe_switch`=?,`notify_on_change`=? WHERE `identifier`=?";
  }

  @Override
  public final Class<SmartHomeGroup> getModelClass() {
    return SmartHomeGroup.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SmartHomeGroup model) {
    if (model.identifier != null) {
      statement.bindString(1, model.identifier);
    } else {
      statement.bindString(1, "");
    }
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, SmartHomeGroup model,
      int start) {
    // start shifts every index; positions 1 to 23 follow the column order of
    // getInsertStatementQuery.
    if (model.identifier != null) {
      statement.bindString(start + 1, model.identifier);
    } else {
      statement.bindString(start + 1, "");
    }
    // Numeric fields go through bindLong and text fields through bindStringOrNull, which writes
    // SQL NULL for a null string.
    statement.bindLong(start + 2, model.id);
    statement.bindLong(start + 3, model.present);
    statement.bindLong(start + 4, model.functionBitmask);
    statement.bindStringOrNull(start + 5, model.firmware);
    statement.bindStringOrNull(start + 6, model.manufacturer);
    statement.bindStringOrNull(start + 7, model.productName);
    statement.bindStringOrNull(start + 8, model.roundPhotoPath);
    statement.bindStringOrNull(start + 9, model.rectPhotoPath);
    statement.bindStringOrNull(start + 10, model.macA);
    statement.bindLong(start + 11, model.updatedAt);
    // visibleInTimeline, the safe switch and notify-on-change are written as 1 or 0.
    statement.bindLong(start + 12, model.visibleInTimeline ? 1L : 0L);
    statement.bindLong(start + 13, model.position);
    statement.bindStringOrNull(start + 14, model.name);
    // Each related model contributes only its getId(); a null relation becomes SQL NULL, which
    // loadFromCursor turns back into a null field.
    if (model.smartHomeSwitch != null) {
      statement.bindLong(start + 15, model.smartHomeSwitch.getId());
    } else {
      statement.bindNull(start + 15);
    }
    if (model.smartHomePowerMeter != null) {
      statement.bindLong(start + 16, model.smartHomePowerMeter.getId());
    } else {
      statement.bindNull(start + 16);
    }
    if (model.smartHomeTemperature != null) {
      statement.bindLong(start + 17, model.smartHomeTemperature.getId());
    } else {
      statement.bindNull(start + 17);
    }
    if (model.smartHomeHkr != null) {
      statement.bindLong(start + 18, model.smartHomeHkr.getId());
    } else {
      statement.bindNull(start + 18);
    }
    if (model.etsiUnitInfo != null) {
      statement.bindLong(start + 19, model.etsiUnitInfo.getId());
    } else {
      statement.bindNull(start + 19);
    }
    if (model.alert != null) {
      statement.bindLong(start + 20, model.alert.getId());
    } else {
      statement.bindNull(start + 20);
    }
    if (model.getSmartHomeGroupInfo() != null) {
      statement.bindLong(start + 21, model.getSmartHomeGroupInfo().getId());
    } else {
      statement.bindNull(start + 21);
    }
    statement.bindLong(start + 22, model.isSafeSwitch() ? 1L : 0L);
    statement.bindLong(start + 23, model.getNotifyOnChange() ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SmartHomeGroup model) {
    // Indexes 1 to 23 fill the SET list in column order and 24 fills WHERE identifier=?, so the
    // identifier is written over itself.
    if (model.identifier != null) {
      statement.bindString(1, model.identifier);
    } else {
      statement.bindString(1, "");
    }
    statement.bindLong(2, model.id);
    statement.bindLong(3, model.present);
    statement.bindLong(4, model.functionBitmask);
    statement.bindStringOrNull(5, model.firmware);
    statement.bindStringOrNull(6, model.manufacturer);
    statement.bindStringOrNull(7, model.productName);
    statement.bindStringOrNull(8, model.roundPhotoPath);
    statement.bindStringOrNull(9, model.rectPhotoPath);
    statement.bindStringOrNull(10, model.macA);
    statement.bindLong(11, model.updatedAt);
    statement.bindLong(12, model.visibleInTimeline ? 1L : 0L);
    statement.bindLong(13, model.position);
    statement.bindStringOrNull(14, model.name);
    if (model.smartHomeSwitch != null) {
      statement.bindLong(15, model.smartHomeSwitch.getId());
    } else {
      statement.bindNull(15);
    }
    if (model.smartHomePowerMeter != null) {
      statement.bindLong(16, model.smartHomePowerMeter.getId());
    } else {
      statement.bindNull(16);
    }
    if (model.smartHomeTemperature != null) {
      statement.bindLong(17, model.smartHomeTemperature.getId());
    } else {
      statement.bindNull(17);
    }
    if (model.smartHomeHkr != null) {
      statement.bindLong(18, model.smartHomeHkr.getId());
    } else {
      statement.bindNull(18);
    }
    if (model.etsiUnitInfo != null) {
      statement.bindLong(19, model.etsiUnitInfo.getId());
    } else {
      statement.bindNull(19);
    }
    if (model.alert != null) {
      statement.bindLong(20, model.alert.getId());
    } else {
      statement.bindNull(20);
    }
    if (model.getSmartHomeGroupInfo() != null) {
      statement.bindLong(21, model.getSmartHomeGroupInfo().getId());
    } else {
      statement.bindNull(21);
    }
    statement.bindLong(22, model.isSafeSwitch() ? 1L : 0L);
    statement.bindLong(23, model.getNotifyOnChange() ? 1L : 0L);
    // The WHERE binds the model's current identifier, so changing a group's identifier before an
    // update matches no row under the old key.
    if (model.identifier != null) {
      statement.bindString(24, model.identifier);
    } else {
      statement.bindString(24, "");
    }
  }
}
