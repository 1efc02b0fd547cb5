package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;
import C7.d_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import app.network4.DeviceType;
import app.network4.TaskResult;

/**
 * The key dect_device_id comes from the model. There is no auto-increment column and no insert
 * variant without the key, so the bound key is always the model's own value.
 */
public final class DectDevice_Table extends f_2<DectDevice> {

    public static final b_2<Integer> dectDeviceIdColumn = new b_2<>(DectDevice.class, "dect_device_id");

    public static final d_2<String, DeviceType> dectDeviceTypeColumn = new d_2<>(DectDevice.class, "dect_device_type");

    public static final b_2<String> macAddressTelbeViaColumn = new b_2<>(DectDevice.class, "mac_address_fritz_box");

    public static final b_2<Boolean> isActiveColumn = new b_2<>(DectDevice.class, "is_active");

    public static final b_2<String> modelNameColumn = new b_2<>(DectDevice.class, "model_name");

    public static final b_2<String> deviceNameColumn = new b_2<>(DectDevice.class, "device_name");
    public static final b_2<Boolean> isUpdateAvailableColumn = new b_2<>(DectDevice.class, "is_update_available");
    public static final d_2<String, TaskResult> updateStateColumn = new d_2<>(DectDevice.class, "update_state");

    public static final a_2[] allColumns = {dectDeviceIdColumn, dectDeviceTypeColumn, macAddressTelbeViaColumn, isActiveColumn,
            modelNameColumn, deviceNameColumn, isUpdateAvailableColumn, updateStateColumn};

    public DectDevice_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DectDevice> k() {
        return DectDevice.class;
    }

    @Override
    public final String d() {
        return "`DectDevice`";
    }

    @Override
    public final String V() {
        return
                "INSERT INTO `DectDevice`(`dect_device_id`,`dect_device_type`,`mac_address_fritz_box`,`is_active`,`model_name`,`device_name`,`is_update_available`,`update_state`) VALUES (?,?,?,?,?,?,?,?)"; }

    @Override
    public final String W() {
        return
                "CREATE TABLE IF NOT EXISTS `DectDevice`(`dect_device_id` INTEGER, `dect_device_type` TEXT, `mac_address_fritz_box` TEXT, `is_active` INTEGER, `model_name` TEXT, `device_name` TEXT, `is_update_available` INTEGER, `update_state` TEXT, PRIMARY KEY(`dect_device_id`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `DectDevice` WHERE `dect_device_id`=?";
    }

    @Override
    public final String i0() {
        return
                "UPDATE `DectDevice` SET `dect_device_id`=?,`dect_device_type`=?,`mac_address_fritz_box`=?,`is_active`=?,`model_name`=?,`device_name`=?,`is_update_available`=?,`update_state`=? WHERE `dect_device_id`=?"; }

    @Override
    public final boolean i(DectDevice model, i_2 wrapper) {
        // There is no id guard here, so the existence check always runs a query, even for id 0.
        return p_2.d().a(DectDevice.class).z(n(model)).l(wrapper); }

    @Override
    public final m_2 n(DectDevice model) {
        m_2 clause = m_2.v();
        clause.t(dectDeviceIdColumn.d(model.getDectDeviceId()));
        return clause;
    }

    @Override
    public final void a(g_2 statement, DectDevice model, int start) {
        statement.f(start + 1, model.getDectDeviceId());
        // Enums are stored by name(), and null as SQL NULL. Renaming a constant makes stored rows
        // unreadable for this field, and s() turns such names into null.
        statement.x(start + 2, model.getDeviceClass() != null ? model.getDeviceClass().name() : null);
        statement.x(start + 3, model.getIpAddress());
        // Booleans are stored as 1 or 0.
        statement.f(start + 4, model.isActive() ? 1L : 0L);
        statement.x(start + 5, model.getMacAddress());
        statement.x(start + 6, model.getDisplayName());
        statement.f(start + 7, model.isUpdateAvailable() ? 1L : 0L);
        statement.x(start + 8, model.getUpdateState() != null ? model.getUpdateState().name() : null);
    }

    /**
     * Nine parameters for i0(): eight SET values, then the key again for the WHERE clause.
     */
    @Override
    public final void b(g_2 statement, DectDevice model) {
        statement.f(1, model.getDectDeviceId());
        statement.x(2, model.getDeviceClass() != null ? model.getDeviceClass().name() : null);
        statement.x(3, model.getIpAddress());
        statement.f(4, model.isActive() ? 1L : 0L);
        statement.x(5, model.getMacAddress());
        statement.x(6, model.getDisplayName());
        statement.f(7, model.isUpdateAvailable() ? 1L : 0L);
        statement.x(8, model.getUpdateState() != null ? model.getUpdateState().name() : null);
        statement.f(9, model.getDectDeviceId());
    }

    @Override
    public final void e(g_2 statement, DectDevice model) {
        statement.f(1, model.getDectDeviceId());
    }

    @Override
    public final void s(j_2 cursor, DectDevice model) {
        model.setDectDeviceId(cursor.j("dect_device_id"));
        // A column index of -1 marks a column missing from the cursor.
        int columnIndex = cursor.getColumnIndex("dect_device_type");
        // When the type column is missing or NULL, no setter runs and the model keeps whatever
        // type it already had. An unknown name becomes null.
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            try {
                model.setDectDeviceType(DeviceType.valueOf(cursor.getString(columnIndex)));
            } catch (IllegalArgumentException e) {
                model.setDectDeviceType(null);
            }
        model.setMacAddressTelbeVia(cursor.Y("mac_address_fritz_box"));
        columnIndex = cursor.getColumnIndex("is_active");
        // A missing or NULL flag reads as false.
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            model.setActive(cursor.O0(columnIndex));
        else
            model.setActive(false);
        model.setName(cursor.Y("model_name"));
        model.setDeviceName(cursor.Y("device_name"));
        columnIndex = cursor.getColumnIndex("is_update_available");
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            model.setUpdateAvailable(cursor.O0(columnIndex));
        else
            model.setUpdateAvailable(false);
        columnIndex = cursor.getColumnIndex("update_state");
        // Unlike the device type, update state is reset to null when it is missing, NULL, or not a
        // known TaskResult name.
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
    public final DectDevice v() {
        return new DectDevice();
    }
}
