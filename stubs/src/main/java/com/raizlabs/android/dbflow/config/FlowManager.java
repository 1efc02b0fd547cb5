// Replacement for DBFlow 4 (served by no registry): the static entry point. init() loads the
// app's GeneratedDatabaseHolder (its database definitions, tables, migrations and converters)
// and applies the given configuration.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {

    private static final String DEFAULT_DATABASE_HOLDER_CLASSNAME =
            "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static FlowConfig config;
    private static DatabaseHolder databaseHolder;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        if (databaseHolder == null) {
            try {
                databaseHolder = (DatabaseHolder) Class.forName(DEFAULT_DATABASE_HOLDER_CLASSNAME)
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No GeneratedDatabaseHolder found", e);
            }
        }
        for (DatabaseDefinition definition : databaseHolder.getDatabaseDefinitions()) {
            definition.applyDatabaseConfig(flowConfig.getConfigForDatabase(definition.getAssociatedDatabaseClassFile()));
        }
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init() was not called");
        }
        return config.getContext();
    }

    private static DatabaseHolder holder() {
        if (databaseHolder == null) {
            throw new IllegalStateException("FlowManager.init() was not called");
        }
        return databaseHolder;
    }

    /**
     * Failed lookups here throw IllegalArgumentException, where DBFlow 4 throws its own
     * InvalidDBConfiguration, so code catching that type catches nothing from this stub.
     */
    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = holder().getDatabase(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("Database " + databaseClass.getName() + " is not registered");
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder().getDatabaseForTable(table);
        if (definition == null) {
            throw new IllegalArgumentException("Table " + table.getName() + " is not registered with a database");
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = getDatabaseForTable(modelClass).getModelAdapterForTable(modelClass);
        if (adapter == null) {
            throw new IllegalArgumentException("Model " + modelClass.getName() + " has no adapter");
        }
        return adapter;
    }

    /**
     * Returns table adapters alone; DBFlow 4 also falls back to model-view and query-model
     * adapters, which this stub does not have.
     */
    public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> modelClass) {
        return getModelAdapter(modelClass);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static TypeConverter getTypeConverterForClass(Class<?> objectClass) {
        return holder().getTypeConverterForClass(objectClass);
    }

    /** Deletes and reopens every database. */
    public static synchronized void reset() {
        if (databaseHolder != null) {
            for (DatabaseDefinition definition : databaseHolder.getDatabaseDefinitions()) {
                definition.reset();
            }
        }
    }
}
