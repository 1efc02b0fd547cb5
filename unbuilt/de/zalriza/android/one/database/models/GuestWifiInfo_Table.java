package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;
import C7.c_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import w7.h_2;

import app.converter.SecureStringConverter;

/**
 * Adapter that maps GuestWifiInfo to the `GuestWifiInfo` table. Rows are identified only by the
 * `mMacA` column, which is the primary key.
 */
public final class GuestWifiInfo_Table extends f_2<GuestWifiInfo> {
    public static final b_2<String> macAProperty;
    public static final a_2[] allProperties;
    public static final b_2<String> encryptionProperty;
    public static final b_2<Boolean> isEnabledProperty;
    public static final c_2<String, SecureString> passwordProperty;
    public static final b_2<String> ssidProperty;
    private final SecureStringConverter typeConverter;

    static {
        macAProperty = new b_2<String>(GuestWifiInfo.class, "mMacA");
        isEnabledProperty = new b_2<Boolean>(GuestWifiInfo.class, "is_enabled");
        ssidProperty = new b_2<String>(GuestWifiInfo.class, "ssid");
        encryptionProperty = new b_2<String>(GuestWifiInfo.class, "encryption");
        // The password is a SecureString in the model but TEXT in the table. A static initializer
        // cannot reach the instance field, so the converter is looked up on each call through the
        // adapter registered for the model class.
        passwordProperty = new c_2<String, SecureString>(GuestWifiInfo.class, "password", true, new c_2.a_2() {
            @Override
            public h_2 a(Class<?> modelClass) {
                return GuestWifiInfo_Table.getTypeConverter((GuestWifiInfo_Table) FlowManager.g(modelClass));
            }
        });
        // The order here matches the column order of the INSERT and CREATE statements below.
        allProperties = new a_2[]{macAProperty, isEnabledProperty, ssidProperty, encryptionProperty, GuestWifiInfo_Table.passwordProperty};
    }

    public GuestWifiInfo_Table(final DatabaseHolder holder, final DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The cast throws ClassCastException if the holder has a different converter type
        // registered for SecureString.
        this.typeConverter = (SecureStringConverter) holder.getTypeConverterForClass(SecureString.class);
    }

    // Gives the password property access to the converter of the registered adapter.
    static SecureStringConverter getTypeConverter(final GuestWifiInfo_Table guestWifiInfo_Table) {
        return guestWifiInfo_Table.typeConverter;
    }

    /**
     * Binds the UPDATE from i0(). Indices 1 to 5 are the SET values in column order, and index 6
     * is the WHERE key. Reordering the columns in i0() means renumbering these.
     */
    @Override
    public final void b(g_2 databaseStatement, GuestWifiInfo guestWifiInfo) {
        databaseStatement.x(1, guestWifiInfo.macAddress);
        databaseStatement.f(2, guestWifiInfo.isEnabled() ? 1 : 0);
        databaseStatement.x(3, guestWifiInfo.ssid);
        databaseStatement.x(4, guestWifiInfo.encryption);
        SecureString password = guestWifiInfo.password;
        String passwordValue;
        // A null password is stored as SQL NULL and never reaches the converter.
        if (password != null) {
            passwordValue = this.typeConverter.a(password);
        } else {
            passwordValue = null;
        }
        databaseStatement.x(5, passwordValue);
        // The key is bound again for the WHERE clause. Because SET `mMacA` gets the same value, an
        // update never moves a row to another key.
        databaseStatement.x(6, guestWifiInfo.macAddress);
    }

    /**
     * Checks whether a row exists by primary key, using the condition built in n().
     */
    @Override
    public final boolean i(GuestWifiInfo guestWifiInfo, i_2 databaseWrapper) {
        return p_2.d().a(GuestWifiInfo.class).z(this.n(guestWifiInfo)).l(databaseWrapper);
    }

    @Override
    public final m_2 n(GuestWifiInfo guestWifiInfo) {
        m_2 condition = m_2.v();
        condition.t(GuestWifiInfo_Table.macAProperty.d(guestWifiInfo.macAddress));
        return condition;
    }

    /**
     * Fills an existing instance from the current cursor row. Missing or NULL columns get fixed
     * fallbacks instead of being left untouched.
     */
    @Override
    public final void s(j_2 flowCursor, GuestWifiInfo guestWifiInfo) {
        guestWifiInfo.macAddress = flowCursor.Y("mMacA");
        int columnIndex = flowCursor.getColumnIndex("is_enabled");
        if (columnIndex != -1 && !flowCursor.isNull(columnIndex)) {
            guestWifiInfo.setEnabled(flowCursor.O0(columnIndex));
        } else {
            guestWifiInfo.setEnabled(false);
        }
        guestWifiInfo.ssid = flowCursor.Y("ssid");
        guestWifiInfo.encryption = flowCursor.Y("encryption");
        final int columnIndex2 = flowCursor.getColumnIndex("password");
        // A missing or NULL password still goes through the converter with null, so the converter
        // decides what an absent password becomes in the model.
        if (columnIndex2 == -1 || flowCursor.isNull(columnIndex2)) {
            guestWifiInfo.password = this.typeConverter.c(null);
            return;
        }
        guestWifiInfo.password = this.typeConverter.c(flowCursor.getString(columnIndex2));
    }

    @Override
    public final GuestWifiInfo v() {
        return new GuestWifiInfo();
    }

    @Override
    public final String V() {
        return "INSERT INTO `GuestWifiInfo`(`mMacA`,`is_enabled`,`ssid`,`encryption`,`password`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String W() {
        return "CREATE TABLE IF NOT EXISTS `GuestWifiInfo`(`mMacA` TEXT, `is_enabled` INTEGER, `ssid` TEXT, `encryption` TEXT, `password` TEXT, PRIMARY KEY(`mMacA`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `GuestWifiInfo` WHERE `mMacA`=?";
    }

    @Override
    public final String d() {
        return "`GuestWifiInfo`";
    }

    @Override
    public final String i0() {
        return "UPDATE `GuestWifiInfo` SET `mMacA`=?,`is_enabled`=?,`ssid`=?,`encryption`=?,`password`=? WHERE `mMacA`=?";
    }

    @Override
    public final Class<GuestWifiInfo> k() {
        return GuestWifiInfo.class;
    }

    /**
     * Binds the single placeholder of the DELETE in Z().
     */
    @Override
    public final void e(g_2 databaseStatement, GuestWifiInfo guestWifiInfo) {
        databaseStatement.x(1, guestWifiInfo.macAddress);
    }

    /**
     * Binds the five INSERT placeholders of V() after the given offset. For example, offset 0
     * fills indices 1 to 5.
     */
    @Override
    public final void a(g_2 databaseStatement, GuestWifiInfo guestWifiInfo, int offset) {
        databaseStatement.x(offset + 1, guestWifiInfo.macAddress);
        databaseStatement.f(offset + 2, guestWifiInfo.isEnabled() ? 1 : 0);
        databaseStatement.x(offset + 3, guestWifiInfo.ssid);
        databaseStatement.x(offset + 4, guestWifiInfo.encryption);
        final SecureString password = guestWifiInfo.password;
        String passwordValue;
        if (password != null) {
            passwordValue = this.typeConverter.a(password);
        } else {
            passwordValue = null;
        }
        databaseStatement.x(offset + 5, passwordValue);
    }
}
