// Replacement for DBFlow 4 (served by no registry): how one database is opened (open helper,
// helper listener, model notifier).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

public final class DatabaseConfig {

    public interface OpenHelperCreator {
        OpenHelper createHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener helperListener);
    }

    private final Class<?> databaseClass;
    private final OpenHelperCreator openHelperCreator;
    private final DatabaseHelperListener helperListener;
    private final ModelNotifier modelNotifier;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        openHelperCreator = builder.openHelperCreator;
        helperListener = builder.helperListener;
        modelNotifier = builder.modelNotifier;
    }

    public Class<?> getDatabaseClass() {
        return databaseClass;
    }

    public OpenHelperCreator getHelperCreator() {
        return openHelperCreator;
    }

    public DatabaseHelperListener getHelperListener() {
        return helperListener;
    }

    public ModelNotifier getModelNotifier() {
        return modelNotifier;
    }

    /**
     * Keeps only the open helper, helper listener and model notifier; DBFlow 4's builder also
     * takes a transaction manager creator, table configs and an in-memory setting.
     */
    public static final class Builder {

        final Class<?> databaseClass;
        OpenHelperCreator openHelperCreator;
        DatabaseHelperListener helperListener;
        ModelNotifier modelNotifier;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder helperListener(DatabaseHelperListener helperListener) {
            this.helperListener = helperListener;
            return this;
        }

        public Builder openHelper(OpenHelperCreator openHelperCreator) {
            this.openHelperCreator = openHelperCreator;
            return this;
        }

        public Builder modelNotifier(ModelNotifier modelNotifier) {
            this.modelNotifier = modelNotifier;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
