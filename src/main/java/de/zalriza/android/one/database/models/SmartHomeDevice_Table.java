/*
 * Maps SmartHomeDevice objects to and from the SmartHomeDevice table through DBFlow's ModelAdapter
 * hooks. The static Property fields name the 21 columns for typed queries, and the SQL strings fix
 * the column order that the binding methods must follow position by position. Rows are keyed by
 * the text identifier, and a null identifier is replaced by the empty string in lookups, deletes,
 * inserts and updates alike. Six columns hold the integer ids of related models. Loading runs one
 * extra query per non-NULL reference to rebuild each related object, and saveForeignKeys writes
 * those objects before the device row is bound.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Holds no instance fields of its own, so every method reads or writes only the model and
 * statement it is given.
 */
public final class SmartHomeDevice_Table extends ModelAdapter<SmartHomeDevice> {
    /**
     * Typed column handles for building queries, such as identifier.eq(...). The string in each
     * must match the column name in getCreationQuery exactly, and several differ from the model's
     * field names, for example is_present for present and photo_path for roundPhotoPath.
     */
    public static final Property<String> identifier = new Property<>(SmartHomeDevice.class, "identifier");
    public static final Property<Integer> id = new Property<>(SmartHomeDevice.class, "id");
    public static final Property<Integer> isPresent = new Property<>(SmartHomeDevice.class, "is_present");
    public static final Property<Integer> functionBitmask = new Property<>(SmartHomeDevice.class, "function_bitmask");
    public static final Property<String> firmware = new Property<>(SmartHomeDevice.class, "firmware");
    public static final Property<String> manufacturer = new Property<>(SmartHomeDevice.class, "manufacturer");
    public static final Property<String> productName = new Property<>(SmartHomeDevice.class, "product_name");
    public static final Property<String> photoPath = new Property<>(SmartHomeDevice.class, "photo_path");
    public static final Property<String> photoPathRect = new Property<>(SmartHomeDevice.class, "photo_path_rect");
    public static final Property<String> macA = new Property<>(SmartHomeDevice.class, "mac_a");
    public static final Property<Long> updatedAt = new Property<>(SmartHomeDevice.class, "updated_at");
    public static final Property<Boolean> isVisibleInTimeline = new Property<>(SmartHomeDevice.class, "is_visible_in_timeline");
    public static final Property<Integer> position = new Property<>(SmartHomeDevice.class, "position");
    public static final Property<String> name = new Property<>(SmartHomeDevice.class, "name");
    /**
     * These six columns store the id of a related row as an integer rather than the object itself,
     * which is why their Property type is Integer.
     */
    public static final Property<Integer> smartHomeSwitch = new Property<>(SmartHomeDevice.class, "smartHomeSwitch");
    public static final Property<Integer> smartHomePowerMeter = new Property<>(SmartHomeDevice.class, "smartHomePowerMeter");
    public static final Property<Integer> smartHomeTemperature = new Property<>(SmartHomeDevice.class, "smartHomeTemperature");
    public static final Property<Integer> smartHomeHkr = new Property<>(SmartHomeDevice.class, "smartHomeHkr");
    public static final Property<Integer> etsiUnitInfo = new Property<>(SmartHomeDevice.class, "etsiUnitInfo");
    public static final Property<Integer> alert = new Property<>(SmartHomeDevice.class, "alert");
    public static final Property<Boolean> notifyOnChange = new Property<>(SmartHomeDevice.class, "notify_on_change");

    /**
     * Lists the columns in the same order as the INSERT and UPDATE statements, so a new column has
     * to be added here and in those statements together.
     */
    public static final IProperty[] allColumns = {identifier, id, isPresent, functionBitmask, firmware, manufacturer, productName, photoPath, photoPathRect, macA, updatedAt, isVisibleInTimeline, position, name, smartHomeSwitch, smartHomePowerMeter, smartHomeTemperature, smartHomeHkr, etsiUnitInfo, alert, notifyOnChange};

