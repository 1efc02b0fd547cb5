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
 * Adapter for NASCredentials, keyed by `mMacA`. The user and the password are both SecureString
 * values stored as TEXT through the same converter.
 */
public final class NASCredentials_Table extends f_2<NASCredentials> {
    public static final b_2<String> macAProperty;
    public static final a_2[] allProperties;
    public static final c_2<String, SecureString> passwordProperty;
    public static final c_2<String, SecureString> userProperty;
    private final SecureStringConverter typeConverter;

    static {
        macAProperty = new b_2<String>(NASCredentials.class, "mMacA");
        // The converter is looked up per call through the adapter registered for the model class,
        // because a static initializer cannot read the instance field.
        userProperty = new c_2<String, SecureString>(NASCredentials.class, "nas_credentials_user", true, new c_2.a_2() {
            @Override
            public h_2 a(Class<?> modelClass) {
                return NASCredentials_Table.getTypeConverter((NASCredentials_Table) FlowManager.g(modelClass));
            }
        });
        passwordProperty = new c_2<String, SecureString>(NASCredentials.class, "nas_credentials_password", true, new c_2.a_2() {
            @Override
            public h_2 a(Class<?> modelClass) {
                return NASCredentials_Table.getTypeConverter((NASCredentials_Table) FlowManager.g(modelClass));
            }
        });
        allProperties = new a_2[]{NASCredentials_Table.macAProperty, NASCredentials_Table.userProperty, NASCredentials_Table.passwordProperty};
    }

    public NASCredentials_Table(final DatabaseHolder holder, final DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The cast throws ClassCastException if the holder returns a different converter type for
        // SecureString.
        this.typeConverter = (SecureStringConverter) holder.getTypeConverterForClass(SecureString.class);
    }

    // Gives the credential properties access to the converter of the registered adapter.
    static SecureStringConverter getTypeConverter(final NASCredentials_Table nasCredentials_Table) {
        return nasCredentials_Table.typeConverter;
    }

    /**
     * Binds the UPDATE of i0(). Indices 1 to 3 are the SET values in column order, and index 4
     * repeats the key for the WHERE clause.
     */
    @Override
    public final void b(final g_2 databaseStatement, final NASCredentials nasCredentials) {
        databaseStatement.x(1, nasCredentials.macAddress);
        final SecureString user = nasCredentials.user;
        // Each null credential is bound as SQL NULL and never reaches the converter.
        String passwordValue = null;
        String userValue;
        if (user != null) {
            userValue = this.typeConverter.a(user);
        } else {
            userValue = null;
        }
        databaseStatement.x(2, userValue);
        final SecureString password = nasCredentials.password;
        if (password != null) {
            passwordValue = this.typeConverter.a(password);
        }
        databaseStatement.x(3, passwordValue);
        databaseStatement.x(4, nasCredentials.macAddress);
    }

    @Override
    public final boolean i(final NASCredentials nasCredentials, final i_2 databaseWrapper) {
        // Checks whether a row exists by `mMacA`, using the condition from n().
        return p_2.d().a(NASCredentials.class).z(this.n(nasCredentials)).l(databaseWrapper);
    }

    @Override
    public final m_2 n(final NASCredentials nasCredentials) {
        final m_2 condition = m_2.v();
        condition.t(NASCredentials_Table.macAProperty.d(nasCredentials.macAddress));
        return condition;
    }

    @Override
    public final void s(final j_2 flowCursor, final NASCredentials nasCredentials) {
        nasCredentials.macAddress = flowCursor.Y("mMacA");
        // A missing or NULL column is still passed to the converter as null, so the converter
        // decides the model value for absent credentials.
        int columnIndex = flowCursor.getColumnIndex("nas_credentials_user");
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            nasCredentials.user = this.typeConverter.c(null);
        }
        else {
            nasCredentials.user = this.typeConverter.c(flowCursor.getString(columnIndex));
        }
        columnIndex = flowCursor.getColumnIndex("nas_credentials_password");
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            nasCredentials.password = this.typeConverter.c(null);
            return;
        }
        nasCredentials.password = this.typeConverter.c(flowCursor.getString(columnIndex));
    }

    @Override
    public final NASCredentials v() {
        return new NASCredentials();
    }

    @Override
    public final String V() {
        return "INSERT INTO `NASCredentials`(`mMacA`,`nas_credentials_user`,`nas_credentials_password`) VALUES (?,?,?)";
    }

    @Override
    public final String W() {
        return "CREATE TABLE IF NOT EXISTS `NASCredentials`(`mMacA` TEXT, `nas_credentials_user` TEXT, `nas_credentials_password` TEXT, PRIMARY KEY(`mMacA`))";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `NASCredentials` WHERE `mMacA`=?";
    }

    @Override
    public final String d() {
        return "`NASCredentials`";
    }

    @Override
    public final String i0() {
        return "UPDATE `NASCredentials` SET `mMacA`=?,`nas_credentials_user`=?,`nas_credentials_password`=? WHERE `mMacA`=?";
    }

    @Override
    public final Class<NASCredentials> k() {
        return NASCredentials.class;
    }

    /**
     * Binds the single placeholder of the DELETE in Z().
     */
    @Override
    public final void e(g_2 databaseStatement, NASCredentials nasCredentials) {
        databaseStatement.x(1, nasCredentials.macAddress);
    }

    /**
     * Binds the three INSERT placeholders of V() after the offset. For example, offset 0 fills
     * indices 1 to 3.
     */
    @Override
    public final void a(final g_2 databaseStatement, final NASCredentials nasCredentials, final int offset) {
        databaseStatement.x(offset + 1, nasCredentials.macAddress);
        final SecureString user = nasCredentials.user;
        String passwordValue = null;
        String userValue;
        if (user != null) {
            userValue = this.typeConverter.a(user);
        } else {
            userValue = null;
        }
        databaseStatement.x(offset + 2, userValue);
        final SecureString password = nasCredentials.password;
        if (password != null) {
            passwordValue = this.typeConverter.a(password);
        }
        databaseStatement.x(offset + 3, passwordValue);
    }
}
