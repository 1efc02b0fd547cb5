package app.api

import de.zalriza.efa.api.models.pelririo.Accepted
import de.zalriza.efa.api.models.pelririo.Configuration
import de.zalriza.efa.api.models.pelririo.PelriRioInformation
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.Location
import de.zalriza.efa.api.models.pelririo.MeshInformation
import de.zalriza.efa.api.models.pelririo.SetupStatus
import de.zalriza.efa.api.models.pelririo.SupportedInternetProviders
import de.zalriza.efa.api.models.pelririo.UpdateInformation

/**
 * Specifies the calls for initial setup information
 */
interface PelriRioApi {

    /**
     * The box can help to setup a connection to the internet with various internet providers.
     * This call returns a list of providers with information, how to establish a pre-defined connection.
     *
     * @return list of Internet providers, which the box can setup automatically
     */
    fun getSupportedProviders(): List<SupportedInternetProviders>

    /**
     * returns the current Configuration of the Box
     * @return the current Configuration of the Box
     */
    fun getConfiguration(): Configuration

    /**
     * sets the configuration on the device
     * @param configuration the configuration to set on the device
     * @return Status of the applied Configuration
     */
    fun applyConfiguration(configuration: Configuration): Accepted

    /**
     * returns the current PelriRio information
     * @return current PelriRio information
     */
    fun getSetupInformation(): PelriRioInformation

    /**
     * If this device is part of a mesh and returns it information
     * @return mesh information
     */
    fun getMeshInformation(): MeshInformation

    /**
     * returns the current setup status of the device
     * @return InitialSetup status
     */
    fun getSetupStatus(): SetupStatus

    /**
     * returns information if the box has an available update.
     * @return if a new version is available for this device
     */
    fun getUpdateInformation(): UpdateInformation

    /**
     * return a list of available or already established connections to the internet
     * @return list of InternetConnections
     */
    fun getInternetConnections(): List<InternetConnection>

    /**
     * sets a new location for the box. This information is used for the mesh to detect other boxes in reach
     * @param location the new location for the box
     *
     * @return State of the configurations of location
     */
    fun setLocation(location: Location): Accepted

    /**
     * sets a new internetConnection for the box.
     * @param uid the id of the internetConnection to set
     * @param internetConnection the new value for the internet connection.
     * @return new InternetConnection with states
     */
    fun setInternetConnection(uid: String, internetConnection: InternetConnection): Accepted

    /**
     * Accept the setup to mark it as done.
     * @return state of the accepted setup(status)
     */
    fun acceptSetup(): Accepted
}
