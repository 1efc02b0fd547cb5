/*
 * Maps SmartHomeAppSettings objects to a SQLite table keyed on a text identifier and keeps an
 * in-memory cache of them alongside the database. Each load, insert, save and update writes the
 * model into the cache under its identifier after the database call. Both delete overloads drop
 * the cache entry before deleting the row. Query loaders are the cacheable variants, which use
 * getCachingColumnValueFromCursor to find cached instances by the identifier in each result row.
 * getCachingId and the cursor value must both yield the identifier string, or these paths would
 * not meet on the same entries.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.sql.queriable.CacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.CacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;

import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.cache.SimpleMapCache;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Database adapter for the cached {@link SmartHomeAppSettings} table.
 */
public final class SmartHomeAppSettings_Table extends ModelAdapter<SmartHomeAppSettings> {

    /**
     * The text primary key, which also serves as the cache key.
     */
    public static final Property<String> identifierColumn = new Property<>(SmartHomeAppSettings.class, "identifier");

    public static final Property<Boolean> notificationEnabledColumn = new Property<>(SmartHomeAppSettings.class, "isNotificationEnabled");

    public static final Property<Boolean> visibleInTimelineColumn = new Property<>(SmartHomeAppSettings.class, "isVisibleInTimeline");

    public static final Property<String> photoPathColumn = new Property<>(SmartHomeAppSettings.class, "photoPath");

    public static final IProperty[] columns = {
            identifierColumn, notificationEnabledColumn, visibleInTimelineColumn, photoPathColumn};

