// Replacement for DBFlow 4 (served by no registry): a transaction run off the calling thread,
// telling its success or error callback on the main thread afterwards.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    /** One queue for all transactions, so they run one after another as in DBFlow. */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    private final Builder builder;

    private Transaction(Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        // Execution is always queued, and there is no synchronous run, unlike DBFlow's
        // executeSync.
        QUEUE.execute(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                builder.database.executeTransaction(builder.transaction);
                if (builder.success != null) {
                    main.post(() -> builder.success.onSuccess(this));
                }
            } catch (Throwable error) {
                // An error with no error callback is dropped here, while DBFlow rethrows it
                // wrapped in a RuntimeException.
                if (builder.error != null) {
                    main.post(() -> builder.error.onError(this, error));
                }
            }
        });
    }

    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Success success;
        private Error error;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
