/*
 * Maps PhoneNumber objects to the PhoneNumber table through DBFlow's ModelAdapter. The key column
 * mId is read and written through the model's public id field, and the other text columns through
 * getters and setters. The two boolean columns are stored as 1 or 0 and pair with differently
 * named model accessors. is_enabled is written from isMobile() and loaded through setPrimary(),
 * and notify is written from isNotify() and loaded through setVerified(). The bind methods fill
 * placeholders in the same column order as the INSERT and UPDATE strings.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class PhoneNumber_Table extends ModelAdapter<PhoneNumber> {
    /**
     * Primary key column, compared with model.id in getPrimaryConditionClause.
     */
    public static final Property<String> mId =
            new Property<String>(PhoneNumber.class, "mId");

    public static final Property<String> maca =
            new Property<String>(PhoneNumber.class, "maca");

    public static final Property<String> number =
            new Property<String>(PhoneNumber.class, "number");

    public static final Property<String> type =
            new Property<String>(PhoneNumber.class, "type");

    public static final Property<String> name =
            new Property<String>(PhoneNumber.class, "name");

    /**
     * Stored as INTEGER. A missing or NULL value loads as false.
     */
    public static final Property<Boolean> isEnabled =
            new Property<Boolean>(PhoneNumber.class, "is_enabled");

    public static final Property<Boolean> notify =
            new Property<Boolean>(PhoneNumber.class, "notify");

    // All column properties of the table, in column order
    public static final IProperty[] allColumnProperties = {
            mId,
            maca,
            number,
            type,
            name,
            isEnabled,
            notify
    };

    public PhoneNumber_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final boolean exists(PhoneNumber model, DatabaseWrapper wrapper) {
        // Returns true when at least one row's mId equals model.id.
        return SQLite.selectCountOf()
                .from(PhoneNumber.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PhoneNumber model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(mId.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, PhoneNumber model) {
        // No default is given, so missing or NULL text columns load as null.
        model.id = cursor.getStringOrDefault("mId");
        model.setMacA(cursor.getStringOrDefault("maca"));
        model.setNumber(cursor.getStringOrDefault("number"));
        model.setType(cursor.getStringOrDefault("type"));
        model.setName(cursor.getStringOrDefault("name"));
        // boolean
        int index = cursor.getColumnIndex("is_enabled");
        if (index != -1 && !cursor.isNull(index)) {
            // A missing or NULL column falls through to false, so NULL and a stored 0 load the
            // same.
            model.setPrimary(cursor.getBoolean(index));
        } else {
            model.setPrimary(false);
        }
        // boolean
        index = cursor.getColumnIndex("notify");
        if (index != -1 && !cursor.isNull(index)) {
            // The notify column is loaded through setVerified(), with false for a missing or NULL
            // column.
            model.setVerified(cursor.getBoolean(index));
        } else {
            model.setVerified(false);
        }
    }

    @Override
    public final PhoneNumber newInstance() {
        // Returns an empty instance for loadFromCursor to fill.
        return new PhoneNumber();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `PhoneNumber`(`mId`,`maca`,`number`,`type`,`name`,`is_enabled`,`notify`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // mId is TEXT and the only key, and the table has no foreign keys.
        return "CREATE TABLE IF NOT EXISTS `PhoneNumber`(`mId` TEXT, `maca` TEXT, `number` TEXT, `type` TEXT, `name` TEXT, `is_enabled` INTEGER, `notify` INTEGER, PRIMARY KEY(`mId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PhoneNumber` WHERE `mId`=?";
    }

    @Override
    public final String getTableName() {
        return "`PhoneNumber`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `PhoneNumber` SET `mId`=?,`maca`=?,`number`=?,`type`=?,`name`=?,`is_enabled`=?,`notify`=? WHERE `mId`=?";
    }

    @Override
    public final Class<PhoneNumber> getModelClass() {
        return PhoneNumber.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, PhoneNumber model) {
        // A null id binds NULL. `mId`=NULL never matches in SQL, so nothing is deleted.
        statement.bindStringOrNull(1, model.id);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, PhoneNumber model, int start) {
        statement.bindStringOrNull(start + 1, model.id);
        statement.bindStringOrNull(start + 2, model.getMacA());
        statement.bindStringOrNull(start + 3, model.getNumber());
        statement.bindStringOrNull(start + 4, model.getType());
        statement.bindStringOrNull(start + 5, model.getName());
        // isMobile() supplies is_enabled: true writes 1 and false writes 0.
        statement.bindLong(start + 6, model.isMobile() ? 1L : 0L);
        statement.bindLong(start + 7, model.isNotify() ? 1L : 0L);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, PhoneNumber model) {
        // Positions 1 to 7 follow the SET order of getUpdateStatementQuery() and match
        // bindToInsertValues with start 0.
        statement.bindStringOrNull(1, model.id);
        statement.bindStringOrNull(2, model.getMacA());
        statement.bindStringOrNull(3, model.getNumber());
        statement.bindStringOrNull(4, model.getType());
        statement.bindStringOrNull(5, model.getName());
        statement.bindLong(6, model.isMobile() ? 1L : 0L);
        statement.bindLong(7, model.isNotify() ? 1L : 0L);
        // Position 8 is the WHERE key of getUpdateStatementQuery(). It repeats position 1, so an update never changes a
        // row's key.
        statement.bindStringOrNull(8, model.id);
    }
}
