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

import app.converter.SecureStringConverter;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import w7.h_2;

/**
 * Model adapter for {@link VpnCredentials}
 */
public final class VpnCredentials_Table extends f_2<VpnCredentials> {
    /**
     * Primary key column.
     */
    public static final b_2<String> macAddressProperty = new b_2<>(VpnCredentials.class, "mMacA");

    public static final b_2<String> serverAddressProperty = new b_2<>(VpnCredentials.class, "host");

    public static final b_2<String> ipSecIdentifierProperty = new b_2<>(VpnCredentials.class, "identifier");

    public static final b_2<String> ipSecPreSharedKeyProperty = new b_2<>(VpnCredentials.class, "pre_shared_key");

    public static final b_2<String> nameProperty = new b_2<>(VpnCredentials.class, "name");

    /**
     * The cast requires the adapter for the model class to be a VpnCredentials_Table; any other
     * adapter type throws ClassCastException.
     */
    public static final c_2<String, SecureString> usernameProperty = new c_2<>(VpnCredentials.class, "username", true, new c_2.a_2() {
        @Override
        public h_2 a(Class<?> modelClass) {
            return getSecureStringConverter((VpnCredentials_Table) FlowManager.g(modelClass));
        }
    });

    /**
     * This is the same lookup as usernameProperty, so both properties share the one converter held
     * by the table adapter.
     */
    public static final c_2<String, SecureString> passwordProperty = new c_2<>(VpnCredentials.class, "password", true, new c_2.a_2() {
                @Override
                public h_2 a(Class<?> modelClass) {
                    return getSecureStringConverter((VpnCredentials_Table) FlowManager.g(modelClass));
                }
            });

    public static final b_2<String> ipProperty = new b_2<>(VpnCredentials.class, "ip");

    public static final b_2<String> netmaskProperty = new b_2<>(VpnCredentials.class, "netmask");

