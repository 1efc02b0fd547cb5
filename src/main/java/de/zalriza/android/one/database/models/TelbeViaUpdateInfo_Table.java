/*
 * Persists TelbeViaUpdateInfo objects in SQLite for DBFlow, converting the release Date to a
 * stored number through the DateConverter fetched from the database holder at construction. New
 * rows go through the six-column insert and the AutoIncrementModelSaver, which writes the
 * generated key back through updateAutoIncrement. The seven-column compiled insert, the update and
 * the delete carry the key explicitly. Null version and checksum strings are written as empty
 * text, and the first two data columns are read back with an empty-string default. Bind positions
 * must track the column lists of the query strings.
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

import java.util.Date;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * Adapter for TelbeViaUpdateInfo rows. mId is the auto-incremented key, and the timestamp is
 * stored as INTEGER through the Date type converter.
 */
public final class TelbeViaUpdateInfo_Table extends ModelAdapter<TelbeViaUpdateInfo> {

    public static final Property<Integer> mIdColumn = new Property<>(TelbeViaUpdateInfo.class, "mId");

    public static final Property<String> macaColumn = new Property<>(TelbeViaUpdateInfo.class, "maca");

    public static final Property<String> newVersionNameColumn = new Property<>(TelbeViaUpdateInfo.class, "new_version_name");

