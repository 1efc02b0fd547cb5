package host;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Host support (Robolectric, not app code): a network request is answered as the system answers
 * it. Robolectric's ShadowConnectivityManager only keeps the callback, so a caller that waits for
 * the answer (the box search asks for a Wi-Fi network with a timeout) would wait for ever. Here,
 * as on a device, the callback gets onAvailable for a connected network of the transports the
 * request names (its NetworkInfo connected, or its capabilities validated), else onUnavailable
 * once the timeout has passed; on the main looper. Everything else of Robolectric's shadow stays.
 */
@Implements(ConnectivityManager.class)
public class ShadowNetworkRequests extends ShadowConnectivityManager {

    @Implementation
    @Override
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback, int timeoutMs) {
        super.requestNetwork(request, callback, timeoutMs);
        answer(request, callback, timeoutMs);
    }

    @Implementation
    @Override
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler, int timeoutMs) {
        super.requestNetwork(request, callback, handler, timeoutMs);
        answer(request, callback, timeoutMs);
    }

    @SuppressWarnings("deprecation")
    private void answer(NetworkRequest request, ConnectivityManager.NetworkCallback callback, int timeoutMs) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Network network : getAllNetworks()) {
            NetworkCapabilities capabilities = getNetworkCapabilities(network);
            NetworkInfo info = getNetworkInfo(network);
            if (capabilities == null || !hasTransports(request, capabilities)) continue;
            if ((info != null && info.isConnected())
                    || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                main.post(() -> {
                    if (getNetworkCallbacks().contains(callback)) callback.onAvailable(network);
                });
                return;
            }
        }
        main.postDelayed(() -> {
            if (getNetworkCallbacks().contains(callback)) callback.onUnavailable();
        }, timeoutMs);
    }

    private static boolean hasTransports(NetworkRequest request, NetworkCapabilities capabilities) {
        for (int transport : request.getTransportTypes()) {
            if (!capabilities.hasTransport(transport)) return false;
        }
        return true;
    }
}
