/*
 * Runs VPN setup against a box on the IO dispatcher and reports the outcome through a LiveData
 * that starts at null. The steps run in order: subnet info is fetched and stored, the box creates
 * IPsec credentials for this app, local credentials are built from both, and the updated box
 * record is saved. Each path posts one SetupResult, except a handled certificate error, which
 * posts nothing. A SOAP error code 820 anywhere in the cause chain is reported as
 * DuplicateVpnInstanceException.
 */
package de.zalriza.android.one.vpn.setup

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.TelbeVia as StoredTelbeVia
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.android.one.utils.AppHelper
import de.zalriza.android.one.utils.RemoteAccessFetcher
import de.zalriza.efa.api.exceptions.SoapException
import client.FritzBoxClient
import errors.ExceptionCauseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Setup the current VPN configuration
 */
class SetupVpnViewModel(private val repository: BoxRepository = RepositoryProvider.getBoxStateRepository()) : ViewModel() {

    /**
     * Success carries no data; Error wraps either the caught exception or a
     * DuplicateVpnInstanceException.
     */
    sealed class SetupResult {
        data object Success : SetupResult()
        data class Error(val throwable: Throwable) : SetupResult()
    }

    fun setupVpn(context: Context, telbeVia: TelbeVia, telbeViaClient: FritzBoxClient): LiveData<SetupResult?> {
        // A new LiveData is created for each call. A null value means setup is still running, so
        // observers should skip null.
        val result = MutableLiveData<SetupResult?>(null)
        viewModelScope.launch(Dispatchers.IO) {
                // Any failure below lands in this catch, including the cast to StoredTelbeVia and
                // an empty remote IPv4 address, which ifEmpty turns into null and then the thrown
                // Exception. A missing app id is sent to the box as an empty string.
                try {
                    // fetch subnet info
                    val subnetInfo = repository.updateBoxData(telbeVia, RemoteAccessFetcher.fetchSubnetInfo(telbeViaClient))

                    // initiate VPN setup on the Box
                    val remoteIpSecParameters = telbeViaClient.appRegistrationApi.createVpnCredentials((telbeVia as StoredTelbeVia).getAppId() ?: "", AppHelper.getShortAppName(255))

                    // create VPN credentials for the local client
                    val remoteIpv4Address =
                        subnetInfo.remoteAccess.ipv4Address.ifEmpty { null } ?: throw Exception("remoteIpV4 is null")
                    // Removes every U+2060 word-joiner character from the display name before it
                    // is used as the remote name.
                    val remoteName = telbeVia.getAppDisplayName().replace("\u2060", "")
                    val remoteDisplayName = telbeVia.label

                    val identifier = remoteIpSecParameters.ipSecIdentifier
                    val preSharedKey = remoteIpSecParameters.preSharedKey
                    val user = remoteIpSecParameters.xAuthUsername
                    val password = remoteIpSecParameters.xAuthPassword
                    // Derives the local network address from the box's subnet mask, passing an
                    // empty string when the mask is null.
                    val subnet = NetworkUtils.getNetworkAddress(context, subnetInfo.subnetMask.orEmpty())
                    val vpnCredentials = repository.createVpnCredentials(remoteIpv4Address, remoteName, remoteDisplayName, identifier, preSharedKey, user, password, subnet)

                    // update Fritz!Box with new VPN credentials
                    telbeVia.isSyncEnabled = remoteIpSecParameters.isPerfectForwardSecrecy
                    // The box's perfect-forward-secrecy flag is stored in isSyncEnabled alongside
                    // the new credentials.
                    telbeVia.vpnCredentials = vpnCredentials
                    // The record is persisted only after both credential steps succeed, so an
                    // earlier failure leaves the stored box without the new vpnCredentials.
                    repository.updateBox(telbeVia)

                    // postValue is used because this coroutine runs on an IO thread, not the main
                    // thread.
                    result.postValue(SetupResult.Success)
                } catch (ex: Exception) {
                    // Certificate problems are handed to SslErrorHelper; when it reports them
                    // handled, nothing is posted and the LiveData stays null.
                    if (SslErrorHelper.handleCertificateException(telbeVia.label, ex)) {
                        // certificate errors are handled elsewhere
                        return@launch
                    }

                    // The whole cause chain is searched, so a SoapException wrapped by other
                    // layers is still recognised.
                    val soapException = ExceptionCauseUtils.findCause(ex, SoapException::class.java)
                    if (soapException != null) {
                        val code = soapException.soapErrorCode
                        Logger.error(TAG, "VPN setup error $code")
                        // For example, soapErrorCode "820" becomes
                        // Error(DuplicateVpnInstanceException()), while any other code, such as
                        // "401", falls through to Error(ex).
                        if (SOAP_ERROR_DUPLICATE_INSTANCE == code) {
                            result.postValue(SetupResult.Error(DuplicateVpnInstanceException()))
                            return@launch
                        }
                    }

                    result.postValue(SetupResult.Error(ex))
                }
        }
        return result
    }

    class Factory : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; a SetupVpnViewModel with the default repository is always
            // returned.
            return SetupVpnViewModel() as T
        }
    }

    companion object {
        private const val TAG = "SetAppVPNCallable"
        private const val SOAP_ERROR_DUPLICATE_INSTANCE = "820"
    }
}
