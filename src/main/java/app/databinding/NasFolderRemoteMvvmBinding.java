/*
 * StatusBinding for the banner of nas_folder_remote_mvvm: executeBindings connects the activate
 * and dismiss buttons to the StatusViewModel's handlers, and the message view is passed to the
 * superclass without being written here. setViewModel stores the model, flags it dirty and
 * requests a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.nas.browser.StatusViewModel;

/**
 * StatusBinding of layout nas_folder_remote_mvvm: the buttons call the banner's model.
 */
public class NasFolderRemoteMvvmBinding extends StatusBinding {

    /**
     * Slots for mapBindings: message 1, activate 2, dismiss 3; slot 0 is read back in the
     * constructor and its tag cleared.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.messageView, 1);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.activateButton, 2);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.dismissButton, 3);
    }

    /**
     * Nonzero means a rebind is pending: -1 at start, 0x2 after invalidateAll, 0x1 added by
     * setViewModel, reset to 0 by executeBindings.
     */
    private long mDirtyFlags = -1L;

    public NasFolderRemoteMvvmBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private NasFolderRemoteMvvmBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (Button) bindings[2], (Button) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable StatusViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 55) {
            setViewModel((StatusViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final StatusViewModel model = viewModel;
        // The lambdas capture the model read at bind time, so after setViewModel the clicks reach
        // the new model only once a rebind has run; with no model both buttons lose their
        // listeners.
        activateButton.setOnClickListener(model != null ? v -> model.onActivateClicked() : null);
        dismissButton.setOnClickListener(model != null ? v -> model.onDismissClicked() : null);
    }
}
