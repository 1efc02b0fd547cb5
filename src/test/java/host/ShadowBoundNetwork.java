package host;

import android.net.Network;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

/**
 * Host support (Robolectric, not app code): a connection opened on a network goes out through
 * the host's own network stack. The framework binds it to the network through libcore calls that
 * the JVM lacks; everything else of Robolectric's ShadowNetwork stays.
 */
@Implements(Network.class)
public class ShadowBoundNetwork extends ShadowNetwork {

    @Implementation
    protected URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
