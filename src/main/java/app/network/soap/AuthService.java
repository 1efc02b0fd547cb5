/*
 * Reads and drives the box's second-factor authentication state, and keeps the SOAP client's token
 * in step with it. getSetConfigResult sends START and getLastSetConfig sends STOP through
 * setAuthConfig, which then stores or clears the token. getAuthState clears the token whenever the
 * box reports no second-factor phase.
 */
package app.network.soap;

import de.zalriza.efa.api.models.boxauth.AuthState;
import de.zalriza.efa.api.models.boxauth.SetConfigResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.auth.AuthAction;
import de.zalriza.efa.core.soap.tr064.actions.auth.GetState;
import de.zalriza.efa.core.soap.tr064.actions.auth.GetStateResponse;
import de.zalriza.efa.core.soap.tr064.actions.auth.SetConfig;

import app.api.BoxAuthApi;
import redaction.ActionEntry;
import responseerrors.BaseRepository;

import static responseerrors.ResponseUnwrapper.unwrapBody;
import static de.zalriza.android.fundamentals.utils.StringUtils.isNullOrEmpty;

public class AuthService extends BaseRepository<SoapClient> implements BoxAuthApi {

    static {
        // NewToken values are registered under HASH rather than WIPE.
        actions.add(new ActionEntry(ActionEntry.ActionType.HASH, "NewToken"));
    }

    public AuthService(SoapClient client) {
        super(client);
    }

    private void clearTokenIfNotSecondFactor(AuthState state) {
        if (!state.isInSecondFactorAuth()) {
            client.setToken(null);
        }
    }

    /**
     * If reading the state throws IllegalArgumentException, the token is left untouched. A token
     * is stored only after START, with a non-empty token, while the box is in second-factor auth.
     * STOP clears it only once that phase has ended. Any other combination keeps the current
     * token.
     */
    private void updateTokenForAction(AuthAction action, SetConfigResponse result) {
        AuthState state;
        try {
            state = result.getState();
        } catch (IllegalArgumentException ignored) {
            return;
        }

        String token = result.getToken();
        if (action == AuthAction.START && !isNullOrEmpty(token) && state.isInSecondFactorAuth()) {
            client.setToken(token);
        } else if (action == AuthAction.STOP && !state.isInSecondFactorAuth()) {
            client.setToken(null);
        }
    }

    private SetConfigResponse setAuthConfig(AuthAction action) {
        retrofit2.Call<SetConfigResponse> call = soapClient.services().auth().setConfig(new SetConfig(action));
        SetConfigResponse result = unwrapBody(request(call), client);
        // Token handling runs only after unwrapBody has returned a result.
        updateTokenForAction(action, result);
        return result;
    }

    @Override
    public AuthState getAuthState() {
        retrofit2.Call<GetStateResponse> call = soapClient.services().auth().getState(new GetState());
        AuthState state = unwrapBody(request(call), client).getAuthState();
        clearTokenIfNotSecondFactor(state);
        return state;
    }

    @Override
    public SetConfigResponse getSetConfigResult() {
        return setAuthConfig(AuthAction.START);
    }

    @Override
    public SetConfigResponse getLastSetConfig() {
        return setAuthConfig(AuthAction.STOP);
    }
}
