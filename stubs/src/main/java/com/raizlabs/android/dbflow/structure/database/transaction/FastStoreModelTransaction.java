// Replacement for DBFlow 4 (served by no registry): stores a list of models of one table in a
// transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FastStoreModelTransaction<T> implements ITransaction {

    private interface Processor<T> {
        void process(List<T> models, ModelAdapter<T> adapter, DatabaseWrapper wrapper);
    }

    /**
     * Only a save builder exists here; DBFlow also offers insert, update and delete builders.
     */
    public static <T> Builder<T> saveBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, (models, modelAdapter, wrapper) -> modelAdapter.saveAll(models, wrapper));
    }

    private final Builder<T> builder;

    private FastStoreModelTransaction(Builder<T> builder) {
        this.builder = builder;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        builder.processor.process(builder.models, builder.adapter, databaseWrapper);
    }

    public static final class Builder<T> {

        private final ModelAdapter<T> adapter;
        private final Processor<T> processor;
        private final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> adapter, Processor<T> processor) {
            this.adapter = adapter;
            this.processor = processor;
        }

        public Builder<T> add(T model) {
            models.add(model);
            return this;
        }

        public Builder<T> addAll(Collection<? extends T> collection) {
            models.addAll(collection);
            return this;
        }

        public FastStoreModelTransaction<T> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }
}
