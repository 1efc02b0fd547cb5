/*
 * Maps DectDevice objects to the DectDevice table, keyed by dect_device_id, which the caller sets
 * rather than SQLite. Inserts, updates and deletes bind model getters by position into fixed SQL
 * strings, while loadFromCursor reads each column by name and pushes it through the model's
 * setters. The two enum-backed columns are stored as constant names and the two boolean columns as
 * 1 or 0, with matching conversions on the way back. The insert and update binds repeat the same
 * eight getters in the same order, so a column change must be made in both and in the SQL strings.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import app.network4.DeviceType;
import app.network4.TaskResult;

public final class DectDevice_Table extends ModelAdapter<DectDevice> {

    public static final Property<Integer> dectDeviceIdColumn = new Property<>(DectDevice.class, "dect_device_id");

    /**
     * Stored as the DeviceType constant's name() text, so renaming a constant makes older rows
     * load with no valid type.
     */
    public static final WrapperProperty<String, DeviceType> dectDeviceTypeColumn = new WrapperProperty<>(DectDevice.class, "dect_device_type");

    public static final Property<String> macAddressTelbeViaColumn = new Property<>(DectDevice.class, "mac_address_fritz_box");

    public static final Property<Boolean> isActiveColumn = new Property<>(DectDevice.class, "is_active");

    public static final Property<String> modelNameColumn = new Property<>(DectDevice.class, "model_name");

    public static final Property<String> deviceNameColumn = new Property<>(DectDevice.class, "device_name");
    public static final Property<Boolean> isUpdateAvailableColumn = new Property<>(DectDevice.class, "is_update_available");
    public static final WrapperProperty<String, TaskResult> updateStateColumn = new WrapperProperty<>(DectDevice.class, "update_state");

    /**
     * Same order as the column list in getCompiledStatementQuery() and the positions used by
     * bindToInsertValues.
     */
    public static final IProperty[] allColumns = {dectDeviceIdColumn, dectDeviceTypeColumn, macAddressTelbeViaColumn, isActiveColumn,
            modelNameColumn, deviceNameColumn, isUpdateAvailableColumn, updateStateColumn};

    public DectDevice_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DectDevice> getModelClass() {
        return DectDevice.class;
    }

    @Override
    public final String getTableName() {
        return "`DectDevice`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return
                "INSERT INTO `DectDevice`(`dect_device_id`,`dect_device_type`,`mac_address_fritz_box`,`is_active`,`model_name`,`device_name`,`is_update_available`,`update_state`) VALUES (?,?,?,?,?,?,?,?)"; }

    @Override
    public final String getCreationQuery() {
        return
                "CREATE TABLE IF NOT EXISTS `DectDevice`(`dect_device_id` INTEGER, `dect_device_type` TEXT, `mac_address_fritz_box` TEXT, `is_active` INTEGER, `model_name` TEXT, `device_name` TEXT, `is_update_available` INTEGER, `update_state` TEXT, PRIMARY KEY(`dect_device_id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DectDevice` WHERE `dect_device_id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return
                "UPDATE `DectDevice` SET `dect_device_id`=?,`dect_device_type`=?,`mac_address_fritz_box`=?,`is_active`=?,`model_name`=?,`device_name`=?,`is_update_available`=?,`update_state`=? WHERE `dect_device_id`=?"; }

    @Override
    public final boolean exists(DectDevice model, DatabaseWrapper wrapper) {
        // No id guard here: a key of 0 is queried like any other, because the key is not generated
        // by SQLite.
        return SQLite.selectCountOf().from(DectDevice.class).where(getPrimaryConditionClause(model)).hasData(wrapper); }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DectDevice model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(dectDeviceIdColumn.eq(model.getDectDeviceId()));
        return clause;
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, DectDevice model, int start) {
        // Positions start+1 to start+8 follow the compiled insert's column order. The type column
        // gets getDeviceClass()'s name, the third column getIpAddress(), the fifth getMacAddress()
        // and the sixth getDisplayName().
        statement.bindLong(start + 1, model.getDectDeviceId());
        statement.bindStringOrNull(start + 2, model.getDeviceClass() != null ? model.getDeviceClass().name() : null);
        statement.bindStringOrNull(start + 3, model.getIpAddress());
        // Booleans become 1L or 0L; loadFromCursor reads them back with getBoolean.
        statement.bindLong(start + 4, model.isActive() ? 1L : 0L);
        statement.bindStringOrNull(start + 5, model.getMacAddress());
        statement.bindStringOrNull(start + 6, model.getDisplayName());
        statement.bindLong(start + 7, model.isUpdateAvailable() ? 1L : 0L);
        statement.bindStringOrNull(start + 8, model.getUpdateState() != null ? model.getUpdateState().name() : null);
    }

    /**
     * Nine parameters for getUpdateStatementQuery(): eight SET values, then the key again for the WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DectDevice model) {
        statement.bindLong(1, model.getDectDeviceId());
        statement.bindStringOrNull(2, model.getDeviceClass() != null ? model.getDeviceClass().name() : null);
        statement.bindStringOrNull(3, model.getIpAddress());
        statement.bindLong(4, model.isActive() ? 1L : 0L);
        statement.bindStringOrNull(5, model.getMacAddress());
        statement.bindStringOrNull(6, model.getDisplayName());
        statement.bindLong(7, model.isUpdateAvailable() ? 1L : 0L);
        statement.bindStringOrNull(8, model.getUpdateState() != null ? model.getUpdateState().name() : null);
        statement.bindLong(9, model.getDectDeviceId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DectDevice model) {
        statement.bindLong(1, model.getDectDeviceId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DectDevice model) {
        // getIntOrDefault yields 0 when the key column is missing or NULL.
        model.setDectDeviceId(cursor.getIntOrDefault("dect_device_id"));
        int columnIndex = cursor.getColumnIndex("dect_device_type");
        // Text that is not a DeviceType constant, such as a renamed one, makes valueOf throw
        // IllegalArgumentException. That exception is caught so the row still loads with a null
        // type. A NULL column skips the setter entirely, leaving the field as newInstance()
        // created it.
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            try {
                model.setDectDeviceType(DeviceType.valueOf(cursor.getString(columnIndex)));
            } catch (IllegalArgumentException e) {
                model.setDectDeviceType(null);
            }
        model.setMacAddressTelbeVia(cursor.getStringOrDefault("mac_address_fritz_box"));
        columnIndex = cursor.getColumnIndex("is_active");
        // A NULL or absent is_active falls back to false, and is_update_available below does the
        // same.
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            model.setActive(cursor.getBoolean(columnIndex));
        else
            model.setActive(false);
        model.setName(cursor.getStringOrDefault("model_name"));
        model.setDeviceName(cursor.getStringOrDefault("device_name"));
        columnIndex = cursor.getColumnIndex("is_update_available");
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            model.setUpdateAvailable(cursor.getBoolean(columnIndex));
        else
            model.setUpdateAvailable(false);
        columnIndex = cursor.getColumnIndex("update_state");
        // Unlike the type column, a NULL update_state explicitly sets null, and an unknown
        // constant name is mapped to null as well.
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            try {
                model.setUpdateState(TaskResult.valueOf(cursor.getString(columnIndex)));
            } catch (IllegalArgumentException e) {
                model.setUpdateState(null);
            }
        else
            model.setUpdateState(null);
    }

    @Override
    public final DectDevice newInstance() {
        return new DectDevice();
    }
}
