/*
 * Shows a transparent, animation-free screen whose only content is an alert dialog saying no
 * public IPv4 address is available. Pressing OK or cancelling the dialog finishes the activity,
 * again without a transition animation, so the user returns straight to the previous screen.
 */
package de.zalriza.android.one.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import de.zalriza.android.branolia2.R

class VpnIpv6DialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero enter and exit animations make the dialog appear without a visible activity
        // transition.
        overridePendingTransition(0, 0)
        // A color of 0 is fully transparent, so only the dialog shows over the screen underneath.
        window.setBackgroundDrawable(ColorDrawable(0))
        showNoPublicIpv4AddressDialog()
    }

    private fun showNoPublicIpv4AddressDialog() {
        // OK and cancel both lead to finishActivity, so dismissing the dialog never leaves a blank
        // activity open.
        AlertDialog.Builder(this).setMessage(R.string.dialog_generic_no_public_ipv4_address_message)
            .setPositiveButton(
                R.string.ok
            ) { dialog: DialogInterface?, which: Int ->
                finishActivity(
                    this
                )
            }.setOnCancelListener { dialog: DialogInterface? ->
                finishActivity(
                    this
                )
            }.show()
    }

    private fun finishWithoutAnimation() {
        finish()
        // Called after finish so that the closing transition is also suppressed.
        overridePendingTransition(0, 0)
    }

    companion object {
        private fun finishActivity(activity: VpnIpv6DialogActivity) {
            activity.finishWithoutAnimation()
        }
    }
}
