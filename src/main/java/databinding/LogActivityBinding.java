/*
 * Keeps the log list's adapter in step with a LogViewModel. setViewModel registers the model in
 * observable slot 0 and marks the binding dirty, and a later change of the model's adapter
 * property marks it dirty again. The data binding runtime then calls executeBindings, which hands
 * the current adapter, or null without a model, to the RecyclerView. The dirty flag is read and
 * written under the binding's own lock, because change notifications and rebinds can run on
 * different threads.
 */
package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.logs.LogViewModel;
import de.zalriza.android.branolia2.R;
import res.BR;

/**
 * Data binding of layout log_activity (as the data binding compiler writes it): the log list shows
 * the adapter of its view model, again each time the view model reports a new one.
 */
public class LogActivityBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final RecyclerView logList;
    private LogViewModel viewModel;
    private boolean dirty = true;

    public LogActivityBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        toolbar = root.findViewById(R.id.toolbar);
        logList = root.findViewById(R.id.log_list);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public LogViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable LogViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != BR.viewModel) return false;
        setViewModel((LogViewModel) variable);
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
        // Only a change of all properties (BR._all) or of adapter calls for a rebind. Any other
        // property of the view model returns false and leaves the list alone.
        if (fieldId != BR._all && fieldId != BR.adapter) return false;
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
        logList.setAdapter(viewModel == null ? null : viewModel.getAdapter());
    }
}
