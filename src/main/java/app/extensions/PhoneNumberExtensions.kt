package app.extensions

import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.efa.api.models.telephony.Number

/**
 *
 * translates a Number from EFA to our PhoneNumber model
 *
 * @param macA refferences to the corresponding device
 * @return [PhoneNumber]
 *
 *
 */
fun Number.toPhoneNumber(macA: String): PhoneNumber {
    return de.zalriza.android.one.database.models.PhoneNumber(
        // The parts are joined without separators, so "m1" + 2 + "555" gives "m12555".
        id = macA + index + number,
        macA = macA,
        numberField = number,
        // Stores the enum constant name.
        type = numberType.name,
        nameField = name,
    )
}
