/*
 * Holds a parsed XML reply with a required state, an optional token and an optional method list.
 * The getters turn the raw strings into AuthState and AuthMethod values on each call.
 */
package de.zalriza.efa.api.models.boxauth;

import org.simpleframework.xml.Element;

public class SetConfigResponse {
    @Element(name = "NewToken", required = false)
    private String token;
    @Element(name = "NewState")
    private String state;
    @Element(name = "NewMethods", required = false)
    private String methods;

    public AuthMethod[] getMethods() {
        return AuthMethod.parse(methods);
    }

    public AuthState getState() {
        // A missing state becomes "", which AuthState.get passes on to valueOf, so the call throws
        // IllegalArgumentException rather than returning null.
        return AuthState.get(state == null ? "" : state);
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "SetConfigResponse{" +
                "token='" + token + '\'' +
                ", state='" + state + '\'' +
                ", methods='" + methods + '\'' +
                '}';
    }
}
