/*
 * Stores AppWidgetAin objects in an `AppWidgetAin` SQLite table keyed by the integer appWidgetId.
 * Each row also holds a text ain, an integer widget_type and a long updated_at. The insert, update
 * and delete strings each pair with a bind method that fills their placeholders in the same column
 * order. exists, delete and update all find a row only by appWidgetId. loadFromCursor copies a row
 * back by column name.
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

public final class AppWidgetAin_Table extends ModelAdapter<AppWidgetAin> {

  public static final Property<Integer> appWidgetIdColumn = new Property<>(AppWidgetAin.class,
          "appWidgetId");

  public static final Property<String> ainColumn = new Property<>(AppWidgetAin.class,
          "ain");

  public static final Property<Integer> widgetTypeColumn = new Property<>(AppWidgetAin.class,
          "widget_type");

  public static final Property<Long> updatedAtColumn = new Property<>(AppWidgetAin.class,
          "updated_at");

  /**
   * Lists the columns in table order; the model field updatedAt maps to the column updated_at.
   */
  public static final IProperty[] allColumns = {
          appWidgetIdColumn,ainColumn,widgetTypeColumn,updatedAtColumn};

  public AppWidgetAin_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final boolean exists(AppWidgetAin model, DatabaseWrapper wrapper) {
    // Finds a row only through the appWidgetId clause, so two models with the same id count as the
    // same row whatever their other fields hold.
    return SQLite.selectCountOf()
            .from(AppWidgetAin.class)
            .where(getPrimaryConditionClause(model))
            .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AppWidgetAin model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(appWidgetIdColumn.eq(model.getAppWidgetId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AppWidgetAin model) {
    model.setAppWidgetId(cursor.getIntOrDefault("appWidgetId"));
    // ain is the only nullable column. It is written with bindStringOrNull, so a null ain is
    // stored as SQL NULL.
    model.setAin(cursor.getStringOrDefault("ain"));
    model.setWidgetType(cursor.getIntOrDefault("widget_type"));
    model.setUpdatedAt(cursor.getLongOrDefault("updated_at"));
  }

  @Override
  public final AppWidgetAin newInstance() {
    return new AppWidgetAin();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `AppWidgetAin`(`appWidgetId`,`ain`,`widget_type`,`updated_at`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AppWidgetAin`(`appWidgetId` INTEGER, `ain` TEXT, `widget_type` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`appWidgetId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AppWidgetAin` WHERE `appWidgetId`=?";
  }

  @Override
  public final String getTableName() {
    return "`AppWidgetAin`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders: four SET values, then the key again in the WHERE clause. They are filled
    // by bindToUpdateStatement in that order.
    return "UPDATE `AppWidgetAin` SET `appWidgetId`=?,`ain`=?,`widget_type`=?,`updated_at`=? WHERE `appWidgetId`=?";
  }

  @Override
  public final Class<AppWidgetAin> getModelClass() {
    return AppWidgetAin.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AppWidgetAin model) {

    statement.bindLong(1, model.getAppWidgetId());
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, AppWidgetAin model, int start) {
    // With start 0 the slots are 1 to 4. The int values for appWidgetId and widgetType are widened
    // to long by bindLong.
    statement.bindLong(start + 1,model.getAppWidgetId());
    statement.bindStringOrNull(start + 2,model.getAin());
    statement.bindLong(start + 3,model.getWidgetType());
    statement.bindLong(start + 4,model.getUpdatedAt());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AppWidgetAin model) {
    statement.bindLong(1, model.getAppWidgetId());
    statement.bindStringOrNull(2, model.getAin());
    statement.bindLong(3, model.getWidgetType());
    statement.bindLong(4, model.getUpdatedAt());
    // Slot 5 repeats the key. For appWidgetId 7 the statement ends with WHERE appWidgetId=7, and
    // SET also writes 7, so the key stays the same.
    statement.bindLong(5, model.getAppWidgetId());
  }
}
