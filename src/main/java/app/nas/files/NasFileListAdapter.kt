/*
 * Feeds a RecyclerView with file entries framed by up to two header rows (a banner and a leading
 * row) and one trailing footer row. Entries stay grouped by type and sorted by name within each
 * type. The add, remove and rename calls keep that order and send row-level notifications, while
 * setEntries replaces the whole list only when it differs. Adapter positions map to entry indices
 * by subtracting headerCount, so headerCount has to be recomputed whenever a header row is shown
 * or hidden. Every bound model is observed so that certain property changes hide the banner or
 * post a refresh event, and setListener must be called before rows are bound.
 */
package app.nas.files

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ListItemBinding
import app.databinding.NetworkDeviceBinding
import app.databinding.StatusBinding
import app.nas.browser.ActionPanel
import app.nas.browser.DeviceCardViewModel
import app.nas.browser.StatusViewModel
import analytics.AnalyticsHelper
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.nas.fastscroll.FastScrollAdapter
import de.zalriza.android.one.nas.util.FileEntry
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.RemoteAccessChecks
import network.devices.viewholder.BaseViewHolder
import network.devices.viewholder.CardViewHolder
import network.devices.viewholder.IconViewHolder
import network.devices.viewholder.StatusViewHolder
import storageevents.SetUseNasFromRemoteEvent as NasRefreshEvent
import java.lang.ref.WeakReference

class NasFileListAdapter(context: Context, private val useItemMenus: Boolean = true) : RecyclerView.Adapter<BaseViewHolder>(), FastScrollAdapter.SectionProvider {
    /**
     * Kept grouped by type and sorted by name within each group; findInsertIndex and renameEntry
     * rely on this order.
     */
    private val entries = ArrayList<FileEntry>()
    private var listener: FileItemListener? = null
    // weak reference, so the adapter does not keep the context alive
    private val contextRef = WeakReference(context)
    /**
     * One-character buffer reused by getSectionText, so each returned label is the same object and
     * is overwritten by the next call.
     */
    private val sectionLabelBuilder = StringBuilder(" ")
    // number of header rows (banner and leading row) in front of the entries
    private var headerCount = 0
    /**
     * Both flags are read directly by getItemViewType, while headerCount is derived from them and
     * must be refreshed after each change.
     */
    private var showLeadingRow = false
    private var showBannerRow = false
    // observes property changes of the models bound to the view holders
    private var propertyObserver: Observable.OnPropertyChangedCallback? = createPropertyObserver()

    /**
     * Inserts at the sorted position and notifies only that row, shifted past the header rows.
     */
    private fun addEntry(name: String, type: Int) {
        val newItem = FileEntry(name, type)
        val index = findInsertIndex(newItem)
        entries.add(index, newItem)
        notifyItemInserted(toAdapterPosition(index))
    }

    /**
     * Maps an entry index to an adapter position; with both header rows shown (headerCount 2),
     * entry 0 sits at position 2.
     */
    private fun toAdapterPosition(itemIndex: Int): Int {
        return itemIndex + headerCount
    }

    /**
     * Inverse of toAdapterPosition: header positions give negative indices and the footer position
     * gives entries.size.
     */
    private fun toEntryIndex(viewIndex: Int): Int {
        return viewIndex - headerCount
    }


