/*
 * Stores BoxMessage objects in a `BoxMessage` SQLite table keyed by the text column mMacA. Two
 * Date fields are stored as INTEGER values through a DateConverter. The adapter gets this
 * converter from the database holder when it is built, and both writing and reading use it. A null
 * mMacA is bound as an empty string on every write path, so insert, update and delete agree on the
 * key they use. The two timestamp properties get their converter at query time from the adapter
 * instance that FlowManager holds for the model class.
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

public final class BoxMessage_Table extends ModelAdapter<BoxMessage> {

  public static final Property<String> macAColumn = new Property<>(BoxMessage.class,
          "mMacA");

  public static final Property<Integer> messageIdColumn = new Property<>(BoxMessage.class,
          "message_id");

  public static final Property<Integer> eventIdColumn = new Property<>(BoxMessage.class,
          "eventId");

  public static final Property<Integer> priorityColumn = new Property<>(BoxMessage.class,
          "priority");

  public static final Property<String> messageColumn = new Property<>(BoxMessage.class,
          "message");

  public static final Property<String> urlColumn = new Property<>(BoxMessage.class,
          "url");

  // The Date converter is looked up from the table adapter registered for the model class.
  public static final TypeConvertedProperty<Long, Date> boxTimestampColumn = new TypeConvertedProperty<>(BoxMessage.class,
          "box_timestamp", true,
          new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> table) {
        // The cast assumes that the adapter registered for the class is a BoxMessage_Table.
        return BoxMessage_Table.getDateConverter((BoxMessage_Table)FlowManager.getInstanceAdapter(table));
      }
  });

  public static final TypeConvertedProperty<Long, Date> gcmReceivedTimestampColumn = new TypeConvertedProperty<>(BoxMessage.class,
          "gcm_received_timestamp", true,
          new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> table) {
        return BoxMessage_Table.getDateConverter((BoxMessage_Table)FlowManager.getInstanceAdapter(table));
      }
  });

  /**
   * Lists the columns in table order. The first column is named mMacA, while the model accessors
   * are getMacA and setMacA.
   */
  public static final IProperty[] allColumns = {
          macAColumn,messageIdColumn,eventIdColumn,priorityColumn,messageColumn,urlColumn,boxTimestampColumn,gcmReceivedTimestampColumn};

  /**
   * Turns a Date into the Long bound to the two timestamp columns, and a read Long back into a
   * Date. It is set once in the constructor.
   */
  private final DateConverter dateConverter;

  /**
   * Gives the property getters above access to the private converter of whichever adapter instance
   * they are handed.
   */
  static DateConverter getDateConverter(BoxMessage_Table adapter) {
    return adapter.dateConverter;
  }

  public BoxMessage_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter registered for Date must be a DateConverter, or this cast throws
    // ClassCastException while the adapter is being built.
    dateConverter = ((DateConverter)holder
        .getTypeConverterForClass(Date.class));
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BoxMessage model) {
    // A null mac address is bound as "". So a model whose macA is null updates the row whose key
    // is the empty string.
    if (model.getMacA() != null) {
      statement.bindString(1, model.getMacA());
    } else {
      statement.bindString(1, "");
    }

    // The three Integer fields are bound as SQL NULL when null, rather than as 0.
    statement.bindNumberOrNull(2, model.getMessageId());
    statement.bindNumberOrNull(3, model.getEventId());
    statement.bindNumberOrNull(4, model.getPriority());
    statement.bindStringOrNull(5, model.getMessage());
    statement.bindStringOrNull(6, model.getUrl());
    // A null Date is bound as NULL and never reaches the converter. Any other Date is bound as the
    // Long the converter returns.
    statement.bindNumberOrNull(7, model.getBoxTimestamp() != null ? dateConverter.getDBValue(model.getBoxTimestamp()) : null);
    statement.bindNumberOrNull(8, model.getGcmReceiveTimestamp() != null ? dateConverter.getDBValue(model.getGcmReceiveTimestamp()) : null);
    // Slot 9 is the WHERE key and follows the same null-to-"" rule as slot 1. The row is therefore
    // located by the key value that is being written.
    if (model.getMacA() != null) {
      statement.bindString(9, model.getMacA());
    } else {
      statement.bindString(9, "");
    }

  }

  @Override
  public final boolean exists(BoxMessage model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
            .from(BoxMessage.class)
            .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BoxMessage model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matches only on mMacA, the table's primary key.
    clause.and(macAColumn.eq(model.getMacA()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BoxMessage model) {
    // Where the column is missing or NULL, mMacA and message get "" and the three integer fields
    // get null. url is read with the cursor's one-argument default.
    model.setMacA(cursor.getStringOrDefault("mMacA", ""));
    model.setMessageId(cursor.getIntOrDefault("message_id", (Integer) null));
    model.setEventId(cursor.getIntOrDefault("eventId", (Integer) null));
    model.setPriority(cursor.getIntOrDefault("priority", (Integer) null));
    model.setMessage(cursor.getStringOrDefault("message", ""));
    model.setUrl(cursor.getStringOrDefault("url"));
    // A missing or NULL column is passed to the converter as null.
    var boxTimestampIndex = cursor.getColumnIndex("box_timestamp");
    if (boxTimestampIndex != -1 && !cursor.isNull(boxTimestampIndex)) {
      // Reads the stored Long and lets the converter build the Date.
      model.setBoxTimestamp(this.dateConverter.getModelValue(cursor.getLong(boxTimestampIndex)));
    } else {
      model.setBoxTimestamp(this.dateConverter.getModelValue((Long) null));
    }


    // Same handling as box_timestamp. The column gcm_received_timestamp fills the model's
    // GcmReceiveTimestamp field.
    var gcmReceivedTimestampIndex = cursor.getColumnIndex("gcm_received_timestamp");
    if (gcmReceivedTimestampIndex != -1 && !cursor.isNull(gcmReceivedTimestampIndex)) {
      model.setGcmReceiveTimestamp(this.dateConverter.getModelValue(cursor.getLong(gcmReceivedTimestampIndex)));
    } else {
      model.setGcmReceiveTimestamp(this.dateConverter.getModelValue((Long) null));
    }

  }

  @Override
  public final BoxMessage newInstance() {
    return new BoxMessage();
  }

  @Override
  public final String getInsertStatementQuery() {
    // The eight placeholders follow this column list and are filled as start+1 to start+8 in
    // bindToInsertValues.
    return "INSERT INTO `BoxMessage`(`mMacA`,`message_id`,`eventId`,`priority`,`message`,`url`,`box_timestamp`,`gcm_received_timestamp`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // mMacA is a TEXT primary key. Both timestamps are declared INTEGER to hold the converter's
    // Long values.
    return "CREATE TABLE IF NOT EXISTS `BoxMessage`(`mMacA` TEXT, `message_id` INTEGER, `eventId` INTEGER, `priority` INTEGER, `message` TEXT, `url` TEXT, `box_timestamp` INTEGER, `gcm_received_timestamp` INTEGER, PRIMARY KEY(`mMacA`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BoxMessage` WHERE `mMacA`=?";
  }

  @Override
  public final String getTableName() {
    return "`BoxMessage`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BoxMessage` SET `mMacA`=?,`message_id`=?,`eventId`=?,`priority`=?,`message`=?,`url`=?,`box_timestamp`=?,`gcm_received_timestamp`=? WHERE `mMacA`=?";
  }

  @Override
  public final Class<BoxMessage> getModelClass() {
    return BoxMessage.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BoxMessage model) {
    // Uses the same null-to-"" rule as insert and update, so a model with a null macA deletes the
    // row whose key is "".
    if (model.getMacA() != null) {
      statement.bindString(1, model.getMacA());
    } else {
      statement.bindString(1, "");
    }

  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, BoxMessage model, int start) {
    // With start 0, the key goes to slot 1. A null key becomes "", the same as in the update and
    // delete bindings.
    if (model.getMacA() != null) {
      statement.bindString(start + 1, model.getMacA());
    } else {
      statement.bindString(start + 1, "");
    }

    statement.bindNumberOrNull(start + 2, model.getMessageId());
    statement.bindNumberOrNull(start + 3, model.getEventId());
    statement.bindNumberOrNull(start + 4, model.getPriority());
    statement.bindStringOrNull(start + 5, model.getMessage());
    statement.bindStringOrNull(start + 6, model.getUrl());
    statement.bindNumberOrNull(start + 7, model.getBoxTimestamp() != null ? dateConverter.getDBValue(model.getBoxTimestamp()) : null);
    // Slot 8 is gcm_received_timestamp and is filled from getGcmReceiveTimestamp. Null is handled
    // the same way as slot 7.
    statement.bindNumberOrNull(start + 8, model.getGcmReceiveTimestamp() != null ? dateConverter.getDBValue(model.getGcmReceiveTimestamp()) : null);
  }
}
