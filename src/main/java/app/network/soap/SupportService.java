/*
 * Requests URL sids and sends support data from the box, with a cancellable path for creating a
 * URL sid. createUrlSidCancellable records its Retrofit call in pendingCalls so cancelAllCalls can
 * cancel it, then runs it through executeCancellable. That method runs the call on the inherited
 * executor when the executor is idle. Otherwise it runs the call directly, unless the enclosing
 * OkHttp call was cancelled. sendSupportData checks getSupportDataInfo first and sends nothing
 * when the status does not allow it.
 */
package app.network.soap;

import de.zalriza.efa.api.exceptions.RequestCanceledException;
import de.zalriza.efa.api.models.boxconfig.CreateUrlSidResponse;
import de.zalriza.efa.api.models.boxconfig.GetSupportDataInfoResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.deviceconfig.CreateUrlSid;
import de.zalriza.efa.core.soap.tr064.actions.deviceconfig.GetSupportDataInfo;
import de.zalriza.efa.core.soap.tr064.actions.deviceconfig.SendSupportData;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import redaction.ActionEntry;
import responseerrors.BaseRepository;

import retrofit2.Call;
import retrofit2.Response;

import static responseerrors.ResponseUnwrapper.unwrapBody;

public class SupportService extends BaseRepository<SoapClient> {

    /**
     * Holds calls in flight from createUrlSidCancellable, keyed by each call's hashCode. An entry
     * is removed only after executeCancellable returns normally.
     */
    private final ConcurrentHashMap<Integer, Call<?>> pendingCalls = new ConcurrentHashMap<>();

    static {
        // The URL sid parameter is registered under WIPE when the class loads.
        actions.add(new ActionEntry(ActionEntry.ActionType.WIPE, "NewX_AVM-DE_UrlSID"));
    }

    public SupportService(SoapClient client) {
        super(client);
    }

    private boolean isSupportDataAvailable(GetSupportDataInfoResponse supportInfo) {
        // Status OK, ERROR or UNKNOWN all count as available. Any other status, or enabled
        // reported as false, makes sendSupportData return false without sending.
        return (
                supportInfo.getStatus() == GetSupportDataInfoResponse.Status.OK ||
                supportInfo.getStatus() == GetSupportDataInfoResponse.Status.ERROR ||
                supportInfo.getStatus() == GetSupportDataInfoResponse.Status.UNKNOWN
        ) && supportInfo.getEnabled() != Boolean.FALSE;
    }

    public void cancelAllCalls() {
        synchronized (pendingCalls) {
            // Cancels every recorded call, then empties the map. Calls that already finished were
            // removed earlier and are not touched.
            pendingCalls.values().forEach(Call::cancel);
            pendingCalls.clear();
        }
    }

    /**
     * Synchronized on this instance, so only one call at a time passes through here per
     * SupportService.
     */
    protected synchronized <R> Response<R> executeCancellable(Call<R> call, okhttp3.Call parentCall)
            throws RequestCanceledException, InterruptedException, ExecutionException {
        Response<R> response;

        // With no active task on the executor, the call runs there and this thread blocks on get.
        // An exception thrown inside execute comes back wrapped in ExecutionException.
        if (executor.getActiveCount() == 0) {
            Callable<Response<R>> task = call::execute;
            response = executor.submit(task).get();
        } else {
            // When the executor is busy, a cancelled parent call stops the request before it is
            // sent. Otherwise the request runs through execute.
            if (parentCall.isCanceled()) {
                client.logger().d("Omitting nested call because the enclosing call was cancelled");
                throw new RequestCanceledException();
            }
            response = execute(call);
        }
        return response;
    }

    public CreateUrlSidResponse getUrlSid() {
        return unwrapBody(request(soapClient.services().deviceConfig().createUrlSid(new CreateUrlSid())), client);
    }

    public CreateUrlSidResponse createUrlSidCancellable(okhttp3.Call parentCall)
            throws ExecutionException, InterruptedException, RequestCanceledException {
        Call<CreateUrlSidResponse> call = soapClient.services().deviceConfig().createUrlSid(new CreateUrlSid());
        // The hashCode is the map key, so two calls with equal hashCodes would share one slot.
        int callId = call.hashCode();
        pendingCalls.put(callId, call);
        Response<CreateUrlSidResponse> response = executeCancellable(call, parentCall);
        // Reached only when executeCancellable returns normally. On an exception the entry stays
        // until cancelAllCalls clears it.
        pendingCalls.remove(callId);
        return unwrapBody(response, client);
    }

    public GetSupportDataInfoResponse getSupportDataInfo() {
        return unwrapBody(request(soapClient.services().deviceConfig().getSupportDataInfo(new GetSupportDataInfo())), client);
    }

    public boolean sendSupportData(GetSupportDataInfoResponse.Mode mode) {
        GetSupportDataInfoResponse supportInfo = getSupportDataInfo();
        if (!isSupportDataAvailable(supportInfo)) {
            return false;
        }
        unwrapBody(request(soapClient.services().deviceConfig().sendSupportData(new SendSupportData(mode))), client);
        return true;
    }

}
