/*
 * Shows a list of file links taken from a Parcelable view model and reports the tapped one.
 * onCreateDialog reads the view model from saved state or arguments, binds it to the layout and
 * fills the ListView through FilelinkArrayAdapter. A tap looks up the Filelink at that position,
 * posts a FilelinkEditEvent carrying the view model's editMode flag and the item on the shared
 * event bus, then dismisses. Each row's text is filled by FilelinkHelper.bindFilelinkDetails.
 */
package app.ftp.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import app.databinding.FilelinkChooserDialogBinding
import app.events.FilelinkEditEvent
import app.filelink.FilelinkHelper
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.nas.viewmodel.FilelinkChooserDialogViewModel

class FilelinkChooserDialogFragment : BaseDialogFragment<FilelinkChooserDialogViewModel?>() {
    /**
     * Kept as a field so the click handler can turn a position back into its Filelink.
     */
    private var adapter: FilelinkChooserDialogFragment.FilelinkArrayAdapter? = null

    /**
     * The adapter field is assigned before the click listener can fire, since onItemSelected reads
     * it.
     */
    private fun setupList(listView: ListView) {
        val activity = requireActivity()
        val list = this.getViewModel()!!.filelinks
        this.adapter = FilelinkChooserDialogFragment.FilelinkArrayAdapter(activity, list)
        listView.setOnItemClickListener { parent, itemView, position, id ->
            onItemSelected(this, parent, itemView, position, id)
        }
        listView.setAdapter(adapter)
    }

    private fun onItemSelected(fragment: FilelinkChooserDialogFragment, parent: AdapterView<*>, itemView: View, position: Int, id: Long) {
        val isEditMode = fragment.getViewModel()!!.editMode
        val eventBus = EventBusHolder.eventBus
        // The position indexes the adapter's list directly, which holds as long as the ListView
        // has no header rows.
        val item = fragment.adapter!!.getItem(position)!!
        eventBus.post(FilelinkEditEvent(isEditMode, item))
        // Dismissal follows the post, so the event is sent before the dialog closes.
        fragment.dismiss()
    }

    private fun createDialog(context: Context, root: View): Dialog {
        val builder = AlertDialog.Builder(context)
        builder.setView(root)
        // No buttons are added; back or an outside tap closes the dialog without posting any
        // event.
        builder.setCancelable(true)
        return builder.create()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read again on every creation, so a recreated dialog shows the same list.
        val bundle = getArgumentsOrEmpty(savedInstanceState)
        this.setViewModel(
            if (Build.VERSION.SDK_INT >= 33) bundle.getParcelable(
                "dialog_view_model",
                FilelinkChooserDialogViewModel::class.java
            ) else bundle.getParcelable<FilelinkChooserDialogViewModel>("dialog_view_model")
        )

        val inflater = LayoutInflater.from(this.getActivity())
        val binding = DataBindingUtil.inflate<FilelinkChooserDialogBinding>(inflater, R.layout.nas_dialog_filelink_chooser, null, false)
        binding.setViewModel(this.getViewModel())

        val listView = binding.mFileList
        this.setupList(listView)
        return createDialog(requireActivity(), binding.getRoot())
    }

    companion object FilelinkChooserFactory {
        fun newInstance(viewModel: FilelinkChooserDialogViewModel): FilelinkChooserDialogFragment {
            val fragment = FilelinkChooserDialogFragment()
            fragment.setViewModelArguments(viewModel)
            return fragment
        }
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout instead of using
     * ArrayAdapter's default.
     */
    private class FilelinkArrayAdapter(context: Context, entries: List<Filelink>) :
        ArrayAdapter<Filelink>(context, 0, entries) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val filelink = this.getItem(position)
            // Recycles convertView when one is given; all three text fields are rebound below, so
            // a reused row shows no stale data.
            val itemView: View = if (convertView == null) {
                val inflater = LayoutInflater.from(this.getContext())
                inflater.inflate(R.layout.filelink_chooser_item, parent, false)
            } else {
                convertView
            }

            val nameView = itemView.findViewById<TextView>(R.id.name)
            val pathView = itemView.findViewById<TextView>(R.id.path)
            val descView = itemView.findViewById<TextView>(R.id.description)
            val context = parent.getContext()
            FilelinkHelper.bindFilelinkDetails(
                context,
                filelink!!,
                nameView!!,
                pathView!!,
                descView!!
            )
            return itemView
        }
    }
}
