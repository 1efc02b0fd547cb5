/*
 * Simple XML binding that reads the NewBoxSenderId element of a GetBoxSenderId reply into
 * boxSenderId.
 */
package de.zalriza.efa.api.models.gcm

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "GetBoxSenderId")
data class GetBoxSenderIdResponse(
    @param:Element(name = "NewBoxSenderId") @field:Element(name = "NewBoxSenderId")
    val boxSenderId: String
)
