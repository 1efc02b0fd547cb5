/*
 * Maps EtsiUnitInfo objects to the EtsiUnitInfo table, keyed by an id that the caller sets. The
 * integer fields are bound with bindLong and read back with getIntOrDefault, while interfaces is
 * plain text that may be NULL. Insert, update and delete all write or locate the row through the
 * same id. Changing the key column therefore means changing the query strings,
 * getPrimaryConditionClause and each bind method together.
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

public final class EtsiUnitInfo_Table extends ModelAdapter<EtsiUnitInfo> {

    /**
     * Primary key without AUTOINCREMENT, so two models given the same id address the same row.
     */
    public static final Property<Integer> idColumn = new Property<>(EtsiUnitInfo.class, "id");

    public static final Property<Integer> etsiDeviceIdColumn = new Property<>(EtsiUnitInfo.class, "etsi_device_id");

    public static final Property<Integer> unitTypeColumn = new Property<>(EtsiUnitInfo.class, "unit_type");

    public static final Property<String> interfacesColumn = new Property<>(EtsiUnitInfo.class, "interfaces");

    /**
     * This order matches getCompiledStatementQuery()'s insert column list and the bind order in a().
     */
    public static final IProperty[] allColumns = {idColumn, etsiDeviceIdColumn, unitTypeColumn, interfacesColumn};

    public EtsiUnitInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<EtsiUnitInfo> getModelClass() {
        return EtsiUnitInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`EtsiUnitInfo`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return
                "INSERT INTO `EtsiUnitInfo`(`id`,`etsi_device_id`,`unit_type`,`interfaces`) VALUES (?,?,?,?)"; }

    @Override
    public final String getCreationQuery() {
        // Because id is a plain primary key, the constraint rejects a second insert with an id
        // that is already stored.
        return
                "CREATE TABLE IF NOT EXISTS `EtsiUnitInfo`(`id` INTEGER, `etsi_device_id` INTEGER, `unit_type` INTEGER, `interfaces` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `EtsiUnitInfo` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return
                "UPDATE `EtsiUnitInfo` SET `id`=?,`etsi_device_id`=?,`unit_type`=?,`interfaces`=? WHERE `id`=?"; }

    @Override
    public final boolean exists(EtsiUnitInfo model, DatabaseWrapper wrapper) {
        // Always runs the COUNT query, even for id 0, since 0 can be a real caller-set key.
        return SQLite.selectCountOf().from(EtsiUnitInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper); }

    @Override
    public final OperatorGroup getPrimaryConditionClause(EtsiUnitInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idColumn.eq(model.getId()));
        return clause;
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, EtsiUnitInfo model, int start) {
        // The three integer fields are widened to long for bindLong; only interfaces can be bound
        // as NULL.
        statement.bindLong(start + 1, model.getId());
        statement.bindLong(start + 2, model.getEtsiDeviceId());
        statement.bindLong(start + 3, model.getUnitType());
        statement.bindStringOrNull(start + 4, model.getInterfaces());
    }

    /**
     * Five parameters for getUpdateStatementQuery(): four SET values, then the id again for the WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, EtsiUnitInfo model) {
        statement.bindLong(1, model.getId());
        statement.bindLong(2, model.getEtsiDeviceId());
        statement.bindLong(3, model.getUnitType());
        statement.bindStringOrNull(4, model.getInterfaces());
        statement.bindLong(5, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, EtsiUnitInfo model) {
        // Deletes by id alone; the model's other fields play no part.
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, EtsiUnitInfo model) {
        // getIntOrDefault turns a missing or NULL integer column into 0, so a row with a NULL
        // etsi_device_id loads as device 0.
        model.setId(cursor.getIntOrDefault("id"));
        model.setEtsiDeviceId(cursor.getIntOrDefault("etsi_device_id"));
        model.setUnitType(cursor.getIntOrDefault("unit_type"));
        model.setInterfaces(cursor.getStringOrDefault("interfaces"));
    }

    @Override
    public final EtsiUnitInfo newInstance() {
        return new EtsiUnitInfo();
    }
}
