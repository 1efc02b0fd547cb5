/*
 * Maps CloudMessage objects to and from the CloudMessage SQLite table for DBFlow. It supplies the
 * table's DDL and statement strings, binds model fields into those statements by parameter
 * position, and fills models back from cursor rows. SQLite generates the id column, so new rows go
 * through the four-column insert, and the AutoIncrementModelSaver writes the generated key back
 * through updateAutoIncrement. The five-column compiled insert, the update and the delete all
 * address the row by id. Every bind method must keep its positions in step with the column order
 * of its matching query string.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Column names in the Property fields, the query strings and loadFromCursor must match exactly.
 * Renaming one without the others breaks statements or leaves fields unloaded.
 */
public final class CloudMessage_Table extends ModelAdapter<CloudMessage> {

    public static final Property<String> macAColumn = new Property<>(CloudMessage.class, "macA");

    public static final Property<Integer> eventIdColumn = new Property<>(CloudMessage.class, "eventId");

    public static final Property<String> jsonColumn = new Property<>(CloudMessage.class, "json");

    public static final Property<Long> timestampColumn = new Property<>(CloudMessage.class, "timestamp");

    public static final Property<Integer> idColumn = new Property<>(CloudMessage.class, "id");

    /**
     * This order matches the column list of the full insert statement returned by getCompiledStatementQuery().
     */
    public static final IProperty[] allColumns = {macAColumn, eventIdColumn, jsonColumn, timestampColumn,
            idColumn};

    public CloudMessage_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<CloudMessage> getModelClass() {
        return CloudMessage.class;
    }

    @Override
    public final String getTableName() {
        return "`CloudMessage`";
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Tells DBFlow which column SQLite fills in on insert, so getAutoIncrementingId and
        // updateAutoIncrement below both work on model.id.
        return "id";
    }

    @Override
    public final Number getAutoIncrementingId(CloudMessage model) {
        return model.id;
    }

    @Override
    public final void updateAutoIncrement(CloudMessage model, Number id) {
        // intValue() narrows the long row id to int, so only ids up to Integer.MAX_VALUE come
        // through unchanged.
        model.id = id.intValue();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return
                "INSERT INTO `CloudMessage`(`macA`,`eventId`,`json`,`timestamp`,`id`) VALUES (?,?,?,?,?)"; }

    @Override
    public final String getCreationQuery() {
        return
                "CREATE TABLE IF NOT EXISTS `CloudMessage`(`macA` TEXT, `eventId` INTEGER, `json` TEXT, `timestamp` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CloudMessage` WHERE `id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out id so SQLite assigns the next key; bindToInsertValues with start 0 fills its
        // four placeholders.
        return
                "INSERT INTO `CloudMessage`(`macA`,`eventId`,`json`,`timestamp`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return
                "UPDATE `CloudMessage` SET `macA`=?,`eventId`=?,`json`=?,`timestamp`=?,`id`=? WHERE `id`=?"; }

    @Override
    public final boolean exists(CloudMessage model, DatabaseWrapper wrapper) {
        // A model whose id is 0 or below has never received a key, so it is reported absent
        // without querying. Otherwise a COUNT on id equal to model.id decides.
        return model.id > 0 && SQLite.selectCountOf().from(CloudMessage.class).where(getPrimaryConditionClause(model)).hasData(wrapper); }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CloudMessage model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idColumn.eq(model.id));
        return clause;
    }

    /**
     * Binds positions start+1 to start+4. x() passes 1, so id takes position 1 and these fill
     * positions 2 to 5, matching getCompiledStatementQuery().
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, CloudMessage model, int start) {
        statement.bindStringOrNull(start + 1, model.macA);
        // The eventId column receives getCode() and json receives getText(); loadFromCursor writes
        // those same columns back through setEventId and setJson.
        statement.bindNumberOrNull(start + 2, model.getCode());
        statement.bindStringOrNull(start + 3, model.getText());
        statement.bindNumberOrNull(start + 4, model.timestamp);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, CloudMessage model) {
        // The four columns take positions 1 to 4 and id, the last column of the compiled insert,
        // takes 5.
        bindToInsertValues(statement, model, 0);
        statement.bindLong(5, model.id);
    }

    /**
     * Six parameters for getUpdateStatementQuery(): five SET values, then the same id again for the WHERE clause, so
     * the key is rewritten with its own value.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CloudMessage model) {
        statement.bindStringOrNull(1, model.macA);
        statement.bindNumberOrNull(2, model.getCode());
        statement.bindStringOrNull(3, model.getText());
        statement.bindNumberOrNull(4, model.timestamp);
        statement.bindLong(5, model.id);
        statement.bindLong(6, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CloudMessage model) {
        statement.bindLong(1, model.id);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CloudMessage model) {
        model.macA = cursor.getStringOrDefault("macA");
        // The explicit null default means a missing or NULL eventId, and likewise timestamp below,
        // reaches the model as null rather than 0.
        model.setEventId(cursor.getIntOrDefault("eventId", null));
        model.setJson(cursor.getStringOrDefault("json"));
        model.timestamp = cursor.getLongOrDefault("timestamp", null);
        // With no default given, a missing or NULL id loads as 0, which exists() then treats as
        // unsaved.
        model.id = cursor.getIntOrDefault("id");
    }

    @Override
    public final CloudMessage newInstance() {
        return new CloudMessage();
    }

    @Override
    public final ModelSaver<CloudMessage> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }
}
