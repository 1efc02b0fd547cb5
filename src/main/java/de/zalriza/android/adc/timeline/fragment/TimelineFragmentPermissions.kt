/*
 * Extension functions give TimelineFragment its READ_CONTACTS flow: the permission is requested
 * only when missing. On the result, the flow either continues through onContactPermissionHandled
 * or, after a denial with no rationale to show, records never-ask-again.
 */
package de.zalriza.android.adc.timeline.fragment

import permissions.PermissionChecks

private const val PERMISSIONS_REQUEST_READ_CONTACTS: Int = 0
private val CONTACT_PERMISSIONS = arrayOf(android.Manifest.permission.READ_CONTACTS)

internal fun TimelineFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
        if (PermissionChecks.allGranted(*grantResults)) {
            onContactPermissionHandled()
        } else {
            // A denial with no rationale to show means the user chose not to be asked again.
            if (!PermissionChecks.shouldShowRationale(
                    this, *CONTACT_PERMISSIONS
                )
            ) {
                setContactPermissionNeverAskAgain()
            }
        }
    }
}

internal fun TimelineFragment.requestContactPermission() {
    val activity = requireActivity()
    if (PermissionChecks.hasPermissions(activity, *CONTACT_PERMISSIONS)) {
        onContactPermissionHandled()
    } else {
        requestPermissions(CONTACT_PERMISSIONS, PERMISSIONS_REQUEST_READ_CONTACTS)
    }
}
