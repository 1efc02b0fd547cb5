/*
 * Wraps either a Retrofit Call or a Future behind static factories, holding it only through a
 * WeakReference so the wrapper does not keep the request alive; a null argument leaves that
 * reference unset.
 */
package de.zalriza.efa.api.models;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import retrofit2.Call;

public class CancelableRequest {
    /**
     * Shared instance that holds neither reference.
     */
    public static final CancelableRequest EMPTY = new CancelableRequest();

    private WeakReference<Future> futureRef;
    private WeakReference<Call> callRef;

    private CancelableRequest(Call call) {
        if (call != null) callRef = new WeakReference<>(call);
    }

    private CancelableRequest(Future future) {
        if (future != null) futureRef = new WeakReference<>(future);
    }

    private CancelableRequest() {
    }

    public static CancelableRequest fromFuture(Future future) {
        return new CancelableRequest(future);
    }

    public static CancelableRequest fromCall(Call call) {
        return new CancelableRequest(call);
    }
}
