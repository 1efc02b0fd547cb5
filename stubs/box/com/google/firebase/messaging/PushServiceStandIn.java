package com.google.firebase.messaging;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Push service stand-in (test support, not app code): the push service that hands a device its push
 * token is a server that is not rebuilt. {@link #issueToken} gives the device a token the way the
 * messaging library keeps one it got from the service, so that the library's getToken() answers it
 * without a network.
 */
public final class PushServiceStandIn {

    private PushServiceStandIn() {
    }

    public static String issueToken(Context context) {
        FirebaseApp app = FirebaseApp.getInstance();
        String subtype = FirebaseApp.DEFAULT_APP_NAME.equals(app.getName()) ? "" : app.getPersistenceKey();
        String token = "standin-token-" + UUID.randomUUID();
        new Store(context).saveToken(subtype, Metadata.getDefaultSenderId(app), token,
                new Metadata(context).getAppVersionCode());
        return token;
    }
}
