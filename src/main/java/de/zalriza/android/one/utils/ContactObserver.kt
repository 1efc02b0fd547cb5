/*
 * On every content change notification, rebuilds the phone contact cache through
 * ContactSync.refresh.
 */
package de.zalriza.android.one.utils

import android.content.Context
import android.database.ContentObserver

class ContactObserver(private val context: Context) : ContentObserver(null) {
    override fun onChange(selfChange: Boolean) {
        ContactSync.refresh(context)
    }
}