    /**
     * The getter looks up the adapter registered for the model class and casts it to this type, so
     * column conditions use the same converter instance as the binds below.
     */
    public static final TypeConvertedProperty<Long, Date> timestampColumn = new TypeConvertedProperty<>(TelbeViaUpdateInfo.class, "timestamp", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                // The Date converter is taken from the table adapter registered for the model class
                @Override
                public final TypeConverter getTypeConverter(Class<?> datumClass) {
                    TelbeViaUpdateInfo_Table table = (TelbeViaUpdateInfo_Table) FlowManager.getModelAdapter(datumClass);
                    return table.typeConverter;
                }
            });

    public static final Property<String> newVersionFeatureSetColumn = new Property<>(TelbeViaUpdateInfo.class, "new_version_feature_set");

    public static final Property<Boolean> isUpdatedColumn = new Property<>(TelbeViaUpdateInfo.class, "is_updated");

    public static final Property<String> infoUrlColumn = new Property<>(TelbeViaUpdateInfo.class, "info_url");

    public static final IProperty[] allColumns = {mIdColumn, macaColumn, newVersionNameColumn, timestampColumn,
            newVersionFeatureSetColumn, isUpdatedColumn, infoUrlColumn};

    /**
     * Set once in the constructor and shared by every bind and load method, and by timestampColumn
     * through its getter.
     */
    private final com.raizlabs.android.dbflow.converter.DateConverter typeConverter;

    public TelbeViaUpdateInfo_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Throws ClassCastException if the holder's Date converter is not a com.raizlabs.android.dbflow.converter.DateConverter.
        typeConverter = (com.raizlabs.android.dbflow.converter.DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<TelbeViaUpdateInfo> getModelClass() {
        return TelbeViaUpdateInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`TelbeViaUpdateInfo`";
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // mId is the generated key; getAutoIncrementingId and updateAutoIncrement reach it through
        // getId and setId.
        return "mId";
    }

    @Override
    public final Number getAutoIncrementingId(TelbeViaUpdateInfo model) {
        return model.getId();
    }

    @Override
    public final void updateAutoIncrement(TelbeViaUpdateInfo model, Number id) {
        // intValue() narrows the row id to int.
        model.setId(id.intValue());
    }

    @Override
    public final String getCompiledStatementQuery() {
        return
                "INSERT INTO `TelbeViaUpdateInfo`(`mId`,`maca`,`new_version_name`,`timestamp`,`new_version_feature_set`,`is_updated`,`info_url`) VALUES (?,?,?,?,?,?,?)"; }

    @Override
    public final String getCreationQuery() {
        return
                "CREATE TABLE IF NOT EXISTS `TelbeViaUpdateInfo`(`mId` INTEGER PRIMARY KEY AUTOINCREMENT, `maca` TEXT, `new_version_name` TEXT, `timestamp` INTEGER, `new_version_feature_set` TEXT, `is_updated` INTEGER, `info_url` TEXT)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `TelbeViaUpdateInfo` WHERE `mId`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        // No mId here, so SQLite picks the key; bindToInsertValues with start 0 fills these six
        // placeholders.
        return
                "INSERT INTO `TelbeViaUpdateInfo`(`maca`,`new_version_name`,`timestamp`,`new_version_feature_set`,`is_updated`,`info_url`) VALUES (?,?,?,?,?,?)"; }

    @Override
    public final String getUpdateStatementQuery() {
        return
                "UPDATE `TelbeViaUpdateInfo` SET `mId`=?,`maca`=?,`new_version_name`=?,`timestamp`=?,`new_version_feature_set`=?,`is_updated`=?,`info_url`=? WHERE `mId`=?"; }

    @Override
    public final boolean exists(TelbeViaUpdateInfo model, DatabaseWrapper wrapper) {
        // A non-positive id means the model has never been saved, so this returns false without a
        // query.
        return model.getId() > 0 && SQLite.selectCountOf().from(TelbeViaUpdateInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper); }

    @Override
    public final OperatorGroup getPrimaryConditionClause(TelbeViaUpdateInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(mIdColumn.eq(model.getId()));
        return clause;
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, TelbeViaUpdateInfo model, int start) {
        // Position start+1 (maca) takes getVersion() and start+2 (new_version_name) takes
        // getChecksum(), each bound as empty text when null, so this method never writes NULL to
        // either column. For example, a null version with start 1 binds "" at position 2.
        if (model.getVersion() != null)
            statement.bindString(start + 1, model.getVersion());
        else
            statement.bindString(start + 1, "");
        if (model.getChecksum() != null)
            statement.bindString(start + 2, model.getChecksum());
        else
            statement.bindString(start + 2, "");
        // The timestamp holds the converter's Long for the release date, or NULL when no date is
        // set.
        statement.bindNumberOrNull(start + 3, model.getReleaseDate() != null ? typeConverter.getDBValue(model.getReleaseDate()) : null);
        statement.bindStringOrNull(start + 4, model.getNewVersionFeatureSet());
        // is_updated gets isMandatory() as 1 or 0, and info_url gets getNewVersion().
        statement.bindLong(start + 5, model.isMandatory() ? 1L : 0L);
        statement.bindStringOrNull(start + 6, model.getNewVersion());
    }

    /**
     * Binds mId at position 1, then a() with offset 1 fills positions 2 to 7, matching getCompiledStatementQuery().
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, TelbeViaUpdateInfo model) {
        statement.bindLong(1, model.getId());
        bindToInsertValues(statement, model, 1);
    }

    /**
     * Eight parameters for getUpdateStatementQuery(): mId, six values, then mId again for the WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, TelbeViaUpdateInfo model) {
        statement.bindLong(1, model.getId());
        // Same null-to-empty handling as bindToInsertValues, shifted one position for the leading
        // mId.
        if (model.getVersion() != null)
            statement.bindString(2, model.getVersion());
        else
            statement.bindString(2, "");
        if (model.getChecksum() != null)
            statement.bindString(3, model.getChecksum());
        else
            statement.bindString(3, "");
        statement.bindNumberOrNull(4, model.getReleaseDate() != null ? typeConverter.getDBValue(model.getReleaseDate()) : null);
        statement.bindStringOrNull(5, model.getNewVersionFeatureSet());
        statement.bindLong(6, model.isMandatory() ? 1L : 0L);
        statement.bindStringOrNull(7, model.getNewVersion());
        statement.bindLong(8, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, TelbeViaUpdateInfo model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, TelbeViaUpdateInfo model) {
        model.setId(cursor.getIntOrDefault("mId"));
        // Reads maca into setDownloadUrl and new_version_name into setVersion, each defaulting to
        // an empty string when the column is missing or NULL.
        model.setDownloadUrl(cursor.getStringOrDefault("maca", ""));
        model.setVersion(cursor.getStringOrDefault("new_version_name", ""));
        int columnIndex = cursor.getColumnIndex("timestamp");
        // A NULL timestamp skips the setter, so the release date keeps whatever newInstance() gave
        // it.
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            model.setReleaseDate(typeConverter.getModelValue(cursor.getLong(columnIndex)));
        model.setNewVersionFeatureSet(cursor.getStringOrDefault("new_version_feature_set"));
        columnIndex = cursor.getColumnIndex("is_updated");
        // A NULL or absent is_updated becomes false.
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            model.setMandatory(cursor.getBoolean(columnIndex));
        else
            model.setMandatory(false);
        // info_url is loaded through setReleaseNotes with a null default.
        model.setReleaseNotes(cursor.getStringOrDefault("info_url"));
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<TelbeViaUpdateInfo> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }

    @Override
    public final TelbeViaUpdateInfo newInstance() {
        return new TelbeViaUpdateInfo();
    }
}
