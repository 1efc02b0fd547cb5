/*
 * Sets the object's pushSettings to the WAN properties and then saves it through the repository
 * from RepositoryProvider. Assigning first means the saved object holds the new values.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import wan.WanProperties

private fun updateWanProperties(telbeVia: TelbeVia, wanProperties: WanProperties) {
    telbeVia.pushSettings = wanProperties
    RepositoryProvider.getTelbeViaRepository().save(telbeVia)
}
