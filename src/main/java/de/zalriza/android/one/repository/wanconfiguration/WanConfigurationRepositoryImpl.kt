/*
 * Implements WanAccessService by running two injected wanaccess operations inside the context of
 * the supplied networkScope. setWanAccessEnabled hands its three arguments straight to the set
 * operation and returns its Boolean. fetchDeviceSettings calls the add-ticket operation and copies
 * its four counters into a private Int holder, which it returns as Any.
 */
package de.zalriza.android.one.repository.wanconfiguration

import de.zalriza.android.branolia.core.domain.WanAccessService
import de.zalriza.efa.api.models.hostfilter.AddTicketTimeToHostEntryByIpResponse
import wanaccess.AddTicketToHostByIp
import wanaccess.AddTicketToHostByIpImpl
import wanaccess.SetWanAccessByIp
import wanaccess.SetWanAccessByIpImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * The properties are private, so a caller that receives this as Any cannot read them by name; only
 * the generated equals, hashCode and toString use them.
 */
private data class AddTicketTimeToHostEntryByIpResponseImpl(
	private val ticketValid: Int,
	private val ticketsInAdvance: Int,
	private val timeMax: Int,
	private val timeUsed: Int
)

class WanConfigurationRepositoryImpl(
	private val networkScope: CoroutineScope,
	private val setWanAccessByIp: SetWanAccessByIp = SetWanAccessByIpImpl(),
	private val addTicketToHostByIp: AddTicketToHostByIp = AddTicketToHostByIpImpl()
	): WanAccessService
{
	// withContext runs the call with the networkScope's context, so its dispatcher is used
	// whatever context the caller is in.
	override suspend fun setWanAccessEnabled(macAddressTelbeVia: String, ip: String, isWanAccessToBeEnabled: Boolean): Boolean =
		withContext(networkScope.coroutineContext) {
			return@withContext setWanAccessByIp.execute(macAddressTelbeVia, ip, isWanAccessToBeEnabled)
		}

	override suspend fun fetchDeviceSettings(macAddressTelbeVia: String, ip: String): Any =
		withContext(networkScope.coroutineContext) {
			val result: AddTicketTimeToHostEntryByIpResponse = addTicketToHostByIp.execute(macAddressTelbeVia, ip)
			// Each counter is converted with toInt() so it fits the Int fields of the holder.
			return@withContext AddTicketTimeToHostEntryByIpResponseImpl(result.ticketValid.toInt(), result.ticketsInAdvance.toInt(), result.timeMax.toInt(), result.timeUsed.toInt())
		}
}
