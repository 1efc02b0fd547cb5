/*
 * Maps SHHKR objects to the SHHKR table, keyed by an integer id, with ten integer readings and a
 * nextchange column that holds the id of a NextChange row. Reading a row runs a second query to
 * load the referenced NextChange object. Saving stores that NextChange through saveForeignKeys,
 * and its id is bound into the nextchange column. The creation query declares the foreign key
 * against the table name that FlowManager resolves for NextChange at run time.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

public final class SHHKR_Table extends ModelAdapter<SHHKR> {

  public static final Property<Integer> id = new Property<Integer>(SHHKR.class, "id");

  public static final Property<Integer> temperature = new Property<Integer>(SHHKR.class, "temperature");

  public static final Property<Integer> temperatureTarget = new Property<Integer>(SHHKR.class, "temperature_target");

  public static final Property<Integer> temperatureEnergySave = new Property<Integer>(SHHKR.class, "temperature_energy_save");

  public static final Property<Integer> temperatureComfort = new Property<Integer>(SHHKR.class, "temperature_comfort");

  public static final Property<Integer> lock = new Property<Integer>(SHHKR.class, "lock");

  public static final Property<Integer> errorcode = new Property<Integer>(SHHKR.class, "errorcode");

  public static final Property<Integer> windowState = new Property<Integer>(SHHKR.class, "window_state");

  public static final Property<Integer> devicelock = new Property<Integer>(SHHKR.class, "devicelock");

  public static final Property<Integer> batterylow = new Property<Integer>(SHHKR.class, "batterylow");

  public static final Property<String> nextchange = new Property<String>(SHHKR.class, "nextchange");

  public static final IProperty[] allProperties = new IProperty[]{id,temperature,temperatureTarget,temperatureEnergySave,temperatureComfort,lock,errorcode,windowState,devicelock,batterylow,nextchange};

  public SHHKR_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final boolean exists(SHHKR model, DatabaseWrapper wrapper) {
    // True only when a row with the model's id is stored; the count query is filtered by
    // getPrimaryConditionClause.
    return SQLite.selectCountOf().from(SHHKR.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SHHKR model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SHHKR model) {
    // Apart from the two columns with explicit fallbacks below, each integer column reads 0 when
    // it is missing or NULL.
    model.setId(cursor.getIntOrDefault("id"));
    model.setTemperature(cursor.getIntOrDefault("temperature"));
    model.setTemperatureTarget(cursor.getIntOrDefault("temperature_target"));
    model.setTemperatureEnergySave(cursor.getIntOrDefault("temperature_energy_save"));
    model.setTemperatureComfort(cursor.getIntOrDefault("temperature_comfort"));
    model.setLock(cursor.getIntOrDefault("lock"));
    // errorcode falls back to 0 and window_state to the unknown marker -1 when their column is missing or NULL.
    model.setErrorCode(cursor.getIntOrDefault("errorcode", 0));
    model.setWindowState(cursor.getIntOrDefault("window_state", -1));
    model.setDeviceLock(cursor.getIntOrDefault("devicelock"));
    model.setBatteryLow(cursor.getIntOrDefault("batterylow"));
    // A non-NULL nextchange value triggers a separate SELECT on NextChange by id for each row
    // loaded. querySingle gives null when no NextChange has that id, so a reference to a missing
    // row loads the same way as a NULL column.
    int index_nextChange = cursor.getColumnIndex("nextchange");
    if (index_nextChange != -1 && !cursor.isNull(index_nextChange)) {
      model.setNextChange(SQLite.select().from(NextChange.class).where().and(NextChange_Table.id.eq(cursor.getString(index_nextChange))).querySingle());
    } else {
      model.setNextChange(null);
    }
  }

  @Override
  public final SHHKR newInstance() {
    return new SHHKR();
  }

  @Override
  public final void saveForeignKeys(SHHKR model, DatabaseWrapper wrapper) {
    // The referenced NextChange is saved through the same wrapper as the SHHKR row. When
    // getNextChange is null nothing extra is saved, and the bind methods write NULL into
    // nextchange.
    if (model.getNextChange() != null) {
      model.getNextChange().save(wrapper);
    }
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SHHKR`(`id`,`temperature`,`temperature_target`,`temperature_energy_save`,`temperature_comfort`,`lock`,`errorcode`,`window_state`,`devicelock`,`batterylow`,`nextchange`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // ON UPDATE and ON DELETE NO ACTION mean SQLite never cascades: deleting a NextChange does not
    // touch the SHHKR rows that name its id. Whether such a delete is refused depends on foreign
    // key enforcement being switched on for the connection.
    return "CREATE TABLE IF NOT EXISTS `SHHKR`(`id` INTEGER, `temperature` INTEGER, `temperature_target` INTEGER, `temperature_energy_save` INTEGER, `temperature_comfort` INTEGER, `lock` INTEGER, `errorcode` INTEGER, `window_state` INTEGER, `devicelock` INTEGER, `batterylow` INTEGER, `nextchange` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`nextchange`) REFERENCES "
        + FlowManager.getTableName(NextChange.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION" + ");";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SHHKR` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`SHHKR`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SHHKR` SET `id`=?,`temperature`=?,`temperature_target`=?,`temperature_energy_save`=?,`temperature_comfort`=?,`lock`=?,`errorcode`=?,`window_state`=?,`devicelock`=?,`batterylow`=?,`nextchange`=? WHERE `id`=?";
  }

  @Override
  public final Class<SHHKR> getModelClass() {
    return SHHKR.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SHHKR model) {
    // Only the id is bound, matching the single placeholder in getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, SHHKR model, int start) {
    // The ten integer fields bind as longs at start+1 to start+10, in the column order of
    // getInsertStatementQuery, and nextchange takes start+11.
    statement.bindLong(start + 1, model.getId());
    statement.bindLong(start + 2, model.getTemperature());
    statement.bindLong(start + 3, model.getTemperatureTarget());
    statement.bindLong(start + 4, model.getTemperatureEnergySave());
    statement.bindLong(start + 5, model.getTemperatureComfort());
    statement.bindLong(start + 6, model.getLock());
    statement.bindLong(start + 7, model.getErrorCode());
    statement.bindLong(start + 8, model.getWindowState());
    statement.bindLong(start + 9, model.getDeviceLock());
    statement.bindLong(start + 10, model.getBatteryLow());
    // Only the NextChange id is stored, not its contents; a present NextChange whose id is null
    // also binds NULL through bindStringOrNull.
    if (model.getNextChange() != null) {
      statement.bindStringOrNull(start + 11, model.getNextChange().id);
    } else {
      statement.bindNull(start + 11);
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SHHKR model) {
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getTemperature());
    statement.bindLong(3, model.getTemperatureTarget());
    statement.bindLong(4, model.getTemperatureEnergySave());
    statement.bindLong(5, model.getTemperatureComfort());
    statement.bindLong(6, model.getLock());
    statement.bindLong(7, model.getErrorCode());
    statement.bindLong(8, model.getWindowState());
    statement.bindLong(9, model.getDeviceLock());
    statement.bindLong(10, model.getBatteryLow());
    if (model.getNextChange() != null) {
      statement.bindStringOrNull(11, model.getNextChange().id);
    } else {
      statement.bindNull(11);
    }
    // Position 12 is the WHERE id, taken from the same getId call as position 1, so the update
    // targets the row with the model's current id.
    statement.bindLong(12, model.getId());
  }
}
