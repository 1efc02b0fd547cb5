/*
 * Carries the seventeen display strings of one SIP number as a ViewModel. Each constructor
 * parameter overrides a ViewModel property directly, so no mapping layer sits between the stored
 * value and the interface.
 */
package app.voip.numbers

import app.telephony.model.ViewModel

/**
 * Every field is a nullable String defaulting to null, length included, and equals, hashCode and
 * copy() cover all seventeen fields.
 */
data class SipView(
    override val number: String? = null,
    override val nameOfNumber: String? = null,
    override val titleOfNumber: String? = null,
    override val baseNumber: String? = null,
    override val authName: String? = null,
    override val username: String? = null,
    override val password: String? = null,
    override val extension: String? = null,
    override val subExtension: String? = null,
    override val length: String? = null,
    override val prefix: String? = null,
    override val areaCode: String? = null,
    override val suffix: String? = null,
    override val registrar: String? = null,
    override val internalNumber: String? = null,
    override val proxy: String? = null,
    override val stun: String? = null
) : ViewModel
