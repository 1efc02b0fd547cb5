/*
 * executeOnExecutor moves a routine from PENDING to RUNNING and calls onPreExecute on the thread
 * that called it. It then hands the executor a runnable that computes the result and posts finish
 * to the main thread. finish calls onCancelled or onPostExecute and marks the routine FINISHED.
 * The started flag settles whether the worker or cancel posts finish, so neither posts it when the
 * other already has.
 */
package de.zalriza.android.one.nas.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The NAS code's background routine: doInBackground runs on the executor it is handed (or on a
 * single background thread), onPreExecute, onProgressUpdate, onPostExecute and onCancelled run on
 * the main thread. A routine runs once.
 */
public abstract class CoroutinesAsyncTask<Params, Progress, Result> {

    /**
     * The status is PENDING before execution, RUNNING once executed, and FINISHED after the
     * main-thread finish step.
     */
    public enum Status { PENDING, RUNNING, FINISHED }

    /**
     * Every routine started with execute shares this single thread, so those routines run one
     * after another.
     */
    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Whichever claims this flag first, the worker starting or cancel, is the one that posts
     * finish.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private volatile Status status = Status.PENDING;
    /**
     * The future is set only when the executor is an ExecutorService.
     */
    private volatile Future<?> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress value) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Marks the routine cancelled: onCancelled runs instead of onPostExecute; a running
     * doInBackground is interrupted only when asked to.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set first, so a worker that has not yet started skips doInBackground and
        // finish chooses onCancelled.
        cancelled.set(true);
        Future<?> running = future;
        // With no future there is nothing to stop, and only the flag is set.
        if (running == null) {
            return true;
        }
        boolean result = running.cancel(mayInterruptIfRunning);
        // If the worker has not claimed the run, cancel posts finish itself, because the worker
        // will then return without posting.
        if (started.compareAndSet(false, true)) {
            mainHandler.post(() -> finish(null));
        }
        return result;
    }

    @SafeVarargs
    public final CoroutinesAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    @SafeVarargs
    public final CoroutinesAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // Any execute after the first, even once the routine has finished, throws.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: it is " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        Runnable work = () -> {
            // Cancel claimed the run first and has already posted finish.
            if (!started.compareAndSet(false, true)) {
                return;
            }
            Result result = null;
            try {
                if (!isCancelled()) {
                    result = doInBackground(params);
                }
            } catch (RuntimeException e) {
                mainHandler.post(() -> {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e);
                });
                throw e;
            }
            final Result done = result;
            mainHandler.post(() -> finish(done));
        };
        if (executor instanceof ExecutorService) {
            future = ((ExecutorService) executor).submit(work);
        } else {
            executor.execute(work);
        }
        return this;
    }

    /**
     * Hands a value to onProgressUpdate on the main thread, unless the routine was cancelled.
     */
    protected final void publishProgress(final Progress value) {
        // Progress is dropped after cancel, but values posted before the cancel may still arrive.
        if (!isCancelled()) {
            mainHandler.post(() -> onProgressUpdate(value));
        }
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // The status becomes FINISHED only after the callback has returned.
        status = Status.FINISHED;
    }
}
