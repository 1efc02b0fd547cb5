/*
 * Maps Tam objects to and from rows of the Tams SQLite table for DBFlow, whose primary key
 * combines tam_index and mac_a. The static Property constants and allProperties name the seven
 * columns in the order that the SQL strings and bind methods also follow. Every bind method stores
 * a null name or MAC as an empty string, so mac_a is never written as SQL NULL. loadFromCursor
 * uses the same empty-string default on the way back.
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

public final class Tam_Table extends ModelAdapter<Tam> {
   public static final Property<Integer> tamIndexColumn;
   public static final Property<String> nameColumn;
   public static final Property<String> macAColumn;
   public static final Property<Boolean> displayColumn;
   public static final Property<Boolean> enabledColumn;
   public static final Property<Long> capacityColumn;
   public static final Property<Long> updatedAtColumn;
   /**
    * Holds the seven properties in the column order of getCreationQuery.
    */
   public static final IProperty[] allProperties;

   public Tam_Table(DatabaseDefinition holder) {
      super(holder);
   }

   @Override
   public final boolean exists(Tam model, DatabaseWrapper wrapper) {
      // True when a row with the model's index and MAC pair is already stored.
      return SQLite.selectCountOf().from(Tam.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
   }

   @Override
   public final OperatorGroup getPrimaryConditionClause(Tam model) {
      // Both key columns are joined with AND, so a match needs the index and the MAC to be equal
      // at the same time; the same index under another MAC is a different row.
      OperatorGroup clause = OperatorGroup.clause();
      clause.and(tamIndexColumn.eq(model.getIndex()));
      clause.and(macAColumn.eq(model.getMacAddress()));
      return clause;
   }

   /**
    * Reads by column name; missing or NULL values fall back to 0 for numbers, "" for text and
    * false for flags.
    */
   @Override
   public final void loadFromCursor(FlowCursor cursor, Tam model) {
      // A missing or NULL tam_index becomes 0.
      model.setIndex(cursor.getIntOrDefault("tam_index"));
      // The "" default mirrors the binds, which write "" for a null name or MAC, so a value read
      // back round-trips unchanged.
      model.setName(cursor.getStringOrDefault("name", ""));
      model.setMacA(cursor.getStringOrDefault("mac_a", ""));
      int columnIndex = cursor.getColumnIndex("display");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setDisplay(cursor.getBoolean(columnIndex));
      } else {
         model.setDisplay(false);
      }

      columnIndex = cursor.getColumnIndex("enabled");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setActive(cursor.getBoolean(columnIndex));
      } else {
         model.setActive(false);
      }

      // Both long columns become 0 when missing or NULL.
      model.setCapacity(cursor.getLongOrDefault("capacity"));
      model.setUpdatedAt(cursor.getLongOrDefault("updated_at"));
   }

   @Override
   public final Tam newInstance() {
      return new Tam();
   }

   @Override
   public final String getCompiledStatementQuery() {
      // The placeholders are filled by bindToInsertValues at start+1 to start+7, so this list and
      // those offsets must change together.
      return "INSERT INTO `Tams`(`tam_index`,`name`,`mac_a`,`display`,`enabled`,`capacity`,`updated_at`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final String getCreationQuery() {
      // The composite key allows the same tam_index under different mac_a values, and the reverse.
      return "CREATE TABLE IF NOT EXISTS `Tams`(`tam_index` INTEGER, `name` TEXT, `mac_a` TEXT, `display` INTEGER, `enabled` INTEGER, `capacity` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`tam_index`, `mac_a`))";
   }

   @Override
   public final String getDeleteStatementQuery() {
      // The two placeholders take the index first and then the MAC, the order
      // bindToDeleteStatement uses.
      return "DELETE FROM `Tams` WHERE `tam_index`=? AND `mac_a`=?";
   }

   @Override
   public final String getTableName() {
      return "`Tams`";
   }

   @Override
   public final String getUpdateStatementQuery() {
      return "UPDATE `Tams` SET `tam_index`=?,`name`=?,`mac_a`=?,`display`=?,`enabled`=?,`capacity`=?,`updated_at`=? WHERE `tam_index`=? AND `mac_a`=?";
   }

   @Override
   public final Class<Tam> getModelClass() {
      return Tam.class;
   }

   /**
    * Substitutes "" for a null MAC exactly as the insert does, so the delete still matches a row
    * that was stored with an empty MAC.
    */
   @Override
   public final void bindToDeleteStatement(DatabaseStatement statement, Tam model) {
      statement.bindLong(1, model.getIndex());
      if(model.getMacAddress() != null) {
         statement.bindString(2, model.getMacAddress());
      } else {
         statement.bindString(2, "");
      }

   }

   /**
    * With start = 0 this fills placeholders 1 to 7. Text values fall back to "", flags are stored
    * as 1 or 0, and long values are bound unchanged.
    */
   @Override
   public final void bindToInsertValues(DatabaseStatement statement, Tam model, int start) {
      statement.bindLong(start + 1, model.getIndex());
      if(model.getName() != null) {
         statement.bindString(start + 2, model.getName());
      } else {
         statement.bindString(start + 2, "");
      }

      if(model.getMacAddress() != null) {
         statement.bindString(start + 3, model.getMacAddress());
      } else {
         statement.bindString(start + 3, "");
      }

      statement.bindLong(start + 4, model.isRecording()?1L:0L);
      statement.bindLong(start + 5, model.isEnabled()?1L:0L);
      statement.bindLong(start + 6, model.getSequence());
      statement.bindLong(start + 7, model.getUpdatedAt());
   }

   /**
    * Placeholders 1 to 7 are the SET values and 8 to 9 the WHERE key. The key is bound with the
    * same "" substitution as the insert so that it finds the stored row.
    */
   @Override
   public final void bindToUpdateStatement(DatabaseStatement statement, Tam model) {
      statement.bindLong(1, model.getIndex());
      if(model.getName() != null) {
         statement.bindString(2, model.getName());
      } else {
         statement.bindString(2, "");
      }

      if(model.getMacAddress() != null) {
         statement.bindString(3, model.getMacAddress());
      } else {
         statement.bindString(3, "");
      }

      statement.bindLong(4, model.isRecording()?1L:0L);
      statement.bindLong(5, model.isEnabled()?1L:0L);
      statement.bindLong(6, model.getSequence());
      statement.bindLong(7, model.getUpdatedAt());
      statement.bindLong(8, model.getIndex());
      if(model.getMacAddress() != null) {
         statement.bindString(9, model.getMacAddress());
      } else {
         statement.bindString(9, "");
      }

   }

   static {
      // These column names must match the SQL strings and loadFromCursor, because queries built
      // from the properties use them directly.
      tamIndexColumn = new Property(Tam.class, "tam_index");
      nameColumn = new Property(Tam.class, "name");
      macAColumn = new Property(Tam.class, "mac_a");
      displayColumn = new Property(Tam.class, "display");
      enabledColumn = new Property(Tam.class, "enabled");
      capacityColumn = new Property(Tam.class, "capacity");
      updatedAtColumn = new Property(Tam.class, "updated_at");
      // The array order matches the column order of the table definition.
      IProperty[] properties = new IProperty[]{tamIndexColumn, nameColumn, macAColumn, displayColumn, enabledColumn, capacityColumn, updatedAtColumn};
      allProperties = properties;
   }
}
