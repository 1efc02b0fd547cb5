/*
 * Declares how an app reads the registration config and registers itself. registerApp takes a
 * RegistrationOptions object that the caller implements. That object supplies the app name, the
 * permissions asked for, whether registration is allowed, and labels and descriptions that depend
 * on the locale.
 */
package app.api;

import de.zalriza.efa.api.models.appregistration.AppRegistrationConfigResponse;
import de.zalriza.efa.api.models.appregistration.Permission;
import de.zalriza.efa.api.models.appregistration.RegisterApp;

public interface AppRegistrationApi {

    AppRegistrationConfigResponse getConfig();

    RegisterApp registerApp(AppRegistrationApi.RegistrationOptions options);

    /**
     * Implemented by the caller and handed to registerApp. Permissions are typed Permission
     * values, with one getter each for read, write, admin and network.
     */
    public interface RegistrationOptions {

        Permission getReadPermission();

        Permission getWritePermission();

        /**
         * Labels and descriptions are resolved per core.LocaleInfo; the localized variants also
         * take the base text.
         */
        String getLabel(core.LocaleInfo locale);

        boolean isRegistrationAllowed();

        String getAppName();

        String getLocalizedLabel(core.LocaleInfo locale, String label);

        String getDescription(core.LocaleInfo locale);

        Permission getAdminPermission();

        String getLocalizedDescription(core.LocaleInfo locale, String description);

        Permission getNetworkPermission();
    }

}