    /**
     * Holds all column properties of a {@link VpnCredentials}.
     */
    public static final a_2[] allProperties = {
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

    private final SecureStringConverter secureStringConverter;

    public VpnCredentials_Table(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // This throws ClassCastException unless the converter registered for SecureString is a
        // SecureStringConverter.
        secureStringConverter = (SecureStringConverter) databaseHolder.getTypeConverterForClass(SecureString.class);
    }

    @Override
    public final void b(g_2 statement, VpnCredentials model) {
        statement.x(1, model.macAddress);

        // A null text field is written as an empty string, so null and empty end up identical in
        // the row.
        if (model.getServerAddress() != null) {
            statement.s(2, model.getServerAddress());
        } else {
            statement.s(2, "");
        }

        if (model.getIpSecIdentifier() != null) {
            statement.s(3, model.getIpSecIdentifier());
        } else {
            statement.s(3, "");
        }

        if (model.getIpSecPreSharedKey() != null) {
            statement.s(4, model.getIpSecPreSharedKey());
        } else {
            statement.s(4, "");
        }

        if (model.getName() != null) {
            statement.s(5, model.getName());
        } else {
            statement.s(5, "");
        }

        // Unlike the text columns, a null user or password stays null and is not turned into an
        // empty string.
        statement.x(6, model.user != null ? secureStringConverter.a(model.user) : null);
        statement.x(7, model.password != null ? secureStringConverter.a(model.password) : null);

        if (model.getIp() != null) {
            statement.s(8, model.getIp());
        } else {
            statement.s(8, "");
        }

        if (model.getNetmask() != null) {
            statement.s(9, model.getNetmask());
        } else {
            statement.s(9, "");
        }

        // The tenth placeholder is the WHERE `mMacA`=? key of the i0() update.
        statement.x(10, model.macAddress);
    }

    @Override
    public final boolean i(VpnCredentials model, i_2 wrapper) {
        // Existence is checked with the primary-key condition from n(), so only macAddress
        // matters.
        return p_2.d().a(VpnCredentials.class).z(n(model)).l(wrapper);
    }

    @Override
    public final m_2 n(VpnCredentials model) {
        m_2 condition = m_2.v();
        condition.t(macAddressProperty.d(model.macAddress));
        return condition;
    }

    @Override
    public final void s(j_2 cursor, VpnCredentials model) {
        model.macAddress = cursor.Y("mMacA");
        model.setServerAddress(cursor.f0("host", ""));
        model.setIpSecIdentifier(cursor.f0("identifier", ""));
        model.setIpSecPreSharedKey(cursor.f0("pre_shared_key", ""));
        model.setName(cursor.f0("name", ""));

        // A missing column or SQL NULL still goes through the converter, with null. The user is
        // therefore always set to whatever the converter returns, never left at its previous
        // value.
        int columnIndexUser = cursor.getColumnIndex("username");
        if (columnIndexUser != -1 && !cursor.isNull(columnIndexUser)) {
            model.user = secureStringConverter.c(cursor.getString(columnIndexUser));
        } else {
            model.user = secureStringConverter.c(null);
        }
        int columnIndexPassword = cursor.getColumnIndex("password");
        if (columnIndexPassword != -1 && !cursor.isNull(columnIndexPassword)) {
            model.password = secureStringConverter.c(cursor.getString(columnIndexPassword));
        } else {
            model.password = secureStringConverter.c(null);
        }

        model.setIp(cursor.f0("ip", ""));
        model.setNetmask(cursor.f0("netmask", ""));
    }

    @Override
    public final VpnCredentials v() {
        return new VpnCredentials();
    }

    @Override
    public final String V() {
        return "INSERT INTO `VpnCredentials`(`mMacA`,`host`,`identifier`,`pre_shared_key`,`name`,`username`,`password`,`ip`,`netmask`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String W() {
        return "CREATE TABLE IF NOT EXISTS `VpnCredentials`(`mMacA` TEXT, `host` TEXT, `identifier` TEXT, `pre_shared_key` TEXT, `name` TEXT, `username` TEXT, `password` TEXT, `ip` TEXT, `netmask` TEXT, PRIMARY KEY(`mMacA`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `VpnCredentials` WHERE `mMacA`=?";
    }

    @Override
    public final String d() {
        return "`VpnCredentials`";
    }

    @Override
    public final String i0() {
        return "UPDATE `VpnCredentials` SET `mMacA`=?,`host`=?,`identifier`=?,`pre_shared_key`=?,`name`=?,`username`=?,`password`=?,`ip`=?,`netmask`=? WHERE `mMacA`=?";
    }

    @Override
    public final Class<VpnCredentials> k() {
        return VpnCredentials.class;
    }

    @Override
    public final void e(g_2 statement, VpnCredentials model) {
        statement.x(1, model.macAddress);
    }

    @Override
    public final void a(g_2 statement, VpnCredentials model, int start) {
        statement.x(start + 1, model.macAddress);

        if (model.getServerAddress() != null) {
            statement.s(start + 2, model.getServerAddress());
        } else {
            statement.s(start + 2, "");
        }

        if (model.getIpSecIdentifier() != null) {
            statement.s(start + 3, model.getIpSecIdentifier());
        } else {
            statement.s(start + 3, "");
        }

        if (model.getIpSecPreSharedKey() != null) {
            statement.s(start + 4, model.getIpSecPreSharedKey());
        } else {
            statement.s(start + 4, "");
        }

        if (model.getName() != null) {
            statement.s(start + 5, model.getName());
        } else {
            statement.s(start + 5, "");
        }

        statement.x(start + 6, model.user != null ? secureStringConverter.a(model.user) : null);
        statement.x(start + 7, model.password != null ? secureStringConverter.a(model.password) : null);

        if (model.getIp() != null) {
            statement.s(start + 8, model.getIp());
        } else {
            statement.s(start + 8, "");
        }

        if (model.getNetmask() != null) {
            statement.s(start + 9, model.getNetmask());
        } else {
            statement.s(start + 9, "");
        }
    }

    static SecureStringConverter getSecureStringConverter(VpnCredentials_Table adapter) {
        return adapter.secureStringConverter;
    }
}
