/*
 * Step state carrying an optional list of phone accounts and a status.
 */
package device.info

import app.telephony.model.PhoneAccount

interface ItemListState {
    val items: List<PhoneAccount>?
    val status: StepStatus
}
