/*
 * Data-binding adapters that render a FeedbackViewModel.ConnectivityState into text views. One
 * shows the support data id only after a successful request. The other maps each state to a status
 * string and theme color, and hides the view in legacy mode or when connectivity is not supported.
 */
package de.zalriza.android.adc.feedback.viewmodel

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import app.dialog.FeedbackFragment.FeedbackMode
import app.feedback.resolveColor
import resources.DialogStrings
import app.feedback.FeedbackColors
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ConnectivityState

/**
 * Any state other than a successful request hides the view and blanks the text, so an id from an
 * earlier state does not stay on screen.
 */
@BindingAdapter("bindSupportDataId")
internal fun bindSupportDataId(view: TextView, connectivity: ConnectivityState) {
    if (connectivity is ConnectivityState.SupportDataRequestSuccessful) {
        view.visibility = View.VISIBLE
        view.text = String.format(
            view.context.getString(DialogStrings.SUPPORT_DATA_ID),
            connectivity.supportDataId
        )
    } else {
        view.visibility = View.GONE
        view.text = ""
    }
}

/**
 * With requireAll = true, data binding calls this adapter only when both bindStatusText and mode
 * are set on the view.
 */
@BindingAdapter("bindStatusText", "mode", requireAll = true)
internal fun bindStatusText(view: TextView, connectivity: ConnectivityState, mode: FeedbackMode) {
    // Mode is checked first, so in legacy mode even a Reachable state hides the view.
    if (mode == FeedbackMode.LEGACY) {
        // In legacy view this text field is not used.
        view.visibility = View.GONE
        return
    } else if (connectivity == ConnectivityState.NotSupported) {
        view.visibility = View.GONE
        return
    }

    // Text and color are applied only after the when, so the early returns leave any previous text
    // and color untouched.
    val (text, textColor) = when (connectivity) {
        ConnectivityState.Reachable -> {
            view.context.getString(DialogStrings.REACHABLE) to view.context.resolveColor(
                FeedbackColors.PRIMARY
            )
        }

        ConnectivityState.Checking -> {
            view.context.getString(DialogStrings.CHECKING) to view.context.resolveColor(
                FeedbackColors.SECONDARY
            )
        }

        // Requesting and Waiting share one status text and color.
        ConnectivityState.Requesting, ConnectivityState.Waiting -> {
            view.context.getString(DialogStrings.REQUESTING) to view.context.resolveColor(
                FeedbackColors.PRIMARY
            )
        }

        is ConnectivityState.SupportDataRequestSuccessful -> {
            view.context.getString(DialogStrings.SUPPORT_DATA_ID_STATUS) to view.context.resolveColor(
                FeedbackColors.ACCENT
            )
        }

        is ConnectivityState.Unavailable -> {
            val color = view.context.resolveColor(FeedbackColors.SECONDARY)
            // Unavailable(true) comes from REACHABLE_VIA_HOMENETWORK in onBoxConnectivityChanged
            // and gets the local-only text.
            val status =
                if (connectivity.onlyLocallyAllowed) view.context.getString(DialogStrings.UNAVAILABLE_LOCAL)
                else view.context.getString(DialogStrings.STATUS_UNAVAILABLE)
            status to color
        }

        ConnectivityState.Unknown -> {
            view.context.getString(DialogStrings.STATUS_UNAVAILABLE) to view.context.resolveColor(
                FeedbackColors.PRIMARY
            )
        }

        // This branch keeps the when expression exhaustive over the sealed class.
        ConnectivityState.NotSupported -> {
            return
        }
    }
    view.text = text
    view.setTextColor(textColor)
}
