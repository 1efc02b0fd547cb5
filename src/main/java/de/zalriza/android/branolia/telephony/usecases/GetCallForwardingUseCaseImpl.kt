/*
 * Turns the repository's call forwarding flow into one that sets resolved names on each forwarding
 * before passing the result on. The public flow wraps the repository flow in CallForwardingFlow,
 * whose collector calls resolveCallForwardingNames on success and loading data. That method
 * collects the phone number flow through PhoneNumberNameCollector, which changes the forwarding
 * objects in place. Because the same value object is then emitted, downstream collectors receive
 * it with the resolved fields already set.
 */
package de.zalriza.android.branolia.telephony.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.telephony.TelephonyRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetCallForwardingUseCaseImpl(
    private val telbeViaRepository: TelbeViaStore,
    private val telephonyRepository: TelephonyRepository
) : GetCallForwardingUseCase {

    override val flow: Flow<DomainResult<List<CallForwarding>>>
        get() {
            // The repository flow is built each time the property is read, and the !! operators
            // make that read throw unless a current device with a MAC address exists.
            val flowCallForwarding = telephonyRepository.getCallForwardings(telbeViaRepository.getCurrent()!!.macAddress!!)
            return CallForwardingFlow(flowCallForwarding, this)
        }

    class CallForwardingFlow(
        private val flow: Flow<DomainResult<List<CallForwarding>>>,
        private val useCase: GetCallForwardingUseCaseImpl
    ) : Flow<DomainResult<List<CallForwarding>>> {

        override suspend fun collect(collector: FlowCollector<DomainResult<List<CallForwarding>>>) {
            flow.collect(
                CallForwardingMapCollector(
                    collector,
                    useCase
                )
            )
        }

        class CallForwardingMapCollector(private val collector: FlowCollector<DomainResult<List<CallForwarding>>>, private val useCase: GetCallForwardingUseCaseImpl) :
            FlowCollector<DomainResult<List<CallForwarding>>> {
            override suspend fun emit(value: DomainResult<List<CallForwarding>>) {
                when (value) {
                    is DomainResult.SuccessResult -> {
                        // Suspends until the phone number collection returns, so the value is
                        // emitted only after names are applied.
                        useCase.resolveCallForwardingNames(value.data)
                    }
                    is DomainResult.LoadingResult -> {
                        // Loading results may carry no data, and then there is nothing to resolve.
                        value.data?.let { useCase.resolveCallForwardingNames(it) }
                    }
                    is DomainResult.ErrorResult -> {}
                }
                // Error results skip resolution but are still emitted unchanged.
                collector.emit(value)
            }

        }
    }

    // Looks up the phone numbers used by the forwardings and sets their names on the forwardings
    private suspend fun resolveCallForwardingNames(callForwardings: List<CallForwarding>) {
        val correctedForwardings = callForwardings.filter {
            // Forwardings of any other type are left out of the lookup, so their fields are never
            // changed.
            it.type in listOf("toMSN", "toVoIP", "fromNumber")
        }
        // The MAC of the first forwarding that has one is used for the whole lookup, and with none
        // the forwardings keep their fields.
        val mac = correctedForwardings.firstOrNull{ !it.getMacAddress().isNullOrEmpty() }?.getMacAddress()
        mac?.let {
            val numbers = correctedForwardings.mapNotNull { forwarding -> forwarding.number }
                .filter { it.isNotEmpty() }
            val names = correctedForwardings.mapNotNull { forwarding -> forwarding.callerName }
                .filter { it.isNotEmpty() }
            // Duplicates are merged, so numbers ["123","456"] and names ["123"] request
            // ["123","456"].
            val nameSet = (numbers + names).toSet().toTypedArray()
            telephonyRepository.getPhoneNumbers(
                mac,
                *nameSet
            ).collect(PhoneNumberNameCollector(correctedForwardings, this))
        }

    }

    private fun findPhoneNumberName(phoneNumberList: List<PhoneNumber>, numberToSearch: String?): String? {
        // Falls back to the searched value, so an unmatched "555" stays "555".
        return phoneNumberList.find { numberToSearch == it.number }?.label ?: numberToSearch
    }

    private class PhoneNumberNameCollector(
        private val list: List<CallForwarding>,
        private val useCase: GetCallForwardingUseCaseImpl
    ): FlowCollector<DomainResult<List<PhoneNumber>>> {
        override suspend fun emit(value: DomainResult<List<PhoneNumber>>) {
            applyPhoneNumberNames(value)
        }

        suspend fun applyPhoneNumberNames(value: DomainResult<List<PhoneNumber>>) {
            // Loading and error results leave the forwardings as they were.
            if(value is DomainResult.SuccessResult) {
                for (i in list) {
                    // The number's label goes into mode, and only the database model subclass also
                    // gets a display number resolved from callerName.
                    i.mode = useCase.findPhoneNumberName(value.data, i.number)
                    (i as? de.zalriza.android.one.database.models.CallForwarding)?.setDisplayNumber(useCase.findPhoneNumberName(value.data, i.callerName))
                }
            }
        }
    }
}
