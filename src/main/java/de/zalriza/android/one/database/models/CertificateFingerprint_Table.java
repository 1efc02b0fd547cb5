/*
 * Stores CertificateFingerprint objects in a three-column table keyed by maca. On write, the value
 * from getFingerprint fills maca and is also the key that exists, delete and the WHERE part of
 * update use, while getAlgorithm and getIssuer fill certificate_fingerprint and
 * certificate_public_key_fingerprint. On read, the same three columns go to setFingerprint,
 * setCertificateFingerprint and setPublicKeyFingerprint. The position in each statement ties a
 * value to its column, so the write and read accessors have to be kept in the same order.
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

public final class CertificateFingerprint_Table extends ModelAdapter<CertificateFingerprint> {
    /**
     * This is the key column. Its value comes from the model's getFingerprint and goes back
     * through setFingerprint.
     */
    public static final Property<String> macaColumn = new Property<>(CertificateFingerprint.class, "maca");
    public static final Property<String> certificateFingerprintColumn = new Property<>(CertificateFingerprint.class, "certificate_fingerprint");
    public static final Property<String> certificatePublicKeyFingerprintColumn = new Property<>(CertificateFingerprint.class, "certificate_public_key_fingerprint");
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{macaColumn, certificateFingerprintColumn, certificatePublicKeyFingerprintColumn};

    public CertificateFingerprint_Table(DatabaseDefinition config) {
        super(config);
    }

    /**
     * Counts rows that match the single-column key clause and reports whether any exist.
     */
    @Override
    public final boolean exists(CertificateFingerprint model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(CertificateFingerprint.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CertificateFingerprint model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Only maca is compared, using the model's getFingerprint value.
        clause.and(macaColumn.eq(model.getFingerprint()));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CertificateFingerprint model) {
        // getStringOrDefault gives null for a column that is missing or NULL, so any of the three
        // fields can load as null.
        model.setFingerprint(cursor.getStringOrDefault("maca"));
        model.setCertificateFingerprint(cursor.getStringOrDefault("certificate_fingerprint"));
        model.setPublicKeyFingerprint(cursor.getStringOrDefault("certificate_public_key_fingerprint"));
    }

    @Override
    public final CertificateFingerprint newInstance() {
        return new CertificateFingerprint();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `CertificateFingerprint`(`maca`,`certificate_fingerprint`,`certificate_public_key_fingerprint`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // PRIMARY KEY(maca) allows one row per maca value, so a plain INSERT with a maca value
        // that is already stored fails with a constraint error.
        return "CREATE TABLE IF NOT EXISTS `CertificateFingerprint`(`maca` TEXT, `certificate_fingerprint` TEXT, `certificate_public_key_fingerprint` TEXT, PRIMARY KEY(`maca`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CertificateFingerprint` WHERE `maca`=?";
    }

    @Override
    public final String getTableName() {
        return "`CertificateFingerprint`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has four placeholders: three SET values in column order, and the key again at 4 for the
        // WHERE clause.
        return "UPDATE `CertificateFingerprint` SET `maca`=?,`certificate_fingerprint`=?,`certificate_public_key_fingerprint`=? WHERE `maca`=?";
    }

    @Override
    public final Class<CertificateFingerprint> getModelClass() {
        return CertificateFingerprint.class;
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CertificateFingerprint model) {
        statement.bindStringOrNull(1, model.getFingerprint());
    }

    /**
     * With start 0, the key binds at 1, getAlgorithm at 2 and getIssuer at 3, which matches
     * getCompiledStatementQuery.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, CertificateFingerprint model, int start) {
        statement.bindStringOrNull(start + 1, model.getFingerprint());
        statement.bindStringOrNull(start + 2, model.getAlgorithm());
        statement.bindStringOrNull(start + 3, model.getIssuer());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CertificateFingerprint model) {
        // The key is bound twice, at 1 for SET and at 4 for WHERE, from the same getter, so an
        // update keeps the row's key unchanged.
        statement.bindStringOrNull(1, model.getFingerprint());
        statement.bindStringOrNull(2, model.getAlgorithm());
        statement.bindStringOrNull(3, model.getIssuer());
        statement.bindStringOrNull(4, model.getFingerprint());
    }
}
