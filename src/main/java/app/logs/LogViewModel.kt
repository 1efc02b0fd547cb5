/*
 * Observable view model that exposes a log list adapter to data binding. setLogModel must be
 * called before loadLogs, hasMoreEntries or getEntryCount, because each uses logModel with !! and
 * throws while it is null.
 */
package app.logs

import android.os.Bundle
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import de.zalriza.android.fundamentals.logger.LogEntryAdapter
import logging.BR

class LogViewModel : BaseObservable() {
    
    private var adapter: LogListAdapter? = null
    private var logModel: LogEntryAdapter? = null
    
    fun loadLogs(extraApp: Bundle?) {
        setAdapter(logModel!!.createAdapter(extraApp))
    }
    
    fun setAdapter(adapter: LogListAdapter?) {
        this.adapter = adapter
        notifyPropertyChanged(BR.adapter)
    }
    
    @Bindable
    fun getAdapter(): LogListAdapter? = adapter
    
    fun hasMoreEntries(): Boolean = logModel!!.hasMoreEntries()
    
    @Bindable
    fun getLastPosition(): Int = adapter!!.itemCount - 1
    
    @Bindable
    fun getEntryCount(): Int = logModel!!.getEntryCount()
    
    fun setLogModel(logModel: LogEntryAdapter) {
        this.logModel = logModel
    }
}
