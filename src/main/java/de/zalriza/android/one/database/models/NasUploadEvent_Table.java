/*
 * Maps NasUploadEvent objects to and from the `NasUploadEvent` SQLite table for DBFlow. Static
 * properties describe the five columns. The constructor picks up a date converter and a
 * string-list converter, and the bind methods fill the numbered placeholders of the SQL strings
 * returned by the query methods, in the same column order. The auto-increment `id` is read and
 * written through the auto-increment hooks. loadFromCursor reverses the binding and turns the
 * timestamp and file-list columns back into objects through the same converters.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import app.converter.StringListConverter;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;
import java.util.List;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public final class NasUploadEvent_Table extends ModelAdapter<NasUploadEvent> {
    /**
     * The converter is looked up lazily: when DBFlow asks for it, this fetches the adapter
     * instance FlowManager holds for the class and reads that instance's timestampConverter. It
     * therefore only resolves once this adapter has been constructed and registered.
     */
    public static final TypeConvertedProperty<Long, Date> timestampColumn = new TypeConvertedProperty<>(NasUploadEvent.class, "timestamp", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public final TypeConverter getTypeConverter(Class<?> cls) {
            return NasUploadEvent_Table.getTimestampConverter((NasUploadEvent_Table) FlowManager.getInstanceAdapter(cls));
        }
    });
    public static final IProperty[] allColumns;
    public static final Property<Integer> idColumn = new Property<>(NasUploadEvent.class, "id");
    public static final Property<String> uploadFolderColumn = new Property<>(NasUploadEvent.class, "upload_folder");
    public static final Property<String> macaColumn = new Property<>(NasUploadEvent.class, "maca");
    public static final TypeConvertedProperty<String, List<String>> filesColumn = new TypeConvertedProperty<>(NasUploadEvent.class, "files", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public final TypeConverter getTypeConverter(Class<?> cls) {
            return NasUploadEvent_Table.getFilesConverter((NasUploadEvent_Table) FlowManager.getInstanceAdapter(cls));
        }
    });
    /**
     * Each adapter creates its own list converter. The date converter is whatever the database
     * holder has registered for Date, and the cast in the constructor throws ClassCastException if
     * that is not a DateConverter.
     */
    private final StringListConverter filesConverter;
    private final DateConverter timestampConverter;

    static {
        // Order is id, upload_folder, maca, timestamp, files, the same order the creation, insert
        // and update queries use.
        IProperty[] iPropertyArr = new IProperty[5];
        iPropertyArr[0] = idColumn;
        iPropertyArr[1] = uploadFolderColumn;
        iPropertyArr[2] = macaColumn;
        iPropertyArr[3] = timestampColumn;
        iPropertyArr[4] = filesColumn;
        allColumns = iPropertyArr;
    }

    /**
     * Package-level accessors so the anonymous TypeConverterGetter instances above can reach the
     * private per-instance converters.
     */
    static DateConverter getTimestampConverter(NasUploadEvent_Table nasUploadEvent_Table) {
        return nasUploadEvent_Table.timestampConverter;
    }

    static StringListConverter getFilesConverter(NasUploadEvent_Table nasUploadEvent_Table) {
        return nasUploadEvent_Table.filesConverter;
    }

    public NasUploadEvent_Table(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.filesConverter = new StringListConverter();
        this.timestampConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<NasUploadEvent> getModelClass() {
        return NasUploadEvent.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(NasUploadEvent nasUploadEvent) {
        OperatorGroup conditionGroup = OperatorGroup.clause();
        // The row is identified by id alone, so an event that has never been saved (id 0) produces
        // the clause `id = 0`.
        conditionGroup.and(idColumn.eq(nasUploadEvent.id));
        return conditionGroup;
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `NasUploadEvent`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `upload_folder` TEXT, `maca` TEXT, `timestamp` INTEGER, `files` TEXT)";
    }

    @Override
    public final String getTableName() {
        return "`NasUploadEvent`";
    }

    /**
     * The int id is boxed for DBFlow. updateAutoIncrement goes the other way with intValue(), so a
     * generated row id above Integer.MAX_VALUE would wrap when stored in the model.
     */
    @Override
    public final Number getAutoIncrementingId(NasUploadEvent nasUploadEvent) {
        return Integer.valueOf(nasUploadEvent.id);
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final void updateAutoIncrement(NasUploadEvent nasUploadEvent, Number number) {
        nasUploadEvent.id = number.intValue();
    }

    @Override
    public final ModelSaver<NasUploadEvent> createSingleModelSaver() {
        // Two insert forms exist: the compiled query includes `id` (bound by bindToStatement),
        // while the insert query omits it so SQLite assigns one, which is then written back
        // through updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, NasUploadEvent nasUploadEvent) {
        // Binds id at placeholder 1, then offsets the other four columns by 1 so they land at 2 to
        // 5, matching the five placeholders of getCompiledStatementQuery. With offset 0 they would
        // fill 1 to 4 of the insert query instead.
        databaseStatement.bindLong(1, (long) nasUploadEvent.id);
        bindToInsertValues(databaseStatement, nasUploadEvent, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, NasUploadEvent nasUploadEvent) {
        databaseStatement.bindLong(1, (long) nasUploadEvent.id);
        databaseStatement.bindStringOrNull(2, nasUploadEvent.getFileName());
        databaseStatement.bindStringOrNull(3, nasUploadEvent.getMacA());
        // A null timestamp is stored as SQL NULL; otherwise the DateConverter supplies the Long
        // written to the INTEGER column.
        databaseStatement.bindNumberOrNull(4, nasUploadEvent.getTimestamp() != null ? timestampConverter.getDBValue(nasUploadEvent.getTimestamp()) : null);
        databaseStatement.bindStringOrNull(5, nasUploadEvent.getFilePaths() != null ? filesConverter.getDBValue(nasUploadEvent.getFilePaths()) : null);
        // id again for the WHERE clause
        databaseStatement.bindLong(6, (long) nasUploadEvent.id);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement databaseStatement, NasUploadEvent nasUploadEvent, int i) {
        databaseStatement.bindStringOrNull(i + 1, nasUploadEvent.getFileName());
        databaseStatement.bindStringOrNull(i + 2, nasUploadEvent.getMacA());
        databaseStatement.bindNumberOrNull(i + 3, nasUploadEvent.getTimestamp() != null ? timestampConverter.getDBValue(nasUploadEvent.getTimestamp()) : null);
        databaseStatement.bindStringOrNull(i + 4, nasUploadEvent.getFilePaths() != null ? filesConverter.getDBValue(nasUploadEvent.getFilePaths()) : null);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, NasUploadEvent nasUploadEvent) {
        databaseStatement.bindLong(1, (long) nasUploadEvent.id);
    }

    @Override
    public final boolean exists(NasUploadEvent nasUploadEvent, DatabaseWrapper databaseWrapper) {
        // Ids of 0 or below return false without querying, so an unsaved event is always treated
        // as new; otherwise a count query on the primary clause decides.
        return nasUploadEvent.id > 0 && SQLite.selectCountOf().from(NasUploadEvent.class).where(getPrimaryConditionClause(nasUploadEvent)).hasData(databaseWrapper);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `NasUploadEvent`(`id`,`upload_folder`,`maca`,`timestamp`,`files`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `NasUploadEvent` SET `id`=?,`upload_folder`=?,`maca`=?,`timestamp`=?,`files`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `NasUploadEvent` WHERE `id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `NasUploadEvent`(`upload_folder`,`maca`,`timestamp`,`files`) VALUES (?,?,?,?)";
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, NasUploadEvent nasUploadEvent) {
        // getIntOrDefault yields 0 for a NULL or missing id, the same value exists() treats as
        // unsaved.
        nasUploadEvent.id = flowCursor.getIntOrDefault("id");
        nasUploadEvent.setUploadFolder(flowCursor.getStringOrDefault("upload_folder"));
        nasUploadEvent.setMacA(flowCursor.getStringOrDefault("maca"));
        int columnIndex = flowCursor.getColumnIndex("timestamp");
        // A missing or NULL timestamp leaves the model's current value untouched rather than
        // setting it to null, so a reused instance keeps its previous timestamp.
        if (!(columnIndex == -1 || flowCursor.isNull(columnIndex))) {
            nasUploadEvent.setTimestamp((Date) this.timestampConverter.getModelValue(flowCursor.getLong(columnIndex)));
        }
        columnIndex = flowCursor.getColumnIndex("files");
        if (!(columnIndex == -1 || flowCursor.isNull(columnIndex))) {
            // The TEXT column is decoded by the same StringListConverter that encoded it on the
            // bind side.
            nasUploadEvent.setFiles((List) this.filesConverter.getModelValue(flowCursor.getString(columnIndex)));
        }
    }

    @Override
    public final NasUploadEvent newInstance() {
        return new NasUploadEvent();
    }
}
