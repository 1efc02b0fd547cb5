/*
 * Maps SmartHomeEvent objects to rows of the SmartHomeEvent table for DBFlow, which calls these
 * overrides to create the table, bind insert, update and delete statements, and fill objects from
 * cursors. Rows are keyed by an auto-incremented integer id. Inserts leave the id out so SQLite
 * assigns it, and the library writes the new key back through updateAutoIncrement. actor_timestamp
 * is stored as a long through the DateConverter that the constructor takes from the
 * DatabaseHolder, and the ACTOR_TIMESTAMP property reaches that same instance through
 * getDateConverter. Booleans are stored as 0 or 1 and read back as false when NULL.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public final class SmartHomeEvent_Table extends ModelAdapter<SmartHomeEvent> {

  public static final Property<String> AIN = new Property<String>(SmartHomeEvent.class, "ain");

  /**
   * The converter getter looks up the registered adapter for the given class and borrows its
   * DateConverter, so queries on this column convert Date values with the same instance the
   * binders use; the cast holds only when the adapter found is a SmartHomeEvent_Table.
   */
  public static final TypeConvertedProperty<Long, Date> ACTOR_TIMESTAMP = new TypeConvertedProperty<Long, Date>(SmartHomeEvent.class, "actor_timestamp", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override public TypeConverter getTypeConverter(Class<?> dbColumnType) {
          return getDateConverter((SmartHomeEvent_Table) FlowManager.getModelAdapter(dbColumnType));
        }
      });

  public static final Property<Integer> ACTOR_STATE = new Property<Integer>(SmartHomeEvent.class, "actor_state");

  public static final Property<String> MACA = new Property<String>(SmartHomeEvent.class, "maca");

  public static final Property<String> NAME = new Property<String>(SmartHomeEvent.class, "name");

  public static final Property<String> PHOTO_PATH = new Property<String>(SmartHomeEvent.class, "photo_path");

  public static final Property<Boolean> IS_GROUP = new Property<Boolean>(SmartHomeEvent.class, "is_group");

  public static final Property<Integer> ID = new Property<Integer>(SmartHomeEvent.class, "id");

  /**
   * Listed in the same order as the columns of the creation and compiled insert queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{AIN,ACTOR_TIMESTAMP,ACTOR_STATE,MACA,NAME,PHOTO_PATH,IS_GROUP,ID};

  private final DateConverter dateConverter;

  static DateConverter getDateConverter(SmartHomeEvent_Table adapter) {
    return adapter.dateConverter;
  }

  public SmartHomeEvent_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the converter registered for Date to be a DateConverter; otherwise
    // construction fails with a ClassCastException.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SmartHomeEvent model) {
    // The seven columns take indexes 1 to 7 and id, the last column of the compiled insert, takes 8.
    bindToInsertValues(statement, model, 0);
    statement.bindLong(8, model.getId());
  }

  /**
   * Indexes 1 to 8 fill the SET list of getUpdateStatementQuery, id included, and 9 fills WHERE
   * id=?; binding the same id at both places keeps the row's key unchanged while locating it.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SmartHomeEvent model) {
    statement.bindStringOrNull(1, model.getAin());
    // A null timestamp is bound as SQL NULL instead of going through the converter.
    statement.bindLongOrNull(2, model.getActorTimestamp() != null ? dateConverter.getDBValue(model.getActorTimestamp()) : null);
    statement.bindLong(3, model.getActorState());
    statement.bindStringOrNull(4, model.getMacA());
    statement.bindStringOrNull(5, model.getName());
    statement.bindStringOrNull(6, model.getPhotoPath());
    statement.bindLong(7, model.isGroup() ? 1L : 0L);
    statement.bindLong(8, model.getId());
    statement.bindLong(9, model.getId());
  }

  @Override
  public final boolean exists(SmartHomeEvent model, DatabaseWrapper wrapper) {
    // A model whose id is still 0 or negative counts as absent without any query; only a positive
    // id leads to a COUNT on the primary-key clause.
    return model.getId() > 0 && SQLite.selectCountOf().from(SmartHomeEvent.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Returns the id the library reads as the auto-increment key; updateAutoIncrement below stores
   * the generated key after an insert, narrowed to int by intValue().
   */
  @Override
  public final Number getAutoIncrementingId(SmartHomeEvent model) {
    return model.getId();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SmartHomeEvent model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SmartHomeEvent model) {
    // getStringOrDefault and getIntOrDefault yield null or 0 when a column is missing from the
    // cursor or holds NULL, so a partial projection leaves those fields empty.
    model.setAin(cursor.getStringOrDefault("ain"));
    int adapterIndex = cursor.getColumnIndex("actor_timestamp");
    // Index -1 means the cursor has no such column; that case and SQL NULL both go to the
    // converter as null.
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      model.setActorTimestamp(dateConverter.getModelValue(cursor.getLong(adapterIndex)));
    } else {
      model.setActorTimestamp(dateConverter.getModelValue(null));
    }

    model.setActorState(cursor.getIntOrDefault("actor_state"));
    model.setMacA(cursor.getStringOrDefault("maca"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setPhotoPath(cursor.getStringOrDefault("photo_path"));
    adapterIndex = cursor.getColumnIndex("is_group");
    // A missing column or NULL reads as false.
    if (adapterIndex != -1 && !cursor.isNull(adapterIndex)) {
      model.setGroup(cursor.getBoolean(adapterIndex));
    } else {
      model.setGroup(false);
    }

    // A NULL or absent id leaves 0, which exists() treats as unsaved.
    model.setId(cursor.getIntOrDefault("id"));
  }

  @Override
  public final com.raizlabs.android.dbflow.structure.cache.ModelCache<SmartHomeEvent, ?> createModelCache() {
    return new com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<SmartHomeEvent>(getCacheSize());
  }

  @Override
  public final SmartHomeEvent newInstance() {
    return new SmartHomeEvent();
  }

  @Override
  public final void updateAutoIncrement(SmartHomeEvent model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike getInsertStatementQuery this lists id, and bindToStatement supplies it at index 8, so
    // a row can be written with the model's own key.
    return "INSERT INTO `SmartHomeEvent`(`ain`,`actor_timestamp`,`actor_state`,`maca`,`name`,`photo_path`,`is_group`,`id`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite hand out increasing keys that are not reused
    // after deletes.
    return "CREATE TABLE IF NOT EXISTS `SmartHomeEvent`(`ain` TEXT, `actor_timestamp` INTEGER, `actor_state` INTEGER, `maca` TEXT, `name` TEXT, `photo_path` TEXT, `is_group` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SmartHomeEvent` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // id is left out so SQLite assigns it; bindToInsertValues fills the seven placeholders.
    return "INSERT INTO `SmartHomeEvent`(`ain`,`actor_timestamp`,`actor_state`,`maca`,`name`,`photo_path`,`is_group`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`SmartHomeEvent`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SmartHomeEvent` SET `ain`=?,`actor_timestamp`=?,`actor_state`=?,`maca`=?,`name`=?,`photo_path`=?,`is_group`=?,`id`=? WHERE `id`=?";
  }

  @Override
  public final Class<SmartHomeEvent> getModelClass() {
    return SmartHomeEvent.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SmartHomeEvent model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, SmartHomeEvent model,
      int start) {
    // start offsets every index so the same binding serves statements whose placeholders begin
    // later; bindToStatement passes 0.
    statement.bindStringOrNull(start + 1, model.getAin());
    statement.bindLongOrNull(start + 2, model.getActorTimestamp() != null ? dateConverter.getDBValue(model.getActorTimestamp()) : null);
    statement.bindLong(start + 3, model.getActorState());
    statement.bindStringOrNull(start + 4, model.getMacA());
    statement.bindStringOrNull(start + 5, model.getName());
    statement.bindStringOrNull(start + 6, model.getPhotoPath());
    statement.bindLong(start + 7, model.isGroup() ? 1L : 0L);
  }
}
