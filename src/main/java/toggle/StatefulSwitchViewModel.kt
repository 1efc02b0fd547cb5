/*
 * Adds a state-text resource id, held in LiveData, to the switch view model. The enabled flag is
 * wrapped in a new LiveData, while the checked LiveData is the caller's own object.
 */
package toggle

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData

abstract class StatefulSwitchViewModel(@StringRes stateTextResource: Int,
                                       enabled: Boolean,
                                       checked: MutableLiveData<Boolean>
) : SwitchViewModel(
    MutableLiveData<Boolean>().apply { value = enabled },
    checked
) {

    val stateTextResource = MutableLiveData<Int>().apply { value = stateTextResource }

    /**
     * Resolves the text to display as state information, using the given [context].
     */
    abstract fun resolveStateText(context: Context): String
}
