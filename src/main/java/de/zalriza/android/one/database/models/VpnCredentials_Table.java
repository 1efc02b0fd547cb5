/*
 * Maps VpnCredentials objects to and from the `VpnCredentials` SQLite table for DBFlow, keyed on
 * the `mMacA` text column. Insert, update and delete bind model fields into the statements built
 * from the SQL strings below, in the same column order, while loadFromCursor reads them back by
 * column name. Plain text columns store an empty string in place of null, so such a null field
 * reads back as "". The username and password columns pass through a SecureStringConverter that
 * the constructor takes from the DatabaseHolder, and the two type-converted properties reach that
 * same instance through the adapter registered in FlowManager.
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

import app.converter.SecureStringConverter;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * Model adapter for {@link VpnCredentials}
 */
public final class VpnCredentials_Table extends ModelAdapter<VpnCredentials> {
    /**
     * Primary key column.
     */
    public static final Property<String> macAddressProperty = new Property<>(VpnCredentials.class, "mMacA");

    /**
     * Text column `host`, filled from getServerAddress() and read back through setServerAddress().
     */
    public static final Property<String> serverAddressProperty = new Property<>(VpnCredentials.class, "host");

    public static final Property<String> ipSecIdentifierProperty = new Property<>(VpnCredentials.class, "identifier");

    public static final Property<String> ipSecPreSharedKeyProperty = new Property<>(VpnCredentials.class, "pre_shared_key");

    public static final Property<String> nameProperty = new Property<>(VpnCredentials.class, "name");

