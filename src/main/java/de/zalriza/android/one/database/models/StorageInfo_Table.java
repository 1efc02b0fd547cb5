/*
 * Maps StorageInfo objects to and from rows of the StorageInfo SQLite table for DBFlow, with the
 * maca text column as primary key. The static block defines one Property per column plus
 * allProperties, and the SQL strings and bind methods all use the same seven-column order. Writes
 * read the model's getters and store booleans as 1 or 0. loadFromCursor reads columns by name and
 * falls back to false, null or 0 when a column is missing or NULL.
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

public final class StorageInfo_Table extends ModelAdapter<StorageInfo> {
   public static final Property<String> macAColumn;
   public static final Property<Boolean> ftpEnabledColumn;
   public static final Property<String> ftpStatusColumn;
   public static final Property<Boolean> smbEnabledColumn;
   public static final Property<Boolean> ftpWanEnabledColumn;
   public static final Property<Boolean> ftpWanSslOnlyColumn;
   public static final Property<Integer> ftpWanPortColumn;
   /**
    * Holds the seven properties in the column order of getCreationQuery.
    */
   public static final IProperty[] allProperties;

   public StorageInfo_Table(DatabaseDefinition holder) {
      super(holder);
   }

   /**
    * True when a row whose maca equals the model's key is already stored.
    */
   @Override
   public final boolean exists(StorageInfo model, DatabaseWrapper wrapper) {
      return SQLite.selectCountOf().from(StorageInfo.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
   }

   @Override
   public final OperatorGroup getPrimaryConditionClause(StorageInfo model) {
      OperatorGroup clause = OperatorGroup.clause();
      clause.and(macAColumn.eq(model.macAddressField));
      return clause;
   }

   /**
    * Reads by column name, so a cursor with other or fewer columns still loads. Each flag column
    * that is missing or NULL is treated as false.
    */
   @Override
   public final void loadFromCursor(FlowCursor cursor, StorageInfo model) {
      model.macAddressField = cursor.getStringOrDefault("maca");
      int columnIndex = cursor.getColumnIndex("ftp_enabled");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setMounted(cursor.getBoolean(columnIndex));
      } else {
         model.setMounted(false);
      }

      // The status becomes null when the column is missing or NULL, because no default is given.
      model.setFtpStatus(cursor.getStringOrDefault("ftp_status"));
      columnIndex = cursor.getColumnIndex("smb_enabled");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setSmbEnable(cursor.getBoolean(columnIndex));
      } else {
         model.setSmbEnable(false);
      }

      columnIndex = cursor.getColumnIndex("ftp_wan_enabled");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setAvailable(cursor.getBoolean(columnIndex));
      } else {
         model.setAvailable(false);
      }

      columnIndex = cursor.getColumnIndex("ftp_wan_ssl_only");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setFtpWANSSLOnly(cursor.getBoolean(columnIndex));
      } else {
         model.setFtpWANSSLOnly(false);
      }

      // A missing or NULL port becomes 0 through getIntOrDefault.
      model.setFtpWANPort(cursor.getIntOrDefault("ftp_wan_port"));
   }

   @Override
   public final StorageInfo newInstance() {
      return new StorageInfo();
   }

   @Override
   public final String getCompiledStatementQuery() {
      // The seven placeholders are filled by bindToInsertValues at start+1 to start+7, so this
      // column list and those offsets must stay in step.
      return "INSERT INTO `StorageInfo`(`maca`,`ftp_enabled`,`ftp_status`,`smb_enabled`,`ftp_wan_enabled`,`ftp_wan_ssl_only`,`ftp_wan_port`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final String getCreationQuery() {
      // The table declares no foreign keys, so rows here are not removed when related tables
      // change.
      return "CREATE TABLE IF NOT EXISTS `StorageInfo`(`maca` TEXT, `ftp_enabled` INTEGER, `ftp_status` TEXT, `smb_enabled` INTEGER, `ftp_wan_enabled` INTEGER, `ftp_wan_ssl_only` INTEGER, `ftp_wan_port` INTEGER, PRIMARY KEY(`maca`))";
   }

   @Override
   public final String getDeleteStatementQuery() {
      // Its one placeholder takes the key from bindToDeleteStatement.
      return "DELETE FROM `StorageInfo` WHERE `maca`=?";
   }

   @Override
   public final String getTableName() {
      return "`StorageInfo`";
   }

   @Override
   public final String getUpdateStatementQuery() {
      // Its eighth placeholder is the WHERE key, bound after the seven SET values.
      return "UPDATE `StorageInfo` SET `maca`=?,`ftp_enabled`=?,`ftp_status`=?,`smb_enabled`=?,`ftp_wan_enabled`=?,`ftp_wan_ssl_only`=?,`ftp_wan_port`=? WHERE `maca`=?";
   }

   @Override
   public final Class<StorageInfo> getModelClass() {
      return StorageInfo.class;
   }

   @Override
   public final void bindToDeleteStatement(DatabaseStatement statement, StorageInfo model) {
      statement.bindStringOrNull(1, model.macAddressField);
   }

   /**
    * With start = 0, this fills placeholders 1 to 7 in the same order as the INSERT column list.
    * Boolean getters are stored as 1 or 0.
    */
   @Override
   public final void bindToInsertValues(DatabaseStatement statement, StorageInfo model, int start) {
      statement.bindStringOrNull(start + 1, model.macAddressField);
      statement.bindLong(start + 2, model.isMounted()?1L:0L);
      statement.bindStringOrNull(start + 3, model.getFtpStatus());
      statement.bindLong(start + 4, model.isSmbEnable()?1L:0L);
      statement.bindLong(start + 5, model.isAvailable()?1L:0L);
      statement.bindLong(start + 6, model.isFtpWANSSLOnly()?1L:0L);
      statement.bindLong(start + 7, model.getTotalCapacity());
   }

   /**
    * Binds the seven SET values in column order and then the key again as the eighth, WHERE
    * placeholder, so the update targets the row that holds the model's current maca.
    */
   @Override
   public final void bindToUpdateStatement(DatabaseStatement statement, StorageInfo model) {
      statement.bindStringOrNull(1, model.macAddressField);
      statement.bindLong(2, model.isMounted()?1L:0L);
      statement.bindStringOrNull(3, model.getFtpStatus());
      statement.bindLong(4, model.isSmbEnable()?1L:0L);
      statement.bindLong(5, model.isAvailable()?1L:0L);
      statement.bindLong(6, model.isFtpWANSSLOnly()?1L:0L);
      statement.bindLong(7, model.getTotalCapacity());
      statement.bindStringOrNull(8, model.macAddressField);
   }

   static {
      // These column names must match the SQL strings and loadFromCursor, because queries built
      // from the properties use them directly.
      macAColumn = new Property(StorageInfo.class, "maca");
      ftpEnabledColumn = new Property(StorageInfo.class, "ftp_enabled");
      ftpStatusColumn = new Property(StorageInfo.class, "ftp_status");
      smbEnabledColumn = new Property(StorageInfo.class, "smb_enabled");
      ftpWanEnabledColumn = new Property(StorageInfo.class, "ftp_wan_enabled");
      ftpWanSslOnlyColumn = new Property(StorageInfo.class, "ftp_wan_ssl_only");
      ftpWanPortColumn = new Property(StorageInfo.class, "ftp_wan_port");
      // The array order matches the column order of the table definition.
      IProperty[] properties = new IProperty[]{macAColumn, ftpEnabledColumn, ftpStatusColumn, smbEnabledColumn, ftpWanEnabledColumn, ftpWanSslOnlyColumn, ftpWanPortColumn};
      allProperties = properties;
   }
}
