/*
 * Binds one log row, whose root view is itself the TextView. Setting an entry registers it in
 * observable slot 0, and any change it reports marks the binding dirty. executeBindings then
 * writes the entry's text again, and a null entry clears the text.
 */
package databinding;

import android.widget.TextView;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.logs.LogListEntry;
import res.BR;

/**
 * Data binding of layout log_list_entry (as the data binding compiler writes it): the row's text
 * is the entry's text, again each time the entry reports a change.
 */
public class LogListEntryBinding extends ViewDataBinding {
    private final TextView text;
    private LogListEntry logListEntry;
    private boolean dirty = true;

    public LogListEntryBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // The cast needs log_list_entry's root to be a TextView; any other root throws
        // ClassCastException here.
        text = (TextView) root;
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setLogListEntry(@Nullable LogListEntry logListEntry) {
        updateRegistration(0, logListEntry);
        this.logListEntry = logListEntry;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != BR.logListEntry) return false;
        setLogListEntry((LogListEntry) variable);
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every field id counts here, so any property change the entry reports leads to a rebind.
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        text.setText(logListEntry == null ? null : logListEntry.getLogListEntry());
    }
}