    /**
     * The getter finds the converter lazily: it asks FlowManager for the adapter of the given
     * model class and casts it to this class, so it works only when that adapter is a
     * VpnCredentials_Table, and it then shares the converter used for binding and loading.
     */
    public static final TypeConvertedProperty<String, SecureString> usernameProperty = new TypeConvertedProperty<>(VpnCredentials.class, "username", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
            return getSecureStringConverter((VpnCredentials_Table) FlowManager.getModelAdapter(modelClass));
        }
    });

    /**
     * Same lazy lookup as usernameProperty, reading the converter held by the registered adapter.
     */
    public static final TypeConvertedProperty<String, SecureString> passwordProperty = new TypeConvertedProperty<>(VpnCredentials.class, "password", true, new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return getSecureStringConverter((VpnCredentials_Table) FlowManager.getModelAdapter(modelClass));
                }
            });

    public static final Property<String> ipProperty = new Property<>(VpnCredentials.class, "ip");

    public static final Property<String> netmaskProperty = new Property<>(VpnCredentials.class, "netmask");

    /**
     * Holds all column properties of a {@link VpnCredentials}.
     */
    public static final IProperty[] allProperties = {
            macAddressProperty,
            serverAddressProperty,
            ipSecIdentifierProperty,
            ipSecPreSharedKeyProperty,
            nameProperty,
            usernameProperty,
            passwordProperty,
            ipProperty,
            netmaskProperty,
    };

    /**
     * Set once in the constructor and used for every username and password value written or read;
     * the cast throws ClassCastException if the holder returns a converter of another type.
     */
    private final SecureStringConverter secureStringConverter;

    public VpnCredentials_Table(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        secureStringConverter = (SecureStringConverter) databaseHolder.getTypeConverterForClass(SecureString.class);
    }

    /**
     * Positions 1 to 9 follow the SET column order of getUpdateStatementQuery() and must stay in
     * step with it.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, VpnCredentials model) {
        // The key may be bound as NULL, whereas the plain text columns below fall back to "".
        statement.bindStringOrNull(1, model.macAddress);

        // A null server address is stored as "" rather than NULL, and loadFromCursor also defaults
        // to "", so null does not survive a round trip; identifier, pre-shared key, name, ip and
        // netmask follow the same pattern.
        if (model.getServerAddress() != null) {
            statement.bindString(2, model.getServerAddress());
        } else {
            statement.bindString(2, "");
        }

        if (model.getIpSecIdentifier() != null) {
            statement.bindString(3, model.getIpSecIdentifier());
        } else {
            statement.bindString(3, "");
        }

        if (model.getIpSecPreSharedKey() != null) {
            statement.bindString(4, model.getIpSecPreSharedKey());
        } else {
            statement.bindString(4, "");
        }

        if (model.getName() != null) {
            statement.bindString(5, model.getName());
        } else {
            statement.bindString(5, "");
        }

        // Credentials go through the converter only when set; a null field binds SQL NULL, not "".
        statement.bindStringOrNull(6, model.userField != null ? secureStringConverter.getDBValue(model.userField) : null);
        statement.bindStringOrNull(7, model.passwordField != null ? secureStringConverter.getDBValue(model.passwordField) : null);

        if (model.getIp() != null) {
            statement.bindString(8, model.getIp());
        } else {
            statement.bindString(8, "");
        }

        if (model.getNetmask() != null) {
            statement.bindString(9, model.getNetmask());
        } else {
            statement.bindString(9, "");
        }

        // The tenth placeholder is the WHERE `mMacA`=? key of the getUpdateStatementQuery() update.
        statement.bindStringOrNull(10, model.macAddress);
    }

    @Override
    public final boolean exists(VpnCredentials model, DatabaseWrapper wrapper) {
        // Counts rows matching the mMacA condition and reports whether there is at least one.
        return SQLite.selectCountOf().from(VpnCredentials.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(VpnCredentials model) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(macAddressProperty.eq(model.macAddress));
        return condition;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, VpnCredentials model) {
        // No fallback value is given here, unlike the columns below.
        model.macAddress = cursor.getStringOrDefault("mMacA");
        model.setServerAddress(cursor.getStringOrDefault("host", ""));
        model.setIpSecIdentifier(cursor.getStringOrDefault("identifier", ""));
        model.setIpSecPreSharedKey(cursor.getStringOrDefault("pre_shared_key", ""));
        model.setName(cursor.getStringOrDefault("name", ""));

        // -1 means the cursor has no username column; both that case and a stored NULL go through
        // getModelValue(null), so the converter decides what an absent credential becomes.
        int columnIndexUser = cursor.getColumnIndex("username");
        if (columnIndexUser != -1 && !cursor.isNull(columnIndexUser)) {
            model.userField = secureStringConverter.getModelValue(cursor.getString(columnIndexUser));
        } else {
            model.userField = secureStringConverter.getModelValue(null);
        }
        int columnIndexPassword = cursor.getColumnIndex("password");
        if (columnIndexPassword != -1 && !cursor.isNull(columnIndexPassword)) {
            model.passwordField = secureStringConverter.getModelValue(cursor.getString(columnIndexPassword));
        } else {
            model.passwordField = secureStringConverter.getModelValue(null);
        }

        model.setIp(cursor.getStringOrDefault("ip", ""));
        model.setNetmask(cursor.getStringOrDefault("netmask", ""));
    }

    @Override
    public final VpnCredentials newInstance() {
        return new VpnCredentials();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Nine placeholders, filled by bindToInsertValues at indices start+1 to start+9 in this
        // column order.
        return "INSERT INTO `VpnCredentials`(`mMacA`,`host`,`identifier`,`pre_shared_key`,`name`,`username`,`password`,`ip`,`netmask`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // mMacA is the only key column, so the table holds at most one row per non-null key value.
        return "CREATE TABLE IF NOT EXISTS `VpnCredentials`(`mMacA` TEXT, `host` TEXT, `identifier` TEXT, `pre_shared_key` TEXT, `name` TEXT, `username` TEXT, `password` TEXT, `ip` TEXT, `netmask` TEXT, PRIMARY KEY(`mMacA`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `VpnCredentials` WHERE `mMacA`=?";
    }

    @Override
    public final String getTableName() {
        return "`VpnCredentials`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // SET includes mMacA itself; bindToUpdateStatement binds the same model value there and in
        // the WHERE placeholder, so the key is rewritten with its current value.
        return "UPDATE `VpnCredentials` SET `mMacA`=?,`host`=?,`identifier`=?,`pre_shared_key`=?,`name`=?,`username`=?,`password`=?,`ip`=?,`netmask`=? WHERE `mMacA`=?";
    }

    @Override
    public final Class<VpnCredentials> getModelClass() {
        return VpnCredentials.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, VpnCredentials model) {
        // Only the key is bound, for the single placeholder of getDeleteStatementQuery().
        statement.bindStringOrNull(1, model.macAddress);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, VpnCredentials model, int start) {
        // start is the offset before the first placeholder; with start 0 the indices 1 to 9 line
        // up with getCompiledStatementQuery().
        statement.bindStringOrNull(start + 1, model.macAddress);

        if (model.getServerAddress() != null) {
            statement.bindString(start + 2, model.getServerAddress());
        } else {
            statement.bindString(start + 2, "");
        }

        if (model.getIpSecIdentifier() != null) {
            statement.bindString(start + 3, model.getIpSecIdentifier());
        } else {
            statement.bindString(start + 3, "");
        }

        if (model.getIpSecPreSharedKey() != null) {
            statement.bindString(start + 4, model.getIpSecPreSharedKey());
        } else {
            statement.bindString(start + 4, "");
        }

        if (model.getName() != null) {
            statement.bindString(start + 5, model.getName());
        } else {
            statement.bindString(start + 5, "");
        }

        // Same null handling as the update path: the converter runs only for non-null credentials,
        // NULL is bound otherwise.
        statement.bindStringOrNull(start + 6, model.userField != null ? secureStringConverter.getDBValue(model.userField) : null);
        statement.bindStringOrNull(start + 7, model.passwordField != null ? secureStringConverter.getDBValue(model.passwordField) : null);

        if (model.getIp() != null) {
            statement.bindString(start + 8, model.getIp());
        } else {
            statement.bindString(start + 8, "");
        }

        if (model.getNetmask() != null) {
            statement.bindString(start + 9, model.getNetmask());
        } else {
            statement.bindString(start + 9, "");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    /**
     * Static so the anonymous TypeConverterGetter instances in the static property fields can
     * reach the private converter of a given adapter instance.
     */
    static SecureStringConverter getSecureStringConverter(VpnCredentials_Table adapter) {
        return adapter.secureStringConverter;
    }
}
