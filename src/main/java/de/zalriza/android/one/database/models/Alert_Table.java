/*
 * Maps Alert objects to an `Alert` SQLite table through a DBFlow model adapter. The table has an
 * integer id, which is the primary key, and an integer state. The SQL strings and the bind methods
 * are a matched pair: each bind method fills the placeholders in the column order its string
 * lists. loadFromCursor turns a result row back into a model.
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

public final class Alert_Table extends ModelAdapter<Alert> {

  public static final Property<Integer> idColumn = new Property<>(Alert.class,
          "id");

  public static final Property<Integer> stateColumn = new Property<>(Alert.class,
          "state");

  /**
   * Lists the columns in table order, id then state.
   */
  public static final IProperty[] allColumns = {
          idColumn,stateColumn};

  public Alert_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final boolean exists(Alert model, DatabaseWrapper wrapper) {
    // Counts the rows that match the primary-key clause, so the result depends only on the model's
    // id.
    return SQLite.selectCountOf()
            .from(Alert.class)
            .where(getPrimaryConditionClause(model))
            .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Alert model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idColumn.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Alert model) {
    // Columns are looked up by name, so the cursor's column order does not matter.
    model.setId(cursor.getIntOrDefault("id"));
    model.setState(cursor.getIntOrDefault("state"));
  }

  @Override
  public final Alert newInstance() {
    return new Alert();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Alert`(`id`,`state`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Alert`(`id` INTEGER, `state` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Alert` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Alert`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The statement sets id and also matches on it, so an update keeps the row at the same key.
    return "UPDATE `Alert` SET `id`=?,`state`=? WHERE `id`=?";
  }

  @Override
  public final Class<Alert> getModelClass() {
    return Alert.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Alert model) {

    statement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, Alert model, int start) {
    // Placeholders are 1-based and shifted by start. With start 0, id goes to slot 1 and state to
    // slot 2, in the order of the insert string.
    statement.bindLong(start + 1,model.getId());
    statement.bindLong(start + 2,model.getState());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Alert model) {
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getState());
    // Slot 3 is the WHERE id, read from the same getter as slot 1. For id 5 this gives SET id=5,
    // state=… WHERE id=5.
    statement.bindLong(3, model.getId());
  }
}
