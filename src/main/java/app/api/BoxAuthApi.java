/*
 * Gives read-only access to the box's authentication state and to set-config results as
 * SetConfigResponse values.
 */
package app.api;

import de.zalriza.efa.api.models.boxauth.AuthState;
import de.zalriza.efa.api.models.boxauth.SetConfigResponse;

public interface BoxAuthApi {

    AuthState getAuthState();

    SetConfigResponse getSetConfigResult();

    SetConfigResponse getLastSetConfig();
}
