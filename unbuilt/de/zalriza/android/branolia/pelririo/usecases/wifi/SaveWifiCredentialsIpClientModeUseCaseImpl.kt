/*
 * Decides how to store a Wi-Fi SSID and password for IP-client mode by reading the repository's
 * update state. It then either writes only the Wi-Fi configuration or writes a full setup that
 * pairs an ipclient_lan internet connection with the credentials. Each path nests repository
 * flows: an outer collect reacts to each result and, on success, starts an inner flow whose
 * results are forwarded. Error results pass through with the same exception, loading results are
 * re-emitted as a new LoadingResult, and inner success is reduced to SuccessResult(Unit). The two
 * nested types adapt the plain strings and uids to the repository's CredentialState and
 * ProductDetails interfaces.
 */
package de.zalriza.android.branolia.pelririo.usecases.wifi

import app.internet.SupportedGalmeRexAuthentication
import app.internet.WifiConfig
import app.tariff.AccessInfo
import app.tariff.AccessType
import app.tariff.FallbackMode
import app.tariff.ProductDetails
import app.tariff.SetupStatus2
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.CredentialState
import device.info.StepStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Saves Wi-Fi credentials depending on the current update state:
 * - if the update state already contains an "ipclient_lan" connection, the credentials are handed to the
 *   repository's Wi-Fi configuration
 * - otherwise (or if the update state has no connections), the "ipclient_lan" connection is set up together with
 *   the new credentials
 *
 * The returned flow re-emits loading and error results and emits a success result with Unit on completion.
 */
class SaveWifiCredentialsIpClientModeUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : ApplyWifiConfigurationUseCase {

