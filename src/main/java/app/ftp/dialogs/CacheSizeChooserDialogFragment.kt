/*
 * Shows a non-cancelable dialog of radio buttons for choosing a cache size limit, preselects the
 * current value and stores the picked value through PreferenceHelper. onCreate reads the size
 * string from saved state or arguments, then onCreateDialog inflates the layout and has
 * initRadioGroup check the matching button before the change listener is attached. Picking a
 * button saves and dismisses, the Cancel button only dismisses, and every dismissal posts a
 * CacheSizeChangedEvent.
 */
package app.ftp.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.events.CacheSizeChangedEvent
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper

class CacheSizeChooserDialogFragment : DialogFragment() {
    /**
     * Size as a decimal string; stays null if onCreate found neither saved state nor arguments.
     */
    private var cacheSize: String? = null

    /**
     * Walks the pairs two at a time and compares each button id; for example the 100 button
     * matches at i = 4, so "100" is stored and saved. The dialog is dismissed even when no id
     * matches, and then nothing is saved.
     */
    private fun applySelection(fragment: CacheSizeChooserDialogFragment, group: RadioGroup, checkedId: Int) {
        var i = 0
        // Pairs of cache size and the id of its radio button
        val options = intArrayOf(25, R.id.cache_limit_25_gb, 50, R.id.cache_limit_50_gb, 100, R.id.cache_limit_100_gb, 250, R.id.cache_limit_250_gb)

        while (i < options.size) {
            if (checkedId == options[i + 1]) {
                fragment.cacheSize = options[i].toString()
                PreferenceHelper.setNasFileCacheLimit(fragment.cacheSize)
                break
            }

            i += 2
        }

        fragment.dismiss()
    }

    private fun createCheckedListener(): RadioGroup.OnCheckedChangeListener {
        return RadioGroup.OnCheckedChangeListener { group, checkedId -> applySelection(this, group, checkedId) }
    }

    private fun restoreCacheSize(data: Bundle) {
        // Bundle.getString falls back to "50" when the key is absent or holds null, so newInstance
        // with a null size ends up at 50.
        this.cacheSize = data.getString("cache_size", "50")
    }

    private fun addCancelButton(builder: AlertDialog.Builder) {
        builder.setNegativeButton(android.R.string.cancel) { di, which -> onCancelClicked(this, di, which) }
    }

    private fun onCancelClicked(fragment: CacheSizeChooserDialogFragment, di: DialogInterface, which: Int) {
        fragment.dismiss()
    }

    private fun initRadioGroup(parent: View) {
        val group = parent.findViewById<RadioGroup>(R.id.input_items_group)

        // Clearing first means only the button chosen below is checked.
        group.clearCheck()
        // A non-numeric size falls back to 50 and also overwrites the field, so the corrected
        // value is what gets saved into instance state.
        val parsedSize: Int = try {
            cacheSize!!.toInt()
        } catch (e: NumberFormatException) {
            Logger.log("CacheSizeChooserDialogFragment", "Invalid cache size: " + this.cacheSize)
            this.cacheSize = "50"
            50
        }

        var i = 0
        // Pairs of cache size and the id of its radio button
        val options = intArrayOf(25, R.id.cache_limit_25_gb, 50, R.id.cache_limit_50_gb, 100, R.id.cache_limit_100_gb, 250, R.id.cache_limit_250_gb)

        // Stops at the pair whose size equals parsedSize; 250 stops at i = 6 and picks options[7].
        // A size not in the table, such as 75, runs i up to 8, the table size.
        while (i < options.size && options[i] != parsedSize) {
            i += 2
        }

        // An unmatched size preselects the 50 button while the field keeps its own value.
        var rdId = R.id.cache_limit_50_gb
        if (options.size != i) {
            rdId = options[i + 1]
        }

        parent.findViewById<RadioButton>(rdId).isChecked = true
        // Attached only after the preselection, so checking a button in code does not save and
        // dismiss.
        group.setOnCheckedChangeListener(createCheckedListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments; with neither, the size is left unset.
        val data = savedInstanceState ?: arguments ?: return
        restoreCacheSize(data)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = this.layoutInflater
        val view = inflater.inflate(R.layout.cache_size_chooser_dialog, null)

        builder.setView(view)
        // Both the builder and the fragment are marked non-cancelable, so back presses and outside
        // taps leave it open; only a selection or Cancel closes it.
        builder.setCancelable(false)
        isCancelable = false
        initRadioGroup(view)
        addCancelButton(builder)

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Posted on every dismissal, including Cancel, so subscribers are notified even when
        // nothing changed.
        EventBusHolder.eventBus.post(CacheSizeChangedEvent())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key as the arguments so onCreate can read either bundle the same way.
        outState.putString("cache_size", cacheSize)
    }

    companion object CacheSizeChooserFactory {
        /**
         * Fragment.instantiate creates the class by name and attaches the bundle as its arguments.
         */
        fun newInstance(context: Context, cacheSize: String?): Fragment {
            val itemsBundle = Bundle()
            itemsBundle.putString("cache_size", cacheSize)

            return Fragment.instantiate(context, CacheSizeChooserDialogFragment::class.java.getName(), itemsBundle)
        }
    }
}
