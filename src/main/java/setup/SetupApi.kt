package setup

import apiannotations.BodyParam
import apiannotations.GetPath
import apiannotations.PathParam
import apiannotations.UpdatePath
import de.zalriza.efa.api.models.pelririo.Accepted
import de.zalriza.efa.api.models.pelririo.Configuration
import de.zalriza.efa.api.models.pelririo.PelriRioInformation
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.Location
import de.zalriza.efa.api.models.pelririo.MeshInformation
import de.zalriza.efa.api.models.pelririo.SetupStatus
import de.zalriza.efa.api.models.pelririo.SupportedInternetProviders
import de.zalriza.efa.api.models.pelririo.UpdateInformation
import retrofit2.Call

/**
 * The setup API, used during the initial box setup.
 */
interface SetupApi {
    /**
     * Supported internet providers.
     */
    @get:GetPath("/api/v0/setup/supportedInternetProviders")
    val supportedInternetProviders: Call<List<SupportedInternetProviders?>?>?

    /**
     * Starts the firmware update.
     */
    @UpdatePath("/api/v0/setup/updateInformation/startFirmwareUpdate")
    fun startFirmwareUpdate(): Call<Accepted?>?

    /**
     * Current configuration.
     */
    @get:GetPath("/api/v0/setup/configuration")
    val configuration: Call<Configuration?>?

    /**
     * Sets the configuration
     * @param configuration the configuration
     * @return a call
     */
    @UpdatePath("/api/v0/setup/configuration")
    fun setConfiguration(@BodyParam configuration: Configuration?): Call<Accepted?>?

    /**
     * Information about the initial setup state.
     */
    @get:GetPath("/api/v0/setup")
    val setupInformation: Call<PelriRioInformation?>?

    /**
     * Information about running in mesh mode.
     */
    @get:GetPath("/api/v0/setup/meshInformation")
    val meshInformation: Call<MeshInformation?>?

    /**
     * Current state of the initial setup
     */
    @get:GetPath("/api/v0/setup/status")
    val setupStatus: Call<SetupStatus?>?

    /**
     * Information about the firmware update
     */
    @get:GetPath("/api/v0/setup/updateInformation")
    val updateInformation: Call<UpdateInformation?>?

    /**
     * Configured Internet connections
     */
    @get:GetPath("/api/v0/setup/configuration/internet")
    val internetConnections: Call<List<InternetConnection?>?>?

    /**
     * Sets geographic location
     * @param location the geographic location
     * @return a call
     */
    @UpdatePath("/api/v0/setup/location")
    fun setLocation(@BodyParam location: Location?): Call<Accepted?>?

    /**
     * Updates Internet connection
     * @param UID UID of the Internet connection to update.
     * @param internetConnection Internet connection to update
     * @return a call
     */
    @UpdatePath("/api/v0/setup/configuration/internet/{UID}")
    fun updateInternetConnection(
        @PathParam("UID") uID: String?,
        @BodyParam internetConnection: InternetConnection?
    ): Call<Accepted?>?
}
