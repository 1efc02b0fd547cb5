package args

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * Sets the fragment's arguments to the given key-value pairs and returns the fragment.
 */
fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T {
    arguments = bundleOf(*params)
    return this
}
