/*
 * Maps GuestWifiInfo objects to rows of the GuestWifiInfo SQLite table for DBFlow, with the
 * model's macAddress stored in the key column `mMacA`. DBFlow uses the static properties to build
 * typed queries and the SQL strings to prepare statements. The bind methods fill those statements'
 * placeholders from a model, and loadFromCursor copies a result row back into one. The password is
 * stored as text through a SecureStringConverter taken from the DatabaseHolder at construction,
 * and the static password property reaches that same converter through the registered adapter.
 * Each bind method must list its columns in the same order as its matching SQL string.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import app.converter.SecureStringConverter;

public final class GuestWifiInfo_Table extends ModelAdapter<GuestWifiInfo> {
    /**
     * Column handle for typed queries; the model field macAddress lives in the column named
     * `mMacA`, which is also the primary key.
     */
    public static final Property<String> macAProperty;
    /**
     * Lists every column in the same order as the INSERT and CREATE strings below: key, enabled
     * flag, ssid, encryption, password.
     */
    public static final IProperty[] allProperties;
    public static final Property<String> encryptionProperty;
    public static final Property<Boolean> isEnabledProperty;
    /**
     * SecureString on the model side and String in the database; the conversion goes through the
     * getter supplied in the static block.
     */
    public static final TypeConvertedProperty<String, SecureString> passwordProperty;
    public static final Property<String> ssidProperty;
    /**
     * Shared by every bind method and by loadFromCursor, so stored and loaded passwords always
     * pass through the same conversion.
     */
    private final SecureStringConverter typeConverter;

    static {
        macAProperty = new Property<String>(GuestWifiInfo.class, "mMacA");
        isEnabledProperty = new Property<Boolean>(GuestWifiInfo.class, "is_enabled");
        ssidProperty = new Property<String>(GuestWifiInfo.class, "ssid");
        encryptionProperty = new Property<String>(GuestWifiInfo.class, "encryption");
        // The getter fetches the adapter DBFlow has registered for the model class and reads its
        // converter, so the static property needs no converter of its own. It relies on that
        // adapter being this class; any other adapter would make the cast throw
        // ClassCastException.
        passwordProperty = new TypeConvertedProperty<String, SecureString>(GuestWifiInfo.class, "password", true, new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> modelClass) {
                return GuestWifiInfo_Table.getTypeConverter((GuestWifiInfo_Table) FlowManager.getModelAdapter(modelClass));
            }
        });
        allProperties = new IProperty[]{macAProperty, isEnabledProperty, ssidProperty, encryptionProperty, GuestWifiInfo_Table.passwordProperty};
    }

    public GuestWifiInfo_Table(final DatabaseHolder holder, final DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The holder returns whatever converter is registered for SecureString; the cast requires
        // that registration to be a SecureStringConverter.
        this.typeConverter = (SecureStringConverter) holder.getTypeConverterForClass(SecureString.class);
    }

    // Gives the password property access to the converter of the registered adapter.
    static SecureStringConverter getTypeConverter(final GuestWifiInfo_Table guestWifiInfo_Table) {
        return guestWifiInfo_Table.typeConverter;
    }

    /**
     * Binds the UPDATE from getUpdateStatementQuery(). Indices 1 to 5 are the SET values in column order, and index 6
     * is the WHERE key. Reordering the columns in getUpdateStatementQuery() means renumbering these.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, GuestWifiInfo guestWifiInfo) {
        databaseStatement.bindStringOrNull(1, guestWifiInfo.macAddress);
        // Booleans are stored in the INTEGER column as 1 for true and 0 for false.
        databaseStatement.bindLong(2, guestWifiInfo.isEnabled() ? 1 : 0);
        databaseStatement.bindStringOrNull(3, guestWifiInfo.ssid);
        databaseStatement.bindStringOrNull(4, guestWifiInfo.encryption);
        SecureString password = guestWifiInfo.password;
        String passwordValue;
        // A null password is bound as SQL NULL without calling the converter.
        if (password != null) {
            passwordValue = this.typeConverter.getDBValue(password);
        } else {
            passwordValue = null;
        }
        databaseStatement.bindStringOrNull(5, passwordValue);
        // Binding the same macAddress as index 1 means an update rewrites the key with its current
        // value and never moves the row to a different key.
        databaseStatement.bindStringOrNull(6, guestWifiInfo.macAddress);
    }

    @Override
    public final boolean exists(GuestWifiInfo guestWifiInfo, DatabaseWrapper databaseWrapper) {
        // Counts rows whose `mMacA` equals the model's macAddress, and yields true when a matching
        // row is found.
        return SQLite.selectCountOf().from(GuestWifiInfo.class).where(this.getPrimaryConditionClause(guestWifiInfo)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(GuestWifiInfo guestWifiInfo) {
        OperatorGroup condition = OperatorGroup.clause();
        // `mMacA` is the only key column, so this single equality identifies one row for exists
        // and for key lookups.
        condition.and(GuestWifiInfo_Table.macAProperty.eq(guestWifiInfo.macAddress));
        return condition;
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, GuestWifiInfo guestWifiInfo) {
        // getStringOrDefault returns null when the column is missing from the cursor or holds
        // NULL.
        guestWifiInfo.macAddress = flowCursor.getStringOrDefault("mMacA");
        int columnIndex = flowCursor.getColumnIndex("is_enabled");
        // A missing or NULL `is_enabled` loads as disabled instead of failing.
        if (columnIndex != -1 && !flowCursor.isNull(columnIndex)) {
            guestWifiInfo.setEnabled(flowCursor.getBoolean(columnIndex));
        } else {
            guestWifiInfo.setEnabled(false);
        }
        guestWifiInfo.ssid = flowCursor.getStringOrDefault("ssid");
        guestWifiInfo.encryption = flowCursor.getStringOrDefault("encryption");
        final int columnIndex2 = flowCursor.getColumnIndex("password");
        // A missing or NULL password still goes through the converter, with null, so the converter
        // decides the model value for an absent password.
        if (columnIndex2 == -1 || flowCursor.isNull(columnIndex2)) {
            guestWifiInfo.password = this.typeConverter.getModelValue(null);
            return;
        }
        guestWifiInfo.password = this.typeConverter.getModelValue(flowCursor.getString(columnIndex2));
    }

    @Override
    public final GuestWifiInfo newInstance() {
        return new GuestWifiInfo();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `GuestWifiInfo`(`mMacA`,`is_enabled`,`ssid`,`encryption`,`password`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The key is plain TEXT with no auto-increment, so a model needs its macAddress set before
        // it is inserted; a second row with the same key breaks the primary key constraint.
        return "CREATE TABLE IF NOT EXISTS `GuestWifiInfo`(`mMacA` TEXT, `is_enabled` INTEGER, `ssid` TEXT, `encryption` TEXT, `password` TEXT, PRIMARY KEY(`mMacA`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `GuestWifiInfo` WHERE `mMacA`=?";
    }

    @Override
    public final String getTableName() {
        return "`GuestWifiInfo`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `GuestWifiInfo` SET `mMacA`=?,`is_enabled`=?,`ssid`=?,`encryption`=?,`password`=? WHERE `mMacA`=?";
    }

    @Override
    public final Class<GuestWifiInfo> getModelClass() {
        return GuestWifiInfo.class;
    }

    /**
     * Binds the single placeholder of the DELETE in getDeleteStatementQuery().
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, GuestWifiInfo guestWifiInfo) {
        databaseStatement.bindStringOrNull(1, guestWifiInfo.macAddress);
    }

    /**
     * Binds the five INSERT placeholders of getCompiledStatementQuery() after the given offset. For example, offset 0
     * fills indices 1 to 5.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement databaseStatement, GuestWifiInfo guestWifiInfo, int offset) {
        // Uses the same column order and conversions as indices 1 to 5 of bindToUpdateStatement,
        // shifted by the offset.
        databaseStatement.bindStringOrNull(offset + 1, guestWifiInfo.macAddress);
        databaseStatement.bindLong(offset + 2, guestWifiInfo.isEnabled() ? 1 : 0);
        databaseStatement.bindStringOrNull(offset + 3, guestWifiInfo.ssid);
        databaseStatement.bindStringOrNull(offset + 4, guestWifiInfo.encryption);
        final SecureString password = guestWifiInfo.password;
        String passwordValue;
        if (password != null) {
            passwordValue = this.typeConverter.getDBValue(password);
        } else {
            passwordValue = null;
        }
        databaseStatement.bindStringOrNull(offset + 5, passwordValue);
    }
}