    public SmartHomeAppSettings_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getTableName() {
        return "`SmartHomeAppSettings`";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, SmartHomeAppSettings model) {
        // The identifier is the only value the delete query binds; a null identifier is bound as
        // SQL NULL.
        statement.bindStringOrNull(1, model.getIdentifier());
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, SmartHomeAppSettings model, int start) {
        int index = start + 1;
        statement.bindStringOrNull(index, model.getIdentifier());
        index++;
        // Booleans are stored as 1 or 0 in INTEGER columns.
        statement.bindLong(index, model.isNotificationEnabled() ? 1L : 0L);
        index++;
        statement.bindLong(index, model.isVisibleInTimeline() ? 1L : 0L);
        index++;
        statement.bindStringOrNull(index, model.getPhotoPath());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, SmartHomeAppSettings model) {
        // Placeholders 1 to 4 are the SET values, and 5 repeats the identifier for the WHERE
        // clause, so the row is found by the model's identifier.
        statement.bindStringOrNull(1, model.getIdentifier());
        statement.bindLong(2, model.isNotificationEnabled() ? 1L : 0L);
        statement.bindLong(3, model.isVisibleInTimeline() ? 1L : 0L);
        statement.bindStringOrNull(4, model.getPhotoPath());
        statement.bindStringOrNull(5, model.getIdentifier());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `SmartHomeAppSettings`(`identifier`,`isNotificationEnabled`,`isVisibleInTimeline`,`photoPath`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `SmartHomeAppSettings`(`identifier` TEXT, `isNotificationEnabled` INTEGER, `isVisibleInTimeline` INTEGER, `photoPath` TEXT, PRIMARY KEY(`identifier`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SmartHomeAppSettings` WHERE `identifier`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `SmartHomeAppSettings` SET `identifier`=?,`isNotificationEnabled`=?,`isVisibleInTimeline`=?,`photoPath`=? WHERE `identifier`=?";
    }

    @Override
    public final Class<SmartHomeAppSettings> getModelClass() {
        return SmartHomeAppSettings.class;
    }

    @Override
    public final boolean exists(SmartHomeAppSettings model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(SmartHomeAppSettings.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final SmartHomeAppSettings newInstance() {
        return new SmartHomeAppSettings();
    }

    @Override
    public final boolean cachingEnabled() {
        // Turns on the cache hooks of ModelAdapter for this table, which the overrides below rely
        // on.
        return true;
    }

    @Override
    public final void load(SmartHomeAppSettings model, DatabaseWrapper wrapper) {
        super.load(model, wrapper);
        // The cache is filled after the row has been read into the model, so the key is the
        // identifier just loaded.
        getModelCache().addModel(getCachingId(model), model);
    }

    @Override
    public final long insert(SmartHomeAppSettings model, DatabaseWrapper wrapper) {
        // The rowId from the database insert is returned unchanged; the cache update does not
        // alter it.
        long rowId = super.insert(model, wrapper);
        getModelCache().addModel(getCachingId(model), model);
        return rowId;
    }

    @Override
    public ModelCache<SmartHomeAppSettings, ?> createModelCache() {
        // A map-backed cache sized by getCacheSize, so it holds up to 100 entries.
        return new SimpleMapCache<>(getCacheSize());
    }

    @Override
    public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        // Reads the identifier of the current row. It must give the same string getCachingId gives
        // for the model, so that cursor rows map to existing cache entries.
        return cursor.getString(cursor.getColumnIndex("identifier"));
    }

    /** Cache key of the given settings: their identifier. */
    public final Object getCachingValue(SmartHomeAppSettings model) {
        return model.getIdentifier();
    }

    @Override
    public final Object getCachingId(SmartHomeAppSettings model) {
        // Delegates to getCachingValue, so both methods return the identifier.
        return getCachingValue(model);
    }

    @Override
    public final SingleModelLoader createSingleModelLoader() {
        // The cacheable loader looks up each row's identifier in the model cache before building a
        // new instance.
        return new CacheableModelLoader<>(getModelClass());
    }

    @Override
    public final boolean save(SmartHomeAppSettings model, DatabaseWrapper wrapper) {
        boolean saved = super.save(model, wrapper);
        // The cache receives the same instance that was just saved, so later cached reads return
        // this object.
        getModelCache().addModel(getCachingId(model), model);
        return saved;
    }

    @Override
    public final boolean update(SmartHomeAppSettings model) {
        boolean saved = super.update(model);
        getModelCache().addModel(getCachingId(model), model);
        return saved;
    }

    @Override
    public final ListModelLoader createListModelLoader() {
        // The list loader consults the cache row by row, in the same way as the single loader.
        return new CacheableListModelLoader<>(getModelClass());
    }

    @Override
    public final int getCacheSize() {
        return 100;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(SmartHomeAppSettings model) {
        OperatorGroup conditions = OperatorGroup.clause();
        // Only the identifier forms the primary key; the same clause drives exists.
        conditions.and(identifierColumn.eq(model.getIdentifier()));
        return conditions;
    }

    @Override
    public final boolean delete(SmartHomeAppSettings model) {
        // Removing the cache entry first means a later cached read cannot return the deleted
        // model.
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model);
    }

    @Override
    public final boolean delete(SmartHomeAppSettings model, DatabaseWrapper wrapper) {
        getModelCache().removeModel(getCachingId(model));
        // Same ordering as the overload without a wrapper: the cache entry goes before the row.
        return super.delete(model, wrapper);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, SmartHomeAppSettings model) {
        model.setIdentifier(cursor.getStringOrDefault("identifier"));

        // A missing column (index -1) or a NULL value leaves the flag false rather than reading an
        // invalid index.
        int index = cursor.getColumnIndex("isNotificationEnabled");
        if (index != -1 && !cursor.isNull(index)) {
            model.setNotificationEnabled(cursor.getBoolean(index));
        } else {
            model.setNotificationEnabled(false);
        }

        // Same fallback for visibility: an absent column or a NULL value means false.
        index = cursor.getColumnIndex("isVisibleInTimeline");
        if (index != -1 && !cursor.isNull(index)) {
            model.setVisibleInTimeline(cursor.getBoolean(index));
        } else {
            model.setVisibleInTimeline(false);
        }

        model.setPhotoPath(cursor.getStringOrDefault("photoPath"));
    }

    @Override
    public final boolean save(SmartHomeAppSettings model) {
        // This overload uses the adapter's default database; its result is returned after the
        // cache is refreshed.
        boolean deleted = super.save(model);
        getModelCache().addModel(getCachingId(model), model);
        return deleted;
    }

    @Override
    public final boolean update(SmartHomeAppSettings model, DatabaseWrapper wrapper) {
        // Same cache refresh as the update overload without a wrapper.
        boolean updated = super.update(model, wrapper);
        getModelCache().addModel(getCachingId(model), model);
        return updated;
    }

    @Override
    public final String[] getCachingColumns() {
        // The quoted column whose values are the cache keys, matching the identifier read in
        // getCachingColumnValueFromCursor.
        return new String[]{"`identifier`"};
    }
}
