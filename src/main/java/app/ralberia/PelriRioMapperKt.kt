/*
 * Builds the top-level setup information domain model from the PelriRioInformation DTO. Each
 * optional section is handed to its own mapper, and a missing section becomes null. The required
 * status is reduced to its isSetupNeeded flag.
 */
package app.ralberia

import app.internet.PelriRioInformation2
import app.internet.SetupStatus2
import de.zalriza.efa.api.models.pelririo.PelriRioInformation
import de.zalriza.efa.api.models.pelririo.SetupStatus

/** Converts the whole [PelriRioInformation] DTO to the domain [PelriRioInformation2] model. */
fun PelriRioInformation.toSetupInformation(): PelriRioInformation2 {
    // The unnamed arguments after named ones must stay in their constructor positions for this
    // call to compile.
    return PelriRioInformation2(
        status.toSetupStatus(),
        supportedLocations = supportedLocations?.locationsToInternal(),
        supportedInternetProviders = supportedInternetProviders?.convertProviders(),
        location = location?.toLocationDomain(),
        configuration = configuration?.toConfigurationModel(),
        updateInformation = updateInformation?.updateInfoToInternal(),
        supportedSipProviders?.toNumberCollectionDtos(),
        meshInformation?.toMeshInformation(),
        deviceInformation?.toDeviceInfo()
    )
}

/** Helper to convert [SetupStatus] DTO to [SetupStatus2]. */
private fun SetupStatus.toSetupStatus(): SetupStatus2 = SetupStatus2(isSetupNeeded)
