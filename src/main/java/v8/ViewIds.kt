package v8

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ViewIds {
    const val box_login_challenge_dialog_ip_text_input = R.id.box_login_challenge_dialog_ip_text_input
}
