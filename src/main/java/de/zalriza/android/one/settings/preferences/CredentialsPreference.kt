/*
 * Builds read-only settings rows that show a title and a multi-line summary of credential or push
 * registration values. Each constructor sets the title, then passes its values in a fixed order to
 * appendLabeledValue on a fresh StringBuilder. It uses the collected text as the summary, or "n/a"
 * when no value was appended.
 */
package de.zalriza.android.one.settings.preferences

import android.content.Context
import androidx.preference.Preference
import de.zalriza.android.one.commondata.models.nas.NasCredentials
import de.zalriza.android.one.commondata.models.network.RootCredentials
import de.zalriza.android.one.commondata.models.network.SoapCredentials

class CredentialsPreference : Preference {
    constructor(context: Context, credentials: SoapCredentials) : super(context) {
        title = "SoapCredentials"
        with(StringBuilder()) {
            appendLabeledValue("USER", credentials.username)
            // The host is passed without a label, so it shows as a bare value on its own line.
            appendLabeledValue(null, credentials.host)
            appendLabeledValue("LOCAL PORT", credentials.sslPort.toString())
            appendLabeledValue("REMOTE PORT", credentials.port.toString())
            // "n/a" appears only when appendLabeledValue skipped every value because each was null
            // or empty.
            when {
                this.isNotEmpty() -> summary = this
                else -> summary = "n/a"
            }
        }
    }

    constructor(context: Context, credentials: RootCredentials) : super(context) {
        title = "RootCredentials"
        with(StringBuilder()) {
            appendLabeledValue("USER", credentials.domain)
            when {
                this.isNotEmpty() -> summary = this
                else -> summary = "n/a"
            }
        }
    }

    constructor(context: Context, credentials: NasCredentials) : super(context) {
        title = "NASCredentials"
        with(StringBuilder()) {
            appendLabeledValue("USER", credentials.user)
            when {
                this.isNotEmpty() -> summary = this
                else -> summary = "n/a"
            }
        }
    }

    constructor(context: Context, title: String, gcmKey: String, senderId: String) : super(context) {
        this.title = title
        with(StringBuilder()) {
            appendLabeledValue("GCMKEY", gcmKey)
            appendLabeledValue("SENDERID", senderId)
            when {
                this.isNotEmpty() -> summary = this
                else -> summary = "n/a"
            }
        }
    }

    /**
     * Appends "LABEL: value" to the receiver. A null or empty value adds nothing at all, and a
     * null or empty label leaves only the value. For example ("USER","u1") followed by (null,"h1")
     * gives "USER: u1\nh1".
     */
    private fun StringBuilder.appendLabeledValue(label : String?, value : String?) {
        if(!value.isNullOrEmpty()) {
            // The newline goes only before an entry that follows earlier text, so the summary
            // never starts or ends with a line break.
            if(isNotEmpty()) append("\n")
            if(!label.isNullOrEmpty()) {
                append(label)
                append(": ")
            }
            append(value)
        }
    }
}
