/*
 * Maps a Deflection to a database CallForwarding. A given TAM name replaces the deflection target
 * number, and a non-empty phone book name sets the final flag to true.
 */
package app.mapping2

import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.efa.api.models.telephony.Deflection

fun Deflection.toCallForwarding(
    macA: String?,
    tamName: String?,
    phoneBookName: String?
): CallForwarding = de.zalriza.android.one.database.models.CallForwarding(
    this.id,
    macA,
    this.enabled,
    this.type,
    this.number,
    tamName ?: this.deflectionToNumber,
    this.mode,
    this.outgoing,
    this.phonebookId,
    phoneBookName,
    !phoneBookName.isNullOrEmpty()
)
