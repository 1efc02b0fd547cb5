/*
 * Binds the feedback layout to a FeedbackViewModel in both directions. bind pushes the text, the
 * switch state and the support data status into the views, and the text watcher and the switch
 * listener push user changes back. The binding flag is set while bind writes to the views, so the
 * listeners ignore the changes bind itself causes and nothing loops back into the model.
 */
package databinding

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel
import de.zalriza.android.adc.feedback.viewmodel.bindStatusText
import de.zalriza.android.adc.feedback.viewmodel.bindSupportDataId
import de.zalriza.android.one.R

/**
 * Binding of feedback (app.dialog.FeedbackFragment): the feedback text (both ways), the support
 * data switch, its status and id, from the feedback's view model.
 */
class FeedbackBinding private constructor(root: View) : LiveDataBindingBase(root, 4) {

    private val feedbackText: EditText = root.findViewById(R.id.feedback_text)
    private val supportDataSwitch: CompoundButton = root.findViewById(R.id.support_data_switch)
    private val supportDataStatus: TextView = root.findViewById(R.id.support_data_status)
    private val supportDataId: TextView = root.findViewById(R.id.support_data_id)
    val supportDataSection: View = root.findViewById(R.id.support_data_section)
    val feedbackLogViewer: TextView = root.findViewById(R.id.feedback_log_viewer)
    /**
     * True only inside the try block in bind; both listeners check it.
     */
    private var binding = false

    var viewModel: FeedbackViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }

    init {
        feedbackText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // With no view model set, typed text stays only in the view.
                val liveData = viewModel?.feedbackText ?: return
                val text = s?.toString() ?: ""
                // Writes only on a real difference, which avoids a redundant setValue when the
                // LiveData already holds this text.
                if (!binding && liveData.value != text) liveData.value = text
            }
        })
        supportDataSwitch.setOnCheckedChangeListener { _, checked ->
            if (!binding) viewModel?.onSendSupportDataChange(checked)
        }
    }

    override fun bind() {
        val model = viewModel ?: return
        val text = observe(0, model.feedbackText)
        val inputEnabled = observe(1, model.inputEnabled)
        val supportDataEnabled = observe(2, model.supportDataEnabled)
        // A connectivity LiveData without a value counts as Unknown, so the switch and status are
        // still computed.
        val connectivity = observe(3, model.connectivity) ?: FeedbackViewModel.ConnectivityState.Unknown
        binding = true
        try {
            // Only a changed text is set, so a value that matches what the user typed does not
            // reset the field while typing.
            if (text != null && feedbackText.text.toString() != text) feedbackText.setText(text)
            feedbackText.isEnabled = inputEnabled == true
            supportDataSwitch.isChecked = supportDataEnabled == true
            supportDataSwitch.isEnabled = model.canSendSupportData(connectivity)
            supportDataSwitch.visibility = if (model.canShowSupportData(connectivity)) View.VISIBLE else View.GONE
            bindStatusText(supportDataStatus, connectivity, model.formState.mode)
            bindSupportDataId(supportDataId, connectivity)
        } finally {
            // finally clears the flag even if a step throws, so the listeners are never left
            // muted.
            binding = false
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FeedbackBinding =
            FeedbackBinding(inflater.inflate(R.layout.feedback, parent, attachToParent))
    }
}
