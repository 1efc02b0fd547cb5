/*
 * Persists CallListRequestInfo objects in a table with an SQLite AUTOINCREMENT id, a maca text
 * column and two long columns. Saving uses AutoIncrementModelSaver, and updateAutoIncrement writes
 * a newly assigned id into the model's public id field. The model's offset is stored in the
 * timestamp column and its limit in last_id, and loading reads them back the same way.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class CallListRequestInfo_Table extends ModelAdapter<CallListRequestInfo> {
    public static final Property<Long> idColumn = new Property<>(CallListRequestInfo.class, "id");
    public static final Property<String> macaColumn = new Property<>(CallListRequestInfo.class, "maca");
    public static final Property<Long> timestampColumn = new Property<>(CallListRequestInfo.class, "timestamp");
    public static final Property<Long> lastIdColumn = new Property<>(CallListRequestInfo.class, "last_id");
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{idColumn, macaColumn, timestampColumn, lastIdColumn};

    public CallListRequestInfo_Table(DatabaseDefinition config) {
        super(config);
    }

    /**
     * Placeholders 1 to 4 are the SET values in column order, and 5 repeats id for the WHERE
     * clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CallListRequestInfo model) {
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.macA);
        statement.bindLong(3, model.getOffset());
        statement.bindLong(4, model.getLimit());
        statement.bindLong(5, model.id);
    }

    @Override
    public final boolean exists(CallListRequestInfo model, DatabaseWrapper wrapper) {
        // An id of 0 or below counts as not yet inserted, so a new object with id 0 is reported
        // missing without a query being run.
        return model.id > 0 && SQLite.selectCountOf().from(CallListRequestInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final Number getAutoIncrementingId(CallListRequestInfo model) {
        return model.id;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CallListRequestInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Only id is part of the key, so maca is not compared.
        clause.and(idColumn.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CallListRequestInfo model) {
        // getLongOrDefault gives 0 when a column is missing or NULL, and getStringOrDefault gives
        // null.
        model.id = cursor.getLongOrDefault("id");
        model.macA = cursor.getStringOrDefault("maca");
        model.setOffset(cursor.getLongOrDefault("timestamp"));
        model.setLimit(cursor.getLongOrDefault("last_id"));
    }

    @Override
    public final CallListRequestInfo newInstance() {
        return new CallListRequestInfo();
    }

    @Override
    public final ModelSaver<CallListRequestInfo> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final void updateAutoIncrement(CallListRequestInfo model, Number id) {
        // Takes the long value of whatever Number the saver supplies as the new row id.
        model.id = id.longValue();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `CallListRequestInfo`(`id`,`maca`,`timestamp`,`last_id`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // With AUTOINCREMENT, SQLite assigns increasing ids and does not reuse the ids of deleted
        // rows.
        return "CREATE TABLE IF NOT EXISTS `CallListRequestInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `maca` TEXT, `timestamp` INTEGER, `last_id` INTEGER)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CallListRequestInfo` WHERE `id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out id so that SQLite assigns it. bindToInsertValues fills these three
        // placeholders.
        return "INSERT INTO `CallListRequestInfo`(`maca`,`timestamp`,`last_id`) VALUES (?,?,?)";
    }

    @Override
    public final String getTableName() {
        return "`CallListRequestInfo`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `CallListRequestInfo` SET `id`=?,`maca`=?,`timestamp`=?,`last_id`=? WHERE `id`=?";
    }

    @Override
    public final Class<CallListRequestInfo> getModelClass() {
        return CallListRequestInfo.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CallListRequestInfo model) {
        statement.bindLong(1, model.id);
    }

    /**
     * With start 0, maca binds at 1, offset at 2 and limit at 3, which matches
     * getInsertStatementQuery.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, CallListRequestInfo model, int start) {
        statement.bindStringOrNull(start + 1, model.macA);
        statement.bindLong(start + 2, model.getOffset());
        statement.bindLong(start + 3, model.getLimit());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, CallListRequestInfo model) {
        statement.bindLong(1, model.id);
        bindToInsertValues(statement, model, 1);
    }
}
