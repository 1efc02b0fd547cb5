/*
 * Observable holder for one log string; setting it notifies data binding through BR.logListEntry,
 * so bound views refresh.
 */
package app.logs

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import logging.BR

class LogListEntry : BaseObservable() {
    
    private var logListEntry: String? = null
    
    @Bindable
    fun getLogListEntry(): String? {
        return logListEntry
    }
    
    fun setLogListEntry(logListEntry: String?) {
        this.logListEntry = logListEntry
        notifyPropertyChanged(BR.logListEntry)
    }
}
