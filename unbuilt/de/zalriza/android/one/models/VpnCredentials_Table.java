/*
 * A DBFlow adapter for VpnCredentials that maps its fields to nine TEXT columns whose primary key
 * is mMacA, taken from the model's macAddress. Several columns carry other names: host for
 * serverAddress, identifier for ipSecIdentifier, pre_shared_key for ipSecPreSharedKey, name for
 * connectionName and username for user. The user and password values go through the
 * SecureStringTypeConverter obtained in the constructor, both when binding statements and when
 * loading from a cursor. The SQL strings and the bind methods share one column order, so all of
 * them must change together.
 */
package de.zalriza.android.one.models;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import de.zalriza.android.one.database.converter.SecureStringTypeConverter;

/**
 * This is generated code. Please do not modify
 */
@SuppressWarnings("rawtypes")
public final class VpnCredentials_Table extends ModelAdapter<VpnCredentials> {
    /**
     * This key column holds model.macAddress; the update WHERE, the delete query and q all match
     * on it.
     */
    public static final Property<String> macAProperty =
            new Property<>(VpnCredentials.class, "mMacA");
    public static final Property<String> hostProperty =
            new Property<>(VpnCredentials.class, "host");
    public static final Property<String> identifierProperty =
            new Property<>(VpnCredentials.class, "identifier");
    public static final Property<String> preSharedKeyProperty =
            new Property<>(VpnCredentials.class, "pre_shared_key");
    public static final Property<String> nameProperty =
            new Property<>(VpnCredentials.class, "name");
    /**
     * Its converter getter casts what FlowManager.g returns for the table to this adapter class
     * and hands back its secureStringConverter field.
     */
    public static final TypeConvertedProperty<String, SecureString> usernameProperty =
            new TypeConvertedProperty<String, SecureString>(VpnCredentials.class, "username", true,
                    new TypeConvertedProperty.TypeConverterGetter() {
                        @Override
                        public TypeConverter a(Class<?> table) {
                            return ((VpnCredentials_Table) FlowManager.g(table)).secureStringConverter;
                        }
                    });
    public static final TypeConvertedProperty<String, SecureString> passwordProperty =
            new TypeConvertedProperty<String, SecureString>(VpnCredentials.class, "password", true,
                    new TypeConvertedProperty.TypeConverterGetter() {
                        @Override
                        public TypeConverter a(Class<?> table) {
                            return ((VpnCredentials_Table) FlowManager.g(table)).secureStringConverter;
                        }
                    });
    public static final Property<String> ipProperty =
            new Property<>(VpnCredentials.class, "ip");
    public static final Property<String> netmaskProperty =
            new Property<>(VpnCredentials.class, "netmask");
    /**
     * Obtained once in the constructor and shared by both type-converted properties and by the
     * bind and load methods.
     */
    private final SecureStringTypeConverter secureStringConverter;