    /**
     * Only passes the database definition on, since this adapter needs no type converters.
     */
    public SmartHomeDevice_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Counts rows that match the primary-key clause. A device counts as existing when a row with
     * the same identifier is stored, or with the empty string when its identifier is null.
     */
    @Override
    public final boolean exists(SmartHomeDevice model, DatabaseWrapper database) {
        return SQLite.selectCountOf().from(SmartHomeDevice.class).where(getPrimaryConditionClause(model)).hasData(database);
    }

    /**
     * Builds the clause identifier = value. Null maps to the empty string here just as it does in
     * the bind methods, so lookups and writes agree on the key for such a model.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(SmartHomeDevice model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(identifier.eq(model.identifier != null ? model.identifier : ""));
        return clause;
    }

    /**
     * Fills the given model from the current cursor row. Columns are looked up by name, so a
     * cursor that lacks a column leaves that field at the cursor's default instead of failing.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, SmartHomeDevice model) {
        // A missing or NULL identifier becomes the empty string, the same value the binders write
        // for a null identifier.
        model.identifier = cursor.getStringOrDefault("identifier", "");
        model.id = cursor.getIntOrDefault("id");
        model.present = cursor.getIntOrDefault("is_present");
        model.functionBitmask = cursor.getIntOrDefault("function_bitmask");
        model.firmware = cursor.getStringOrDefault("firmware");
        model.manufacturer = cursor.getStringOrDefault("manufacturer");
        model.productName = cursor.getStringOrDefault("product_name");
        model.roundPhotoPath = cursor.getStringOrDefault("photo_path");
        model.rectPhotoPath = cursor.getStringOrDefault("photo_path_rect");
        model.macA = cursor.getStringOrDefault("mac_a");
        model.updatedAt = cursor.getLongOrDefault("updated_at");
        // SQLite has no boolean type, so the column holds 1 or 0 as written by the binders. A
        // missing or NULL value loads as false.
        int isVisibleInTimelineIndex = cursor.getColumnIndex("is_visible_in_timeline");
        if(isVisibleInTimelineIndex != -1 && !cursor.isNull(isVisibleInTimelineIndex)) {
            model.visibleInTimeline = cursor.getBoolean(isVisibleInTimelineIndex);
        } else {
            model.visibleInTimeline = false;
        }
        model.position = cursor.getIntOrDefault("position");
        model.name = cursor.getStringOrDefault("name");

        // foreign models are loaded by their stored id
        int smartHomeSwitchIndex = cursor.getColumnIndex("smartHomeSwitch");
        // Each present, non-NULL reference column costs one more query, so loading a single row
        // can run up to six extra selects. A NULL column sets the field to null without querying.
        if (smartHomeSwitchIndex != -1 && !cursor.isNull(smartHomeSwitchIndex)) {
            model.smartHomeSwitch = SQLite.select().from(SHSwitch.class).where().and(SHSwitch_Table.idColumn.eq(cursor.getInt(smartHomeSwitchIndex))).querySingle();
        } else {
            model.smartHomeSwitch = null;
        }

        int smartHomePowerMeterIndex = cursor.getColumnIndex("smartHomePowerMeter");
        if (smartHomePowerMeterIndex != -1 && !cursor.isNull(smartHomePowerMeterIndex)) {
            model.smartHomePowerMeter = SQLite.select().from(SHPowerMeter.class).where().and(SHPowerMeter_Table.idColumn.eq(cursor.getInt(smartHomePowerMeterIndex))).querySingle();
        } else {
            model.smartHomePowerMeter = null;
        }

        int smartHomeTemperatureIndex = cursor.getColumnIndex("smartHomeTemperature");
        if (smartHomeTemperatureIndex != -1 && !cursor.isNull(smartHomeTemperatureIndex)) {
            model.smartHomeTemperature = SQLite.select().from(SHTemperature.class).where().and(SHTemperature_Table.idColumn.eq(cursor.getInt(smartHomeTemperatureIndex))).querySingle();
        } else {
            model.smartHomeTemperature = null;
        }

        int smartHomeHkrIndex = cursor.getColumnIndex("smartHomeHkr");
        if (smartHomeHkrIndex != -1 && !cursor.isNull(smartHomeHkrIndex)) {
            // This lookup uses SHHKR_Table.id, where the other five lookups use idColumn. It still
            // matches on the referenced row's id.
            model.smartHomeHkr = SQLite.select().from(SHHKR.class).where().and(SHHKR_Table.id.eq(cursor.getInt(smartHomeHkrIndex))).querySingle();
        } else {
            model.smartHomeHkr = null;
        }

        int etsiUnitInfoIndex = cursor.getColumnIndex("etsiUnitInfo");
        if (etsiUnitInfoIndex != -1 && !cursor.isNull(etsiUnitInfoIndex)) {
            model.etsiUnitInfo = SQLite.select().from(EtsiUnitInfo.class).where().and(EtsiUnitInfo_Table.idColumn.eq(cursor.getInt(etsiUnitInfoIndex))).querySingle();
        } else {
            model.etsiUnitInfo = null;
        }

        int alertIndex = cursor.getColumnIndex("alert");
        if (alertIndex != -1 && !cursor.isNull(alertIndex)) {
            model.alert = SQLite.select().from(Alert.class).where().and(Alert_Table.idColumn.eq(cursor.getInt(alertIndex))).querySingle();
        } else {
            model.alert = null;
        }

        // This value goes through the model's setter rather than a field. A missing or NULL value
        // loads as false, and the binders write it back as 1 or 0.
        int notifyOnChangeIndex = cursor.getColumnIndex("notify_on_change");
        if (notifyOnChangeIndex != -1 && !cursor.isNull(notifyOnChangeIndex)) {
            model.setNotifyOnChange(cursor.getBoolean(notifyOnChangeIndex));
        } else {
            model.setNotifyOnChange(false);
        }
    }

    /**
     * Gives DBFlow an empty model, which loadFromCursor then fills.
     */
    @Override
    public final SmartHomeDevice newInstance() {
        return new SmartHomeDevice();
    }

