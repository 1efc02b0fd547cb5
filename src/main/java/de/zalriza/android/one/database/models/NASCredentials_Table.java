/*
 * Maps NASCredentials objects to the NASCredentials DBFlow table, with one row per `mMacA` key
 * holding a user name and a password. Both credential columns hold text produced by a
 * SecureStringConverter. The constructor takes it from the DatabaseHolder, and the bind and load
 * methods share it; the two static credential properties reach the same converter through the
 * registered adapter. Writing converts each non-null SecureString to its stored text and binds a
 * null one as SQL NULL. Loading passes the stored text, or null for a missing or NULL column, back
 * through the converter. The bind methods follow the column order of the INSERT and UPDATE
 * strings, so any change must be made to both together.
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

public final class NASCredentials_Table extends ModelAdapter<NASCredentials> {
    /**
     * Key handle; the model's macAddress field is stored in the `mMacA` column.
     */
    public static final Property<String> macAProperty;
    public static final IProperty[] allProperties;
    public static final TypeConvertedProperty<String, SecureString> passwordProperty;
    /**
     * User and password are both SecureString on the model side and text in the database,
     * converted by the same adapter converter.
     */
    public static final TypeConvertedProperty<String, SecureString> userProperty;
    private final SecureStringConverter typeConverter;

    static {
        macAProperty = new Property<String>(NASCredentials.class, "mMacA");
        // The getter fetches the adapter registered for the model class and reads its converter;
        // the cast throws ClassCastException if that adapter is not this class.
        userProperty = new TypeConvertedProperty<String, SecureString>(NASCredentials.class, "nas_credentials_user", true, new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> modelClass) {
                return NASCredentials_Table.getTypeConverter((NASCredentials_Table) FlowManager.getModelAdapter(modelClass));
            }
        });
        // Same lookup as the user property, so both credentials always use one converter instance.
        passwordProperty = new TypeConvertedProperty<String, SecureString>(NASCredentials.class, "nas_credentials_password", true, new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> modelClass) {
                return NASCredentials_Table.getTypeConverter((NASCredentials_Table) FlowManager.getModelAdapter(modelClass));
            }
        });
        // Order matches the INSERT and CREATE column order: key, user, password.
        allProperties = new IProperty[]{NASCredentials_Table.macAProperty, NASCredentials_Table.userProperty, NASCredentials_Table.passwordProperty};
    }

    public NASCredentials_Table(final DatabaseHolder holder, final DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The holder returns the converter registered for SecureString; the cast requires it to be
        // a SecureStringConverter.
        this.typeConverter = (SecureStringConverter) holder.getTypeConverterForClass(SecureString.class);
    }

    // Gives the credential properties access to the converter of the registered adapter.
    static SecureStringConverter getTypeConverter(final NASCredentials_Table nasCredentials_Table) {
        return nasCredentials_Table.typeConverter;
    }

    /**
     * Binds the UPDATE of getUpdateStatementQuery(). Indices 1 to 3 are the SET values in column order, and index 4
     * repeats the key for the WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(final DatabaseStatement databaseStatement, final NASCredentials nasCredentials) {
        databaseStatement.bindStringOrNull(1, nasCredentials.macAddress);
        // Each credential is converted only when non-null; a null user or password is bound as SQL
        // NULL without calling the converter.
        final SecureString user = nasCredentials.userField;
        String passwordValue = null;
        String userValue;
        if (user != null) {
            userValue = this.typeConverter.getDBValue(user);
        } else {
            userValue = null;
        }
        databaseStatement.bindStringOrNull(2, userValue);
        final SecureString password = nasCredentials.passwordField;
        if (password != null) {
            passwordValue = this.typeConverter.getDBValue(password);
        }
        databaseStatement.bindStringOrNull(3, passwordValue);
        databaseStatement.bindStringOrNull(4, nasCredentials.macAddress);
    }

    @Override
    public final boolean exists(final NASCredentials nasCredentials, final DatabaseWrapper databaseWrapper) {
        // Counts rows whose `mMacA` equals the model's macAddress, and yields true when a matching
        // row is found.
        return SQLite.selectCountOf().from(NASCredentials.class).where(this.getPrimaryConditionClause(nasCredentials)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(final NASCredentials nasCredentials) {
        final OperatorGroup condition = OperatorGroup.clause();
        // `mMacA` is the only key column, so this single equality identifies the row.
        condition.and(NASCredentials_Table.macAProperty.eq(nasCredentials.macAddress));
        return condition;
    }

    @Override
    public final void loadFromCursor(final FlowCursor flowCursor, final NASCredentials nasCredentials) {
        // Loads as null when `mMacA` is missing or NULL.
        nasCredentials.macAddress = flowCursor.getStringOrDefault("mMacA");
        int columnIndex = flowCursor.getColumnIndex("nas_credentials_user");
        // A missing or NULL user column still goes through the converter, with null, so the
        // converter decides the model value for an absent user.
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            nasCredentials.userField = this.typeConverter.getModelValue(null);
        }
        else {
            nasCredentials.userField = this.typeConverter.getModelValue(flowCursor.getString(columnIndex));
        }
        columnIndex = flowCursor.getColumnIndex("nas_credentials_password");
        // The password column follows the same rule as the user column above.
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            nasCredentials.passwordField = this.typeConverter.getModelValue(null);
            return;
        }
        nasCredentials.passwordField = this.typeConverter.getModelValue(flowCursor.getString(columnIndex));
    }

    @Override
    public final NASCredentials newInstance() {
        return new NASCredentials();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `NASCredentials`(`mMacA`,`nas_credentials_user`,`nas_credentials_password`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The key is plain TEXT with no auto-increment, so the model needs its macAddress set
        // before it is inserted.
        return "CREATE TABLE IF NOT EXISTS `NASCredentials`(`mMacA` TEXT, `nas_credentials_user` TEXT, `nas_credentials_password` TEXT, PRIMARY KEY(`mMacA`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `NASCredentials` WHERE `mMacA`=?";
    }

    @Override
    public final String getTableName() {
        return "`NASCredentials`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `NASCredentials` SET `mMacA`=?,`nas_credentials_user`=?,`nas_credentials_password`=? WHERE `mMacA`=?";
    }

    @Override
    public final Class<NASCredentials> getModelClass() {
        return NASCredentials.class;
    }

    /**
     * Binds the single placeholder of the DELETE in getDeleteStatementQuery().
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, NASCredentials nasCredentials) {
        databaseStatement.bindStringOrNull(1, nasCredentials.macAddress);
    }

    /**
     * Binds the three INSERT placeholders of getCompiledStatementQuery() after the offset. For example, offset 0 fills
     * indices 1 to 3.
     */
    @Override
    public final void bindToInsertValues(final DatabaseStatement databaseStatement, final NASCredentials nasCredentials, final int offset) {
        // Uses the same column order and conversions as indices 1 to 3 of bindToUpdateStatement,
        // shifted by the offset.
        databaseStatement.bindStringOrNull(offset + 1, nasCredentials.macAddress);
        final SecureString user = nasCredentials.userField;
        String passwordValue = null;
        String userValue;
        if (user != null) {
            userValue = this.typeConverter.getDBValue(user);
        } else {
            userValue = null;
        }
        databaseStatement.bindStringOrNull(offset + 2, userValue);
        final SecureString password = nasCredentials.passwordField;
        if (password != null) {
            passwordValue = this.typeConverter.getDBValue(password);
        }
        databaseStatement.bindStringOrNull(offset + 3, passwordValue);
    }
}
