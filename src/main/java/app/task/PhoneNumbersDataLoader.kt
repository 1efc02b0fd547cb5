/*
 * Loads a box's phone numbers live through its telephony API, mapping each one to the app's
 * PhoneNumber with the box label. On any exception it falls back to the numbers cached in the
 * legacy repository. update overwrites that cache with the given list minus nulls and never runs
 * either callback.
 */
package app.task

import app.extensions.toPhoneNumber
import app.repository.tasks.TelbeViaDataLoader
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.utils.SslErrorHelper

class PhoneNumbersDataLoader(telbeVia: TelbeVia) :
    TelbeViaDataLoader<List<PhoneNumber?>>(telbeVia) {
    private val tag = "PhoneNumbersDataLoader"
    override val title: String
        get() = tag

    public override fun loadLocal(): List<PhoneNumber?> {
        try {
            val telePhoneNumberList =
                BoxConnectionManagerProvider.getManager().getClient(telbeVia.label).telephonyApi
                    .numbers
            return telePhoneNumberList.map { telePhoneNumbers ->
                telePhoneNumbers.toPhoneNumber(telbeVia.label)
            }.toMutableList()
        } catch (exception: Exception) {
            // Every exception, including certificate failures, is passed to SslErrorHelper with
            // the box label before the fallback to the cache.
            Logger.error("", exception.message, exception)
            SslErrorHelper.handleCertificateException(telbeVia.label, exception)
        }
        // Any failure yields the cached numbers rather than null.
        return loadCachedPhoneNumbers() ?: ArrayList()
    }

    fun loadCachedPhoneNumbers(): MutableList<PhoneNumber?>? {
        return legacyRepository.getPhoneNumbers(telbeVia.label).toMutableList()
    }

    override fun update(
        data: List<PhoneNumber?>,
        updateSuccessCallback: Runnable,
        updateErrorCallback: Runnable
    ) {
        legacyRepository.replacePhoneNumbers(telbeVia.label, data.filterNotNull())
    }
}