    /**
     * Looks up the "ipclient_lan" tariff among the internet providers and saves it together with the given
     * credentials.
     */
    private fun saveIpClientAndNewWifiCredentials(
        ssid: String,
        password: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = flow {
        // Every provider result is handled on its own. A success starts the save, and this collect
        // waits until that inner flow completes before it handles the next provider emission.
        this@SaveWifiCredentialsIpClientModeUseCaseImpl.pelriRioRepository.observeInternetProviders()
            .collect { result ->
                when (result) {
                    is DomainResult.ErrorResult -> {
                        emit(DomainResult.ErrorResult(result.exception))
                    }

                    is DomainResult.LoadingResult -> {
                        emit(DomainResult.LoadingResult())
                    }

                    is DomainResult.SuccessResult -> {
                        // The tariffs of all providers are flattened into one list, and the first
                        // with uid ipclient_lan is taken. first throws NoSuchElementException when
                        // none matches, so the providers must offer that tariff for the save to
                        // start.
                        val tarif = result.data.flatMap { it.tariffs }
                            .first { it.tariffUid == "ipclient_lan" }
                        // The tariff's description, required to be non-null by the !!, is passed
                        // as the connection uid, and its tariffUid is passed as the tariff uid.
                        saveIpClientWithTariff(
                            ssid,
                            password,
                            tarif.tariffUid,
                            tarif.description!!,
                            onRestartTimeout
                        ).collect { innerResult ->
                            when (innerResult) {
                                is DomainResult.ErrorResult -> {
                                    // Inner errors keep their original exception; any inner
                                    // success is reported as Unit.
                                    emit(DomainResult.ErrorResult(innerResult.exception))
                                }
                                is DomainResult.LoadingResult -> {
                                    emit(DomainResult.LoadingResult())
                                }
                                is DomainResult.SuccessResult -> {
                                    emit(DomainResult.SuccessResult(Unit))
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * Sends a one-element internet list holding a connection marked DONE, together with
     * credentials whose status is TO_DO. The repository's flow is returned unchanged, so the
     * caller sees its results directly.
     */
    private fun saveIpClientWithTariff(
        ssid: String,
        password: String,
        tariffUid: String,
        internetConnectionUid: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> =
        this@SaveWifiCredentialsIpClientModeUseCaseImpl.pelriRioRepository.putSetupConfiguration(
            onRestartTimeout = onRestartTimeout,
            internet = listOf(
                InternetConnectionImpl(
                    uID = internetConnectionUid,
                    tariffUid = tariffUid,
                    setupState = StepStatus.DONE
                )
            ),
            wifi = WifiCredentialsData(
                ssid,
                password
            ),
        )

    /**
     * hasNewCredentials only reaches the Wi-Fi-only branch; the full setup path ignores it. Each
     * success emitted by the update-state flow runs a complete save, and the outer collect waits
     * for it to finish.
     */
    override suspend fun applyConfiguration(
        ssid: String,
        password: String,
        hasNewCredentials: Boolean,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> =
        flow {
            this@SaveWifiCredentialsIpClientModeUseCaseImpl.pelriRioRepository.observeUpdateState()
                .collect { result ->
                    when (result) {
                        is DomainResult.ErrorResult -> {
                            emit(DomainResult.ErrorResult(result.exception))
                        }

                        is DomainResult.LoadingResult -> {
                            emit(DomainResult.LoadingResult())
                        }

                        is DomainResult.SuccessResult -> {
                            // none is also true for an empty list, and the safe call yields null
                            // when actions is null. Example: actions = [] gives true and triggers
                            // the full setup; actions holding one entry with tariffUid
                            // ipclient_lan gives false and updates Wi-Fi only.
                            val localResult = when (result.data.actions?.none { it.tariffUid == "ipclient_lan" }) {
                                // no "ipclient_lan" connection known yet, or no connections at all
                                true, null -> {
                                    saveIpClientAndNewWifiCredentials(
                                        ssid,
                                        password,
                                        onRestartTimeout
                                    )
                                }

                                // An ipclient_lan connection already exists, so only the SSID,
                                // password and new-credentials flag are written.
                                false -> {
                                    pelriRioRepository.putWifiConfiguration(
                                        ssid,
                                        password,
                                        hasNewCredentials,
                                        onRestartTimeout
                                    )
                                }
                            }

                            // Both branches yield a Flow<DomainResult<Unit>>, so one collect
                            // forwards either result stream with the same mapping.
                            localResult.collect { innerResult ->
                                when (innerResult) {
                                    is DomainResult.ErrorResult -> {
                                        emit(DomainResult.ErrorResult(innerResult.exception))
                                    }

                                    is DomainResult.LoadingResult -> {
                                        emit(DomainResult.LoadingResult())
                                    }

                                    is DomainResult.SuccessResult -> {
                                        emit(DomainResult.SuccessResult(Unit))
                                    }
                                }
                            }
                        }
                    }
                }
        }

    /**
     * Adapts the SSID and password to CredentialState: the SSID is exposed as username, and status
     * is always TO_DO.
     */
    class WifiCredentialsData(private val ssid: String, override val password: String): CredentialState {

        override val status: StepStatus
            get() = StepStatus.TO_DO

        override val username: String
            get() = ssid

    }

    /**
     * Minimal ProductDetails that carries only the uid, tariff uid and setup state; every other
     * overridden property returns null.
     */
    private data class InternetConnectionImpl(
        override val uID: String,
        override val tariffUid: String,
        override val setupState: StepStatus
    ) : ProductDetails {
        /**
         * Resolves to ipAddress, which is always null here, so the display name is null as well.
         */
        override val displayName: String?
            get() = ipAddress

        override val networkConfig: SupportedGalmeRexAuthentication?
            get() = null

        override val wifi: WifiConfig?
            get() = null

        override val isActive: Boolean?
            get() = null

        override val isEnabled: Boolean?
            get() = null

        override val location: String?
            get() = null

        override val phoneNumber: String?
            get() = null

        override val model: String?
            get() = null
        override val firmware: String?
            get() = null
        override val macAddress: String?
            get() = null
        override val hostname: String?
            get() = null
        private val isNamed: Boolean = uID.endsWith("_named")
        private val isOther: Boolean = uID.startsWith("other_")
        override val vlan: Int?
            get() = null
        override val port: Int?
            get() = null
        override val ipAddress: String?
            get() = null
        override val speedDown: Int?
            get() = null
        override val speedUp: Int?
            get() = null
        override val connectionInfo: SetupStatus2?
            get() = null
        override val revision: Int?
            get() = null
        override val isTrusted: Boolean?
            get() = null
        override val countryCode: String?
            get() = null
        override val access: AccessType?
            get() = null
        override val accessInfo: List<AccessInfo>?
            get() = null
        override val linkId: Int?
            get() = null
        override val fallbackMode: FallbackMode?
            get() = null
    }
}
