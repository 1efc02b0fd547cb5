/*
 * Records one long timestamp for each mac address in a `BoxReachedTime` SQLite table keyed by the
 * text column macA. The insert, update and delete strings pair with bind methods that fill their
 * placeholders in column order. exists, delete and update find a row only through macA.
 * loadFromCursor copies a row back by column name.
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

public final class BoxReachedTime_Table extends ModelAdapter<BoxReachedTime> {

  public static final Property<String> macAColumn = new Property<>(BoxReachedTime.class,
          "macA");

  public static final Property<Long> timestampColumn = new Property<>(BoxReachedTime.class,
          "timestamp");

  /**
   * Lists the columns in table order, macA then timestamp.
   */
  public static final IProperty[] allColumns = {
          macAColumn,timestampColumn};

  public BoxReachedTime_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final boolean exists(BoxReachedTime model, DatabaseWrapper wrapper) {
    // Counts the rows matching the macA clause, so a model is treated as stored as soon as its mac
    // address is present, whatever its timestamp.
    return SQLite.selectCountOf()
            .from(BoxReachedTime.class)
            .where(getPrimaryConditionClause(model))
            .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BoxReachedTime model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(macAColumn.eq(model.getMacA()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BoxReachedTime model) {
    model.setMacA(cursor.getStringOrDefault("macA"));
    // The column named timestamp fills the model's reachedTime field.
    model.setReachedTime(cursor.getLongOrDefault("timestamp"));
  }

  @Override
  public final BoxReachedTime newInstance() {
    return new BoxReachedTime();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `BoxReachedTime`(`macA`,`timestamp`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // macA is a TEXT primary key, so each mac address can hold at most one reached time.
    return "CREATE TABLE IF NOT EXISTS `BoxReachedTime`(`macA` TEXT, `timestamp` INTEGER, PRIMARY KEY(`macA`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BoxReachedTime` WHERE `macA`=?";
  }

  @Override
  public final String getTableName() {
    return "`BoxReachedTime`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BoxReachedTime` SET `macA`=?,`timestamp`=? WHERE `macA`=?";
  }

  @Override
  public final Class<BoxReachedTime> getModelClass() {
    return BoxReachedTime.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BoxReachedTime model) {

    // A null macA is bound as SQL NULL. In SQLite, `=` never matches NULL, so deleting such a
    // model removes no row.
    statement.bindStringOrNull(1, model.getMacA());
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, BoxReachedTime model, int start) {
    // With start 0, macA takes slot 1 and the long reachedTime takes slot 2, following the insert
    // column list.
    statement.bindStringOrNull(start + 1,model.getMacA());
    statement.bindLong(start + 2,model.getReachedTime());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BoxReachedTime model) {
    statement.bindStringOrNull(1, model.getMacA());
    statement.bindLong(2, model.getReachedTime());
    // Slot 3 repeats the key. For macA "x" the statement is SET macA='x', timestamp=… WHERE
    // macA='x', so the key is left as it was.
    statement.bindStringOrNull(3, model.getMacA());
  }
}
