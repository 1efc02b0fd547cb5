/*
 * Maps Call objects to the Call table, which is keyed by id together with the device id stored in
 * the macA column. When binding, the call type enum is stored by its constant name, the Date is
 * stored as a long through the DateConverter taken from the holder, the two flags are stored as 1
 * or 0, and the key and number or name text fields get an empty string instead of NULL. Loading
 * reverses these steps and uses "" for those text columns and false for missing flags. The device
 * id is replaced by "" in the same way in the primary-key clause and the delete binding, so a
 * model whose device id is null still matches the row stored under "".
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public final class Call_Table extends ModelAdapter<Call> {
    /**
     * The column holds a String and the model side is the CallType enum; the binding and loading
     * methods convert through name() and valueOf.
     */
    public static final WrapperProperty<String, de.zalriza.android.one.commondata.models.telephony.Call.CallType> typeColumn = new WrapperProperty<>(Call.class, "type");
    /**
     * Returns the converter of the registered Call adapter, so Date values in queries on this
     * property are converted the same way as in binding; the cast expects the adapter to be a
     * Call_Table.
     */
    public static final TypeConvertedProperty<Long, Date> timestampColumn = new TypeConvertedProperty<>(Call.class, "timestamp", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> objClass) {
            return Call_Table.getConverter((Call_Table) FlowManager.getModelAdapter(objClass));
        }
    });
    public static final Property<String> calledNumberColumn = new Property<>(Call.class, "called_number");
    public static final Property<String> callerNumberColumn = new Property<>(Call.class, "caller_number");
    public static final Property<String> partnerNameColumn = new Property<>(Call.class, "partner_name");
    public static final Property<String> internNumberColumn = new Property<>(Call.class, "intern_number");
    public static final Property<String> internNumberNameColumn = new Property<>(Call.class, "intern_number_name");
    public static final Property<String> internPortNameColumn = new Property<>(Call.class, "intern_port_name");
    public static final Property<String> internPortColumn = new Property<>(Call.class, "intern_port");
    public static final Property<Long> idColumn = new Property<>(Call.class, "id");
    public static final Property<Integer> durationColumn = new Property<>(Call.class, "duration");
    public static final Property<String> pathColumn = new Property<>(Call.class, "path");
    public static final Property<String> macAColumn = new Property<>(Call.class, "macA");
    public static final Property<Boolean> isFromGcmColumn = new Property<>(Call.class, "is_from_gcm");
    public static final Property<Boolean> isBlockedColumn = new Property<>(Call.class, "is_Blocked");
    /**
     * The order matches the column order of the creation, insert and update queries.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{typeColumn, timestampColumn, calledNumberColumn, callerNumberColumn, partnerNameColumn, internNumberColumn, internNumberNameColumn, internPortNameColumn, internPortColumn, idColumn, durationColumn, pathColumn, macAColumn, isFromGcmColumn, isBlockedColumn};
    /**
     * Set once in the constructor from the holder's converter for Date, and used for the timestamp
     * column in both directions.
     */
    private final DateConverter converter;

    static DateConverter getConverter(Call_Table cls) {
        return cls.converter;
    }

    public Call_Table(DatabaseHolder holder, DatabaseDefinition config) {
        super(config);
        this.converter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Call model) {
        // Stores the enum by its constant name. If a constant is renamed, rows that hold the old
        // name load with a null type, because loadFromCursor turns names it does not recognize
        // into null.
        statement.bindStringOrNull(1, model.getType() != null ? model.getType().name() : null);
        // A null date is stored as NULL. Otherwise the converter produces the long that is stored
        // in the INTEGER column.
        statement.bindNumberOrNull(2, model.getDateTime() != null ? this.converter.getDBValue(model.getDateTime()) : null);
        // Null text is stored as "" instead of NULL. This matches the "" defaults loadFromCursor
        // uses, so a null value saved and reloaded comes back as "".
        if (model.getCalledNumber() != null) {
            statement.bindString(3, model.getCalledNumber());
        } else {
            statement.bindString(3, "");
        }
        if (model.getCaller() != null) {
            statement.bindString(4, model.getCaller());
        } else {
            statement.bindString(4, "");
        }
        if (model.getPartnerName() != null) {
            statement.bindString(5, model.getPartnerName());
        } else {
            statement.bindString(5, "");
        }
        if (model.getInternNumberField() != null) {
            statement.bindString(6, model.getInternNumberField());
        } else {
            statement.bindString(6, "");
        }
        if (model.getInternNumberName() != null) {
            statement.bindString(7, model.getInternNumberName());
        } else {
            statement.bindString(7, "");
        }
        if (model.getInternPortName() != null) {
            statement.bindString(8, model.getInternPortName());
        } else {
            statement.bindString(8, "");
        }
        if (model.getInternPort() != null) {
            statement.bindString(9, model.getInternPort());
        } else {
            statement.bindString(9, "");
        }
        // The id fills the SET value at 10 and, further down, the WHERE value at 16.
        statement.bindLong(10, model.getId());
        statement.bindLong(11, model.getDuration());
        statement.bindStringOrNull(12, model.getPath());
        // The device id is the second key column. Both the SET value at 13 and the WHERE value at
        // 17 use "" for null, just as getPrimaryConditionClause does, so the row is found by the
        // same value it was stored under.
        if (model.getDeviceId() != null) {
            statement.bindString(13, model.getDeviceId());
        } else {
            statement.bindString(13, "");
        }
        // Booleans are stored as the integers 1 and 0 in INTEGER columns.
        statement.bindLong(14, model.isFromGcm() ? 1 : 0);
        statement.bindLong(15, model.isBlocked() ? 1 : 0);
        statement.bindLong(16, model.getId());
        if (model.getDeviceId() != null) {
            statement.bindString(17, model.getDeviceId());
        } else {
            statement.bindString(17, "");
        }
    }

    @Override
    public final boolean exists(Call model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(Call.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Call model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idColumn.eq(model.getId()));
        // A null device id is compared as "" because the binding methods store it that way.
        clause.and(macAColumn.eq(model.getDeviceId() != null ? model.getDeviceId() : ""));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Call model) {
        de.zalriza.android.one.commondata.models.telephony.Call.CallType callTypeValue;
        int index_type = cursor.getColumnIndex("type");
        // The type is set only when the column exists and is not NULL. Otherwise the model keeps
        // the type it already had.
        if (!(index_type == -1 || cursor.isNull(index_type))) {
            try {
                callTypeValue = de.zalriza.android.one.commondata.models.telephony.Call.CallType.valueOf(cursor.getString(index_type));
            } catch (IllegalArgumentException e) {
                callTypeValue = null;
            }
            model.setType(callTypeValue);
        }
        int index_timestamp = cursor.getColumnIndex("timestamp");
        // As with type, a missing or NULL timestamp leaves the model's date untouched.
        if (!(index_timestamp == -1 || cursor.isNull(index_timestamp))) {
            model.setDate(this.converter.getModelValue(cursor.getLong(index_timestamp)));
        }
        // The two-argument getStringOrDefault returns "" when the column is missing or NULL.
        model.setCalledNumber(cursor.getStringOrDefault("called_number", ""));
        model.setCaller(cursor.getStringOrDefault("caller_number", ""));
        model.setPartnerName(cursor.getStringOrDefault("partner_name", ""));
        model.setInternNumberField(cursor.getStringOrDefault("intern_number", ""));
        model.setInternNumberName(cursor.getStringOrDefault("intern_number_name", ""));
        model.setInternPortName(cursor.getStringOrDefault("intern_port_name", ""));
        model.setInternPort(cursor.getStringOrDefault("intern_port", ""));
        model.setId(cursor.getLongOrDefault("id"));
        model.setDuration(cursor.getIntOrDefault("duration"));
        // The one-argument form is used here, so path can load as null. It is also bound with
        // bindStringOrNull.
        model.setPath(cursor.getStringOrDefault("path"));
        model.setDeviceId(cursor.getStringOrDefault("macA", ""));
        int index_isFromGcm = cursor.getColumnIndex("is_from_gcm");
        // A missing column or a NULL value means false. Otherwise the stored integer is read as a
        // boolean.
        if (index_isFromGcm == -1 || cursor.isNull(index_isFromGcm)) {
            model.setFromGcm(false);
        } else {
            model.setFromGcm(cursor.getBoolean(index_isFromGcm));
        }
        int index_isBlocked = cursor.getColumnIndex("is_Blocked");
        if (index_isBlocked == -1 || cursor.isNull(index_isBlocked)) {
            model.setBlocked(false);
        } else {
            model.setBlocked(cursor.getBoolean(index_isBlocked));
        }
    }

    @Override
    public final Call newInstance() {
        return new Call();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Call`(`type`,`timestamp`,`called_number`,`caller_number`,`partner_name`,`intern_number`,`intern_number_name`,`intern_port_name`,`intern_port`,`id`,`duration`,`path`,`macA`,`is_from_gcm`,`is_Blocked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // PRIMARY KEY(id, macA) lets the same id appear once for each device id.
        return "CREATE TABLE IF NOT EXISTS `Call`(`type` TEXT, `timestamp` INTEGER, `called_number` TEXT, `caller_number` TEXT, `partner_name` TEXT, `intern_number` TEXT, `intern_number_name` TEXT, `intern_port_name` TEXT, `intern_port` TEXT, `id` INTEGER, `duration` INTEGER, `path` TEXT, `macA` TEXT, `is_from_gcm` INTEGER, `is_Blocked` INTEGER, PRIMARY KEY(`id`, `macA`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Call` WHERE `id`=? AND `macA`=?";
    }

    @Override
    public final String getTableName() {
        return "`Call`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The key columns are also SET, from the same model values as the WHERE part, so the key
        // stays unchanged.
        return "UPDATE `Call` SET `type`=?,`timestamp`=?,`called_number`=?,`caller_number`=?,`partner_name`=?,`intern_number`=?,`intern_number_name`=?,`intern_port_name`=?,`intern_port`=?,`id`=?,`duration`=?,`path`=?,`macA`=?,`is_from_gcm`=?,`is_Blocked`=? WHERE `id`=? AND `macA`=?";
    }

    @Override
    public final Class<Call> getModelClass() {
        return Call.class;
    }

    /**
     * Binds the two key values in the same order and with the same "" substitution as
     * getPrimaryConditionClause.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Call model) {
        statement.bindLong(1, model.getId());
        if (model.getDeviceId() != null) {
            statement.bindString(2, model.getDeviceId());
        } else {
            statement.bindString(2, "");
        }
    }

    /**
     * With start 0, type binds at 1 and is_Blocked at 15, which matches getCompiledStatementQuery.
     * The null substitutions are the same as in bindToUpdateStatement, so an insert and an update
     * store the same values for the same model.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, Call model, int start) {
        statement.bindStringOrNull(start + 1, model.getType() != null ? model.getType().name() : null);
        statement.bindNumberOrNull(start + 2, model.getDateTime() != null ? this.converter.getDBValue(model.getDateTime()) : null);
        if (model.getCalledNumber() != null) {
            statement.bindString(start + 3, model.getCalledNumber());
        } else {
            statement.bindString(start + 3, "");
        }
        if (model.getCaller() != null) {
            statement.bindString(start + 4, model.getCaller());
        } else {
            statement.bindString(start + 4, "");
        }
        if (model.getPartnerName() != null) {
            statement.bindString(start + 5, model.getPartnerName());
        } else {
            statement.bindString(start + 5, "");
        }
        if (model.getInternNumberField() != null) {
            statement.bindString(start + 6, model.getInternNumberField());
        } else {
            statement.bindString(start + 6, "");
        }
        if (model.getInternNumberName() != null) {
            statement.bindString(start + 7, model.getInternNumberName());
        } else {
            statement.bindString(start + 7, "");
        }
        if (model.getInternPortName() != null) {
            statement.bindString(start + 8, model.getInternPortName());
        } else {
            statement.bindString(start + 8, "");
        }
        if (model.getInternPort() != null) {
            statement.bindString(start + 9, model.getInternPort());
        } else {
            statement.bindString(start + 9, "");
        }
        statement.bindLong(start + 10, model.getId());
        statement.bindLong(start + 11, model.getDuration());
        statement.bindStringOrNull(start + 12, model.getPath());
        if (model.getDeviceId() != null) {
            statement.bindString(start + 13, model.getDeviceId());
        } else {
            statement.bindString(start + 13, "");
        }
        statement.bindLong(start + 14, model.isFromGcm() ? 1 : 0);
        statement.bindLong(start + 15, model.isBlocked() ? 1 : 0);
    }
}
