/*
 * Reads the NewState element of a GetStateResponse, ignores other elements because strict is
 * false, and turns the raw string into an AuthState.
 */
package de.zalriza.efa.core.soap.tr064.actions.auth;

import de.zalriza.efa.api.models.boxauth.AuthState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetStateResponse", strict = false)
public class GetStateResponse {

    @Element(name = "NewState")
    private String state;

    /**
     * A null state is passed on as an empty string, so AuthState.get never receives null.
     */
    public AuthState getAuthState() {
        return AuthState.get(state == null ? "" : state);
    }

    @Override
    public String toString() {
        return "GetStateResponse{state='" + state + '\'' + '}';
    }
}