    /**
     * Saves each non-null related model in the order switch, power meter, temperature, HKR, ETSI
     * unit info, alert, so the referenced rows are stored before the device row points at them. A
     * null reference is skipped here and later bound as NULL.
     */
    @Override
    public final void saveForeignKeys(SmartHomeDevice model, DatabaseWrapper database) {
        BaseModel smartHomeSwitch = model.smartHomeSwitch;
        if (smartHomeSwitch != null) {
            smartHomeSwitch.save(database);
        }

        BaseModel smartHomePowerMeter = model.smartHomePowerMeter;
        if (smartHomePowerMeter != null) {
            smartHomePowerMeter.save(database);
        }

        BaseModel smartHomeTemperature = model.smartHomeTemperature;
        if (smartHomeTemperature != null) {
            smartHomeTemperature.save(database);
        }

        BaseModel smartHomeHkr = model.smartHomeHkr;
        if (smartHomeHkr != null) {
            smartHomeHkr.save(database);
        }

        BaseModel etsiUnitInfo = model.etsiUnitInfo;
        if (etsiUnitInfo != null) {
            etsiUnitInfo.save(database);
        }

        BaseModel alert = model.alert;
        if (alert != null) {
            alert.save(database);
        }
    }

    /**
     * Names all 21 columns with 21 placeholders. bindToInsertValues fills placeholder n with the
     * n-th column listed here, so the two must change together.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `SmartHomeDevice`(" +
                "`identifier`," +
                "`id`," +
                "`is_present`," +
                "`function_bitmask`," +
                "`firmware`," +
                "`manufacturer`," +
                "`product_name`," +
                "`photo_path`," +
                "`photo_path_rect`," +
                "`mac_a`," +
                "`updated_at`," +
                "`is_visible_in_timeline`," +
                "`position`," +
                "`name`," +
                "`smartHomeSwitch`," +
                "`smartHomePowerMeter`," +
                "`smartHomeTemperature`," +
                "`smartHomeHkr`," +
                "`etsiUnitInfo`," +
                "`alert`," +
                "`notify_on_change`) VALUES (" +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?)";
    }

    /**
     * Creates the table with identifier as the text primary key and six integer columns, each
     * referencing the id column of a related model's table. Those table names come from
     * FlowManager at call time. No cascade is declared, so changes to a referenced row are not
     * carried over to device rows.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `SmartHomeDevice`" +
                "(" +
                "`identifier` TEXT," +
                " `id` INTEGER," +
                " `is_present` INTEGER," +
                " `function_bitmask` INTEGER," +
                " `firmware` TEXT," +
                " `manufacturer` TEXT," +
                " `product_name` TEXT," +
                " `photo_path` TEXT," +
                " `photo_path_rect` TEXT," +
                " `mac_a` TEXT," +
                " `updated_at` INTEGER," +
                " `is_visible_in_timeline` INTEGER," +
                " `position` INTEGER," +
                " `name` TEXT," +
                " `smartHomeSwitch` INTEGER," +
                " `smartHomePowerMeter` INTEGER," +
                " `smartHomeTemperature` INTEGER," +
                " `smartHomeHkr` INTEGER," +
                " `etsiUnitInfo` INTEGER," +
                " `alert` INTEGER," +
                " `notify_on_change` INTEGER," +
                " PRIMARY KEY(`identifier`)," +
                " FOREIGN KEY(`smartHomeSwitch`) REFERENCES " + FlowManager.getTableName(SHSwitch.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION," +
                " FOREIGN KEY(`smartHomePowerMeter`) REFERENCES " + FlowManager.getTableName(SHPowerMeter.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION," +
                " FOREIGN KEY(`smartHomeTemperature`) REFERENCES " + FlowManager.getTableName(SHTemperature.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION," +
                " FOREIGN KEY(`smartHomeHkr`) REFERENCES " + FlowManager.getTableName(SHHKR.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION," +
                " FOREIGN KEY(`etsiUnitInfo`) REFERENCES " + FlowManager.getTableName(EtsiUnitInfo.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION," +
                " FOREIGN KEY(`alert`) REFERENCES " + FlowManager.getTableName(Alert.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION" +
                ");";
    }

    /**
     * Has a single placeholder, which bindToDeleteStatement fills with the identifier.
     */
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SmartHomeDevice` WHERE `identifier`=?";
    }

    @Override
    public final String getTableName() {
        return "`SmartHomeDevice`";
    }

    /**
     * Has 21 SET placeholders in the insert column order, then a 22nd for the WHERE key.
     * bindToUpdateStatement therefore binds the identifier twice, at 1 and at 22.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `SmartHomeDevice` SET `identifier`=?," +
                "`id`=?," +
                "`is_present`=?," +
                "`function_bitmask`=?," +
                "`firmware`=?," +
                "`manufacturer`=?," +
                "`product_name`=?," +
                "`photo_path`=?," +
                "`photo_path_rect`=?," +
                "`mac_a`=?," +
                "`updated_at`=?," +
                "`is_visible_in_timeline`=?," +
                "`position`=?," +
                "`name`=?," +
                "`smartHomeSwitch`=?," +
                "`smartHomePowerMeter`=?," +
                "`smartHomeTemperature`=?," +
                "`smartHomeHkr`=?," +
                "`etsiUnitInfo`=?," +
                "`alert`=?," +
                "`notify_on_change`=? WHERE `identifier`=?";
    }

    @Override
    public final Class<SmartHomeDevice> getModelClass() {
        return SmartHomeDevice.class;
    }

    /**
     * Uses the empty string for a null identifier, the same key that getPrimaryConditionClause
     * builds.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, SmartHomeDevice model) {
        if (model.identifier != null) {
            statement.bindString(1, model.identifier);
        } else {
            statement.bindString(1, "");
        }
    }

    /**
     * Binds all 21 values offset by columnIndexStart. With columnIndexStart 0, identifier lands at
     * 1 and notify_on_change at 21, matching the 21 placeholders of getCompiledStatementQuery.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, SmartHomeDevice model, int columnIndexStart) {
        if (model.identifier != null) {
            statement.bindString(columnIndexStart + 1, model.identifier);
        } else {
            statement.bindString(columnIndexStart + 1, "");
        }

        // The numeric fields are bound with bindLong. The text fields below use bindStringOrNull,
        // so a null string is stored as NULL.
        statement.bindLong(2 + columnIndexStart, model.id);
        statement.bindLong(3 + columnIndexStart, model.present);
        statement.bindLong(4 + columnIndexStart, model.functionBitmask);
        statement.bindStringOrNull(5 + columnIndexStart, model.firmware);
        statement.bindStringOrNull(6 + columnIndexStart, model.manufacturer);
        statement.bindStringOrNull(7 + columnIndexStart, model.productName);
        statement.bindStringOrNull(8 + columnIndexStart, model.roundPhotoPath);
        statement.bindStringOrNull(9 + columnIndexStart, model.rectPhotoPath);
        statement.bindStringOrNull(10 + columnIndexStart, model.macA);
        statement.bindLong(11 + columnIndexStart, model.updatedAt);
        // Stored as 1 or 0, the form that loadFromCursor reads back with getBoolean.
        statement.bindLong(12 + columnIndexStart, model.visibleInTimeline ? 1L : 0L);
        statement.bindLong(13 + columnIndexStart, model.position);
        statement.bindStringOrNull(14 + columnIndexStart, model.name);

        // Only the related model's id is stored. A null reference is written as NULL, which
        // loadFromCursor turns back into a null field.
        if (model.smartHomeSwitch != null) {
            statement.bindLong(15 + columnIndexStart, model.smartHomeSwitch.getId());
        } else {
            statement.bindNull(15 + columnIndexStart);
        }

        if (model.smartHomePowerMeter != null) {
            statement.bindLong(16 + columnIndexStart, model.smartHomePowerMeter.getId());
        } else {
            statement.bindNull(16 + columnIndexStart);
        }

        if (model.smartHomeTemperature != null) {
            statement.bindLong(17 + columnIndexStart, model.smartHomeTemperature.getId());
        } else {
            statement.bindNull(17 + columnIndexStart);
        }

        if (model.smartHomeHkr != null) {
            statement.bindLong(18 + columnIndexStart, model.smartHomeHkr.getId());
        } else {
            statement.bindNull(18 + columnIndexStart);
        }

        if (model.etsiUnitInfo != null) {
            statement.bindLong(19 + columnIndexStart, model.etsiUnitInfo.getId());
        } else {
            statement.bindNull(19 + columnIndexStart);
        }

        if (model.alert != null) {
            statement.bindLong(20 + columnIndexStart, model.alert.getId());
        } else {
            statement.bindNull(20 + columnIndexStart);
        }

        // Uses the same 1/0 encoding as visibleInTimeline, but reads the value through the getter.
        statement.bindLong(21 + columnIndexStart, model.getNotifyOnChange() ? 1L : 0);
    }

    /**
     * Uses the same positions as bindToInsertValues with a fixed start of 0, plus the key again at
     * 22 for the WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, SmartHomeDevice model) {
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
        statement.bindStringOrNull(10,model.macA);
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

        statement.bindLong(21, model.getNotifyOnChange() ? 1L : 0L);

        // primary key for the WHERE clause
        if (model.identifier != null) {
            // Both position 1 and position 22 take the model's current identifier. So an update
            // always targets the row stored under that key and cannot move a row to a new key.
            statement.bindString(22, model.identifier);
        } else {
            statement.bindString(22, "");
        }
    }
}