    public VpnCredentials_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The cast throws ClassCastException if the holder registers a different converter type
        // for SecureString.
        secureStringConverter = (SecureStringTypeConverter) holder.getTypeConverterForClass(SecureString.class);
    }

    @Override
    public final Class<VpnCredentials> n() {
        return VpnCredentials.class;
    }

    @Override
    public final String c() {
        return "`VpnCredentials`";
    }

    @Override
    public final String V() {
        // Nine placeholders that h fills at start 0, in the same order as allProperties.
        return "INSERT INTO `VpnCredentials`(`mMacA`,`host`,`identifier`,`pre_shared_key`,`name`,`username`,`password`,`ip`,`netmask`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String i0() {
        // Ten placeholders: the nine SET columns, then mMacA again for WHERE, which g binds at
        // position 10.
        return "UPDATE `VpnCredentials` SET `mMacA`=?,`host`=?,`identifier`=?,`pre_shared_key`=?,`name`=?,`username`=?,`password`=?,`ip`=?,`netmask`=? WHERE `mMacA`=?";
    }

    @Override
    public final void a(DatabaseStatement statement, final VpnCredentials model) {
        // Binds only the key, matching the single placeholder of the delete query in Z.
        statement.f(1, model.macAddress);
    }

    @Override
    public final void h(DatabaseStatement statement, final VpnCredentials model,
                        final int start) {
        // Positions run from start+1 to start+9. The user and password are converted only when
        // non-null; otherwise null is bound directly.
        statement.f(start + 1, model.macAddress);
        statement.f(start + 2, model.serverAddress);
        statement.f(start + 3, model.ipSecIdentifier);
        statement.f(start + 4, model.ipSecPreSharedKey);
        statement.f(start + 5, model.connectionName);
        final SecureString refuser = model.user;
        statement.f(start + 6, refuser != null ? secureStringConverter.a(refuser) : null);
        final SecureString refpassword = model.password;
        statement.f(start + 7, refpassword != null ? secureStringConverter.a(refpassword) : null);
        statement.f(start + 8, model.ip);
        statement.f(start + 9, model.netmask);
    }

    @Override
    public final void g(DatabaseStatement statement, final VpnCredentials model) {
        statement.f(1, model.macAddress);
        statement.f(2, model.serverAddress);
        statement.f(3, model.ipSecIdentifier);
        statement.f(4, model.ipSecPreSharedKey);
        statement.f(5, model.connectionName);
        final SecureString refuser = model.user;
        statement.f(6, refuser != null ? secureStringConverter.a(refuser) : null);
        final SecureString refpassword = model.password;
        statement.f(7, refpassword != null ? secureStringConverter.a(refpassword) : null);
        statement.f(8, model.ip);
        statement.f(9, model.netmask);
        // The WHERE key is the model's current macAddress.
        statement.f(10, model.macAddress);
    }

    @Override
    public final boolean l(final VpnCredentials model, DatabaseWrapper wrapper) {
        // Builds its condition from q(model) and evaluates it against the given wrapper.
        return SQLite.d().a(VpnCredentials.class).C(q(model)).i(wrapper);
    }

    @Override
    public final void t(FlowCursor cursor, final VpnCredentials model) {
        model.macAddress = cursor.S("mMacA");
        model.serverAddress = cursor.S("host");
        model.ipSecIdentifier = cursor.S("identifier");
        model.ipSecPreSharedKey = cursor.S("pre_shared_key");
        model.connectionName = cursor.S("name");
        // getColumnIndex gives -1 for an absent column. An absent or SQL NULL username still goes
        // through the converter with null rather than leaving the field untouched.
        int index_username = cursor.getColumnIndex("username");
        if (index_username != -1 && !cursor.isNull(index_username)) {
            model.user = secureStringConverter.c(cursor.getString(index_username));
        } else {
            model.user = secureStringConverter.c(null);
        }
        int index_password = cursor.getColumnIndex("password");
        if (index_password != -1 && !cursor.isNull(index_password)) {
            model.password = secureStringConverter.c(cursor.getString(index_password));
        } else {
            model.password = secureStringConverter.c(null);
        }
        model.ip = cursor.S("ip");
        model.netmask = cursor.S("netmask");
    }

    @Override
    public final OperatorGroup q(VpnCredentials model) {
        // The clause has a single condition on mMacA, the only key column.
        OperatorGroup clause = OperatorGroup.B();
        clause.z(macAProperty.c(model.macAddress));
        return clause;
    }

    @Override
    public final VpnCredentials w() {
        return new VpnCredentials();
    }

    @Override
    public final String Z() {
        return "DELETE FROM `VpnCredentials` WHERE `mMacA`=?";
    }

    @Override
    public final String W() {
        // No auto-increment key here, so rows are identified by the mMacA string alone.
        return "CREATE TABLE IF NOT EXISTS `VpnCredentials`(`mMacA` TEXT, `host` TEXT, `identifier` TEXT, `pre_shared_key` TEXT, `name` TEXT, `username` TEXT, `password` TEXT, `ip` TEXT, `netmask` TEXT, PRIMARY KEY(`mMacA`))";
    }

    @Override
    public final IProperty[] M() {
        return allProperties;
    }

    /**
     * This must follow the property fields because static initializers run in text order; its
     * order matches the columns of the insert and update SQL.
     */
    public static final IProperty[] allProperties = {macAProperty, hostProperty, identifierProperty, preSharedKeyProperty, nameProperty, usernameProperty, passwordProperty, ipProperty, netmaskProperty};
}
