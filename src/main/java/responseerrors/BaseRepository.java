package responseerrors;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import client.FritzBoxClient;
import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import errors.ExceptionCauseUtils;
import logging.Logger;
import lombok.SneakyThrows;
import redaction.ActionEntry;
import requests.FileLinkMode;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the services that run calls on a box client: runs a call and hands on its response,
 * turning a missing action (found by the client before the call is sent) into a
 * FeatureUnavailableException. The client is reachable under the names its subclasses use.
 */
public abstract class BaseRepository<C extends FritzBoxClient.ApiSession> {

    /**
     * Argument names whose values are wiped or hashed before a request is written to a log.
     */
    public static final List<ActionEntry> actions = new CopyOnWriteArrayList<>();
    public static final List<ActionEntry> actionEntries = actions;

    /**
     * Runs nested calls (see SupportService.executeCancellable).
     */
    protected static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    protected final C client;
    protected final C soapClient;
    protected final C device;
    protected final C errorHandler;
    protected final Logger logger;

    protected BaseRepository(C client) {
        this.client = client;
        this.soapClient = client;
        this.device = client;
        this.errorHandler = client;
        this.logger = client == null ? null : client.logger();
    }

    /**
     * Runs the call and returns its response. An IOException is thrown as it is, unless it was
     * caused by a missing action, which is thrown as FeatureUnavailableException.
     */
    @SneakyThrows
    protected <T> Response<T> execute(Call<T> call) {
        try {
            return call.execute();
        } catch (IOException e) {
            FeatureUnavailableException unavailable = ExceptionCauseUtils.findCause(e, FeatureUnavailableException.class);
            if (unavailable != null) {
                throw unavailable;
            }
            throw e;
        }
    }

    protected <T> Response<T> request(Call<T> call) {
        return execute(call);
    }

    /**
     * Runs the call; with FileLinkMode.LOW it is not written to the log.
     */
    protected <T> Response<T> withMode(Call<T> call, FileLinkMode mode) {
        if (mode != FileLinkMode.LOW && logger != null) {
            logger.log("request " + call.request().url());
        }
        return execute(call);
    }

    /**
     * Runs the callable; its unchecked exceptions come through unchanged, checked ones are thrown
     * without being declared.
     */
    @SneakyThrows
    protected <T> T runSafely(Callable<T> callable) {
        return callable.call();
    }

    protected <T> T runOnce(Callable<T> callable) {
        return runSafely(callable);
    }
}