    private fun createPropertyObserver(): Observable.OnPropertyChangedCallback {
        return object : Observable.OnPropertyChangedCallback() {
            /**
             * Property ids arrive from the models that onBindViewHolder registers this callback
             * on.
             */
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                when (propertyId) {
                    5 ->
                    {
                        // hide the banner row and store the setting
                        setBannerRowVisible(false)
                        // Called with the default argument, so the current TelbeVia gets
                        // isVpnEnabled set to true.
                        updateVpnSetting()
                        // A full refresh is needed because removing the banner row moves every
                        // later position up by one.
                        notifyDataSetChanged()
                    }
                    14 ->
                    {
                        // Posts a refresh event on the shared event bus rather than changing the
                        // list here.
                        EventBusHolder.getEventBus().post(NasRefreshEvent())
                    }
                }
            }
        }
    }

    /**
     * Scans for the block of entries with the same type and returns the first index in it whose
     * name sorts after the new name, or the index just past the block; inserted records that the
     * block has been reached. Example: for [A(1), C(1), B(2)], B of type 1 returns 1, and D of
     * type 1 stops at B(2) and returns 2.
     */
    private fun findInsertIndex(newItem: FileEntry): Int {
        var index = 0
        var inserted = false
        for (item_ in entries) {
            if(item_.type != newItem.type) {
                if(inserted) break
                else {
                    // a block of the same type may still follow
                }
            } else {
                if (newItem.name.compareTo(item_.name) < 0) return index
                else {
                    // new item still sorts after this one
                    inserted = true
                }
            }
            index++
        }
        // no entry of the same type found: type 1 goes to the front
        if(!inserted && newItem.type == 1) {
            index = 0
        }
        // With no matching block, a type other than 1 gets entries.size and lands after all
        // entries.
        return index
    }

    private fun getTelbeVia(): TelbeVia? {
        // nothing to do once the context has been released
        if (contextRef.get() == null) {
            return null
        }
        // The context is only checked for presence; the data itself comes from the repository.
        return RepositoryProvider.getTelbeViaRepository().getCurrent()
    }

    /**
     * Counts the visible header rows, 0 to 2, for the position mapping.
     */
    private fun computeHeaderCount() : Int {
        var count = 0
        // banner
        if(showBannerRow) {
            count += 1
        }
        // leading row
        if(showLeadingRow) {
            count += 1
        }
        return count
    }


    private fun updateVpnSetting(disable : Boolean = false) {
        // disable false means enabled; the ?. call skips the write when no TelbeVia is returned.
        getTelbeVia()?.isVpnEnabled = disable.not()
    }

    /**
     * The comparison depends on order, so the same entries in a different order count as a change;
     * fields other than type, size and name are ignored.
     */
    private fun entriesChanged(oldSet : List<FileEntry>, newSet: List<FileEntry>) : Boolean {
        if(oldSet.size != newSet.size) {
            // change
            return true
        } else {
            // start comparing items one by one
            val count = oldSet.size
            for(i in 0 until count) {
                val oldItem = oldSet.get(i)
                val newItem = newSet.get(i)
                if(oldItem.type != newItem.type || oldItem.size != newItem.size || !StringUtils.isEqual(oldItem.name, newItem.name)) {
                    // change
                    return true
                }
            }
            // not changed
            return false
        }
    }

    /**
     * Removes only the first entry that matches both name and type; nothing is notified when none
     * matches.
     */
    private fun removeEntry(name: String, type: Int) {
        val entryCount = entries.size
        for (i in 0 until entryCount) {
            val item = entries.get(i)
            if (StringUtils.isEqual(item.name, name) && item.type == type) {
                val position = i
                entries.removeAt(position)
                notifyItemRemoved(toAdapterPosition(position))

                return
            }
        }
    }

    private fun renameEntry(item: FileEntry, index: Int, newName: String) {
        item.name = newName
        // rename may change the sort order, so the item may have to move
        var insertIndex = findInsertIndex(item)
        if (index == insertIndex) {
            notifyItemChanged(toAdapterPosition(index))

        } else {
            if(index < insertIndex) {
                // the item moves towards the end, its removal shifts the target one back
                insertIndex--
            }
            entries.removeAt(index)
            entries.add(insertIndex, item)
            // Reported as a removal followed by an insertion rather than as a move.
            notifyItemRemoved(toAdapterPosition(index))
            notifyItemInserted(toAdapterPosition(insertIndex))
        }
    }

    private fun createItemModel(position: Int, clickListener: FileItemListener, useMenus : Boolean): DeviceCardViewModel
    {
        // Header positions would give a negative index; they are logged and clamped to the first
        // entry.
        var index = this.toEntryIndex(position)
        if (index < 0) {
            AnalyticsHelper.logEvent("nas_adapter_has_negative_view_index")
            index = 0
        }
        if(entries.isEmpty()) {
            AnalyticsHelper.logEventWithParameter("Error", "empty_nas_adapter_view_index", index)
            // The blank placeholder is added to entries itself, so it stays there and counts in
            // getItemCount afterwards.
            entries.add(FileEntry("", 0))
            index = 0
        }
        val model = DeviceCardViewModel(clickListener, entries.get(index), useMenus)
        return model
    }

    /**
     * Drops entries, listener and observer without notifying the view; binding afterwards throws,
     * because onBindViewHolder dereferences both with !!.
     */
    fun clear() {
        this.entries.clear()
        this.listener = null
        this.propertyObserver = null
    }

    /**
     * Only the first entry with the given name decides: true when its file flag equals isFile,
     * false otherwise or when no name matches.
     */
    fun containsEntry(name: String, isFile: Boolean): Boolean {
        for (entry in entries) {
            if (StringUtils.isEqual(entry.name, name)) {
                return entry.isFile() == isFile
            }
        }

        return false
    }

    /**
     * The model follows the holder's viewType; leading rows and entry rows need a listener from
     * setListener, since both dereference it with !!.
     */
    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // check VH type and create corresponding model
        val model =  when(viewHolder.viewType) {
            // banner
            3 -> {
                StatusViewModel()
            }
            // leading row
            1 -> {
                ActionPanel(listener!!)
            }
            // footer
            4 -> {
                val model = DeviceCardViewModel()
                model
            }
            else -> {
                createItemModel(position, listener!!, this.useItemMenus)
            }
        }
        // bind model to view holder
         viewHolder.bind(model)

        // Every bind registers the shared observer on the newly created model.
        model.addOnPropertyChangedCallback(propertyObserver!!)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)

        return when (viewType) {
            // leading row
            1 -> {
                val binding = ListItemBinding.inflate(inflater, viewGroup, false)
                IconViewHolder(binding)
            }
            // file entry
            2 -> {
                val binding = NetworkDeviceBinding.inflate(inflater, viewGroup, false)
                // Entry rows and footers share this layout and differ only in the type passed to
                // CardViewHolder.
                CardViewHolder(binding, 2)
            }
            // banner
            3 -> {
                val badgeBinding = StatusBinding.inflate(inflater, viewGroup, false)
                StatusViewHolder(badgeBinding)
            }
            // footer and any other type
            else -> {
                val binding = NetworkDeviceBinding.inflate(inflater, viewGroup, false)
                CardViewHolder(binding, 4)
            }
        }
    }

    override fun getItemCount(): Int {
        // Entries plus header rows plus one footer: 3 entries with both header rows give 6
        // positions, and the footer is position 5.
        return toAdapterPosition(entries.size) + 1
    }

    /**
     * Header rows follow the visibility flags, the footer takes the last position, and everything
     * else is an entry row.
     */
    override fun getItemViewType(position: Int): Int {
        val headersCount = headerCount
        val entryCount = entries.size
        // Equals the last adapter position, which getItemCount reserves for the footer.
        val totalItemCount = entryCount + headersCount
        if (position == 0 && showBannerRow) {
            // banner
            return 3
        } else if (position == 0 && showLeadingRow) {
            // leading row
            return 1
        } else if (position == 1 && showBannerRow && showLeadingRow) {
            return 1
        } else if (position == totalItemCount) {
            // footer
            return 4
        }

        // file entry
        return 2
    }

    fun setListener(listener: FileItemListener) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEntries(entries: List<FileEntry>?) {
        // use passed list as parameter or do simple fix to fix case of null-list when empty list expected
        val swapItems = entries ?: ArrayList<FileEntry>()
        // Skipping unchanged lists avoids a full rebind.
        val itemSetChanged = entriesChanged(this.entries, swapItems)
        // replace the whole list only if it has changed
        if(itemSetChanged) {
            this.entries.clear()
            this.entries.addAll(swapItems)
            // update how many fixed header items (banner/menu) we have in entry set
            headerCount = computeHeaderCount()
            // notify view
            notifyDataSetChanged()
        }
    }

    /**
     * Header, footer and out-of-range positions get a blank label; entry rows get the first
     * character of their name.
     */
    override fun getSectionText(position: Int): CharSequence {
        val index = toEntryIndex(position)
        if (index >= 0 && entries.size > index) {
            sectionLabelBuilder.setCharAt(0, entries.get(index).name[0])
            return sectionLabelBuilder
        }
        return " "
    }

    /**
     * Only updates state; the caller must notify the view, as updateBannerVisibility does.
     */
    fun setBannerRowVisible(show: Boolean) {
        showBannerRow = show
        headerCount = computeHeaderCount()
    }

    /**
     * Like setBannerRowVisible, this shifts positions without notifying the view.
     */
    fun setLeadingRowVisible(show: Boolean) {
        showLeadingRow = show
        headerCount = computeHeaderCount()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateBannerVisibility(isRemote: Boolean) {
        // Nothing changes when no TelbeVia is returned, which includes the case where the context
        // has been released.
        var telbeVia = getTelbeVia() ?: return
        val storageInfo = telbeVia.storageInfo!!
        // Storage counts as usable only when it is available and reports a capacity above zero.
        val inStorage = storageInfo.isAvailable && storageInfo.totalCapacity > 0
        // banner only for local access, without pending update, with SOAP credentials and without usable storage
        val storageCardVisible = !isRemote && !telbeVia.isUpdateAvailable && RemoteAccessChecks.hasSoapCredentials(telbeVia) && !inStorage
        // set top banner show/hidden
        this.setBannerRowVisible(storageCardVisible)
        this.notifyDataSetChanged()
    }

    /**
     * type is passed to both the sorted insert and the name-and-type removal.
     */
    fun onFileChanged(filename: String, type: Int, fileCreated: Boolean) {
        if (fileCreated) {
            addEntry(filename, type)
        } else {
            removeEntry(filename, type)
        }

    }

    /**
     * Matches by name only, whatever the type, and renames only the first match; unknown names are
     * ignored.
     */
    fun renameFile(oldName: String, newName: String) {
        val entryCount = entries.size
        for (i in 0 until entryCount) {
            val item = entries.get(i)
            if (StringUtils.isEqual(item.name, oldName)) {
                renameEntry(item, i, newName)
                return
            }
        }
    }

    /**
     * Leading rows and entry rows hand this listener to their models.
     */
    interface FileItemListener {
        fun onItemClick(entry: FileEntry?)

        fun onItemMenuClick(view: View?, entry: FileEntry?)

        fun onUpClick()
    }

    companion object
}
