/*
 * Maps CallForwarding objects to and from rows of the CallForwarding SQLite table for the DBFlow
 * model adapter framework. The static Property fields name each column for building queries, while
 * the instance methods bind model getters to statement placeholders in a fixed column order and
 * read cursor columns back through setters. A row is identified by the pair of id and mac_a, and
 * the primary-key clause, the delete statement and the WHERE part of the update statement all use
 * that pair. The phonebook_exists column holds an integer that is converted to and from a Boolean
 * by the BooleanConverter the constructor takes from the database holder.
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

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public final class CallForwarding_Table extends ModelAdapter<CallForwarding> {
    public static final Property<Integer> id = new Property<>(CallForwarding.class, "id");
    public static final Property<String> macA = new Property<>(CallForwarding.class, "mac_a");
    public static final Property<Integer> enable = new Property<>(CallForwarding.class, "enable");
    public static final Property<String> type = new Property<>(CallForwarding.class, "type");
    public static final Property<String> number = new Property<>(CallForwarding.class, "number");
    public static final Property<String> deflectiontonumber = new Property<>(CallForwarding.class, "deflection_to_number");
    public static final Property<String> mode = new Property<>(CallForwarding.class, "mode");
    public static final Property<String> outgoing = new Property<>(CallForwarding.class, "outgoing");
    public static final Property<String> phonebookid = new Property<>(CallForwarding.class, "phonebook_id");
    public static final Property<String> phonebookname = new Property<>(CallForwarding.class, "phonebook_name");
    /**
     * The getter fetches the registered adapter for the model class when a query needs it and
     * returns that adapter's converter, so Boolean values in where-clauses on this property are
     * converted the same way as in the binding methods; the cast expects the adapter to be a
     * CallForwarding_Table.
     */
    public static final TypeConvertedProperty<Integer, Boolean> phonebookexists = new TypeConvertedProperty<>(CallForwarding.class, "phonebook_exists", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> objClass) {
            return CallForwarding_Table.getConverter((CallForwarding_Table) FlowManager.getModelAdapter(objClass));
        }
    });
    /**
     * The order matches the column order of the creation, insert and update queries.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, macA, enable, type, number, deflectiontonumber, mode, outgoing, phonebookid, phonebookname, phonebookexists};
    /**
     * Set once in the constructor and used for phonebook_exists when binding and when loading.
     */
    private final BooleanConverter converter;

    static BooleanConverter getConverter(CallForwarding_Table cls) {
        return cls.converter;
    }

    public CallForwarding_Table(DatabaseHolder holder, DatabaseDefinition config) {
        super(config);
        this.converter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
    }

    /**
     * Fills the 13 placeholders of getUpdateStatementQuery. Positions 1 to 11 are the SET values
     * in column order, and 12 and 13 repeat id and MAC address for the WHERE clause. The position
     * decides the column, not the getter name: for example, getCallerName fills
     * deflection_to_number and getDescription fills outgoing.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CallForwarding model) {
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getMacAddress());
        statement.bindLong(3, model.getState());
        statement.bindStringOrNull(4, model.getType());
        statement.bindStringOrNull(5, model.getNumber());
        statement.bindStringOrNull(6, model.getCallerName());
        statement.bindStringOrNull(7, model.getMode());
        statement.bindStringOrNull(8, model.getDescription());
        statement.bindStringOrNull(9, model.getTarget());
        statement.bindStringOrNull(10, model.getDisplayName());
        // A null activated value is stored as SQL NULL. Otherwise the converter turns the Boolean
        // into the integer that is stored, 1 for true and 0 for false.
        statement.bindNumberOrNull(11, model.getActivated() != null ? this.converter.getDBValue(model.getActivated()) : null);
        statement.bindLong(12, model.getId());
        statement.bindStringOrNull(13, model.getMacAddress());
    }

    /**
     * Runs a SELECT COUNT restricted by the composite-key clause and reports whether any row
     * matched.
     */
    @Override
    public final boolean exists(CallForwarding model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(CallForwarding.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CallForwarding model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        clause.and(macA.eq(model.getMacAddress()));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CallForwarding model) {
        model.setId(cursor.getIntOrDefault("id"));
        model.setMacA(cursor.getStringOrDefault("mac_a"));
        model.setState(cursor.getIntOrDefault("enable"));
        model.setType(cursor.getStringOrDefault("type"));
        model.setNumber(cursor.getStringOrDefault("number"));
        model.setDisplayNumber(cursor.getStringOrDefault("deflection_to_number"));
        model.setMode(cursor.getStringOrDefault("mode"));
        model.setOutGoing(cursor.getStringOrDefault("outgoing"));
        model.setPhonebookId(cursor.getStringOrDefault("phonebook_id"));
        model.setPhonebookName(cursor.getStringOrDefault("phonebook_name"));
        int index_phonebookexists = cursor.getColumnIndex("phonebook_exists");
        // A missing column (index -1) and a NULL value are handled the same way: null goes to the
        // converter, and the model receives whatever the converter returns for null.
        if (index_phonebookexists == -1 || cursor.isNull(index_phonebookexists)) {
            model.setPhonebookExisting(this.converter.getModelValue(null));
        } else {
            model.setPhonebookExisting(this.converter.getModelValue(cursor.getInt(index_phonebookexists)));
        }
    }

    @Override
    public final CallForwarding newInstance() {
        return new CallForwarding();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Names all eleven columns, including id, because id is part of the composite key and
        // comes from the model.
        return "INSERT INTO `CallForwarding`(`id`,`mac_a`,`enable`,`type`,`number`,`deflection_to_number`,`mode`,`outgoing`,`phonebook_id`,`phonebook_name`,`phonebook_exists`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table as it is. PRIMARY KEY(id, mac_a) lets two rows
        // share an id as long as their mac_a values differ.
        return "CREATE TABLE IF NOT EXISTS `CallForwarding`(`id` INTEGER, `mac_a` TEXT, `enable` INTEGER, `type` TEXT, `number` TEXT, `deflection_to_number` TEXT, `mode` TEXT, `outgoing` TEXT, `phonebook_id` TEXT, `phonebook_name` TEXT, `phonebook_exists` INTEGER, PRIMARY KEY(`id`, `mac_a`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CallForwarding` WHERE `id`=? AND `mac_a`=?";
    }

    @Override
    public final String getTableName() {
        return "`CallForwarding`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The key columns are also SET, using the same model values as the WHERE part, so an
        // update keeps the row's key unchanged.
        return "UPDATE `CallForwarding` SET `id`=?,`mac_a`=?,`enable`=?,`type`=?,`number`=?,`deflection_to_number`=?,`mode`=?,`outgoing`=?,`phonebook_id`=?,`phonebook_name`=?,`phonebook_exists`=? WHERE `id`=? AND `mac_a`=?";
    }

    @Override
    public final Class<CallForwarding> getModelClass() {
        return CallForwarding.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CallForwarding model) {
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getMacAddress());
    }

    /**
     * Placeholders are offset by start. With start 0, id binds at 1 and phonebook_exists at 11,
     * which matches getCompiledStatementQuery.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, CallForwarding model, int start) {
        statement.bindLong(start + 1, model.getId());
        statement.bindStringOrNull(start + 2, model.getMacAddress());
        statement.bindLong(start + 3, model.getState());
        statement.bindStringOrNull(start + 4, model.getType());
        statement.bindStringOrNull(start + 5, model.getNumber());
        statement.bindStringOrNull(start + 6, model.getCallerName());
        statement.bindStringOrNull(start + 7, model.getMode());
        statement.bindStringOrNull(start + 8, model.getDescription());
        statement.bindStringOrNull(start + 9, model.getTarget());
        statement.bindStringOrNull(start + 10, model.getDisplayName());
        statement.bindNumberOrNull(start + 11, model.getActivated() != null ? this.converter.getDBValue(model.getActivated()) : null);
    }
}
