/*
 * Maps SHGroupInfo objects to the SHGroupInfo table, which holds an integer id as primary key, a
 * master device id and a members string. Saves bind these three values in column order, updates
 * add the id again for the WHERE clause, and deletes bind only the id. loadFromCursor copies a row
 * back into a model.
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

public final class SHGroupInfo_Table extends ModelAdapter<SHGroupInfo> {

  public static final Property<Integer> id = new Property<Integer>(SHGroupInfo.class, "id");

  public static final Property<Integer> masterDeviceId = new Property<Integer>(SHGroupInfo.class, "master_device_id");

  public static final Property<String> members = new Property<String>(SHGroupInfo.class, "members");

  public static final IProperty[] allProperties = new IProperty[]{id,masterDeviceId,members};

  public SHGroupInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final boolean exists(SHGroupInfo model, DatabaseWrapper wrapper) {
    // True only when a row with the model's id is stored; the count query is filtered by
    // getPrimaryConditionClause.
    return SQLite.selectCountOf().from(SHGroupInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SHGroupInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SHGroupInfo model) {
    // The integer columns read 0, and members reads null, when the cursor lacks the column or
    // holds NULL, so a row without an id loads with id 0.
    model.setId(cursor.getIntOrDefault("id"));
    model.setMasterDeviceId(cursor.getIntOrDefault("master_device_id"));
    model.setMembers(cursor.getStringOrDefault("members"));
  }

  @Override
  public final SHGroupInfo newInstance() {
    return new SHGroupInfo();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SHGroupInfo`(`id`,`master_device_id`,`members`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `SHGroupInfo`(`id` INTEGER, `master_device_id` INTEGER, `members` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SHGroupInfo` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`SHGroupInfo`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SHGroupInfo` SET `id`=?,`master_device_id`=?,`members`=? WHERE `id`=?";
  }

  @Override
  public final Class<SHGroupInfo> getModelClass() {
    return SHGroupInfo.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SHGroupInfo model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, SHGroupInfo model, int start) {
    // id and masterDeviceId are bound as plain longs and are never NULL in rows this adapter
    // writes; members binds NULL when its getter returns null.
    statement.bindLong(start + 1, model.getId());
    statement.bindLong(start + 2, model.getMasterDeviceId());
    statement.bindStringOrNull(start + 3, model.getMembers());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SHGroupInfo model) {
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getMasterDeviceId());
    statement.bindStringOrNull(3, model.getMembers());
    // Position 4 is the WHERE id, taken from the same getter as position 1, so the update hits the
    // row whose id equals the model's current id.
    statement.bindLong(4, model.getId());
  }
}
