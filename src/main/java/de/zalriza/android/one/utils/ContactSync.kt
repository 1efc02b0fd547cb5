/*
 * Keeps phone contacts matched to calls. register fills the contact cache and, when READ_CONTACTS
 * is granted, watches the contacts provider so that changes refresh the cache; unregister stops
 * the watching. Calls are matched by their short number, taking the first cached contact found.
 */
package de.zalriza.android.one.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import app.contacts.cache.PhoneContactCache
import de.zalriza.android.fundamentals.contact.models.PhoneContact
import de.zalriza.android.one.commondata.models.telephony.Call

object ContactSync {

    private var observer: ContactObserver? = null

    @JvmStatic
    fun refresh(context: Context) {
        PhoneContactCache.initialize(context)
    }

    @JvmStatic
    fun register(context: Context?) {
        // Throws IllegalArgumentException for a null context.
        requireNotNull(context)
        observer = ContactObserver(context)

        val resolver = context.contentResolver
        PhoneContactCache.initialize(context)

        val permissionCheck: Int =
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)

        // Without the permission the cache is still initialized but no observer is registered, so
        // contact edits won't trigger a refresh.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            resolver.registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI,
                true,
                observer!!
            )
        }
    }

    @JvmStatic
    fun updateCall(call: Call) {
        call.contact = findContact(call.numberShort)
    }

    @JvmStatic
    fun updateCalls(calls: List<Call>?) {
        if (calls != null) {
            for (call in calls) {
                // Calls with an empty short number keep their contact and label untouched. Other
                // calls get their contact replaced, possibly by null, while the label changes only
                // when a contact name exists.
                if (call.numberShort.isNotEmpty()) {
                    call.contact = findContact(call.numberShort)
                    if (call.contact != null && call.contact?.name != null) {
                        call.label = call.contact?.name!!
                    }
                }
            }
        }
    }

    @JvmStatic
    fun unregister(context: Context) {
        if (observer != null) {
            val resolver = context.contentResolver
            resolver.unregisterContentObserver(observer!!)
            observer = null
        }
    }

    fun findContact(partnerNumber: String): PhoneContact? = PhoneContactCache.findContactsByNumber(partnerNumber).firstOrNull()
}
