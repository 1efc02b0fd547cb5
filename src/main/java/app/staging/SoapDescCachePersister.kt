/*
 * Registers a SOAP description in SoapDescriptionsCache at construction, with itself as persister;
 * assigning null to its cache string stores an empty string instead.
 */
package app.staging

import common.CachePersister
import de.zalriza.efa.core.soap.SoapDescriptionsCache
import de.zalriza.efa.core.soap.scpd.SoapDesc

internal class SoapDescCachePersister(interfaceType: String, soapDesc: SoapDesc) : CachePersister() {

    override var cache: String? = ""
        set(value) {
            field = value ?: ""
        }

    init {
        SoapDescriptionsCache.put(interfaceType, soapDesc, this)
    }
}
