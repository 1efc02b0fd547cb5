package permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Checks of runtime permissions.
 */
object PermissionChecks {

    /** True when every result of a permission request is a grant (and there is at least one). */
    fun allGranted(vararg grantResults: Int): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** True when the system would explain any of the permissions before asking again. */
    fun shouldShowRationale(fragment: Fragment, vararg permissions: String): Boolean =
        permissions.any { fragment.shouldShowRequestPermissionRationale(it) }
}
