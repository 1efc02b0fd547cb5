package wizard;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import host.ShadowNetworkRequests;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host support for the wizard's job tests (Robolectric, not app code): a network callback is told
 * of the phone's connected Wi-Fi when it is registered, as the system tells it (available, its
 * capabilities, its link properties); Robolectric only keeps the callback.
 */
@Implements(ConnectivityManager.class)
public class ShadowPhoneWifi extends ShadowNetworkRequests {

    @Implementation
    @Override
    protected void registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler) {
        super.registerNetworkCallback(request, callback, handler);
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        for (Network network : getAllNetworks()) {
            NetworkCapabilities capabilities = getNetworkCapabilities(network);
            LinkProperties link = getLinkProperties(network);
            if (capabilities == null || link == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) continue;
            boolean wanted = true;
            for (int transport : request.getTransportTypes()) wanted &= capabilities.hasTransport(transport);
            if (!wanted) continue;
            target.post(() -> {
                if (!getNetworkCallbacks().contains(callback)) return;
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, capabilities);
                callback.onLinkPropertiesChanged(network, link);
            });
            return;
        }
    }
}
