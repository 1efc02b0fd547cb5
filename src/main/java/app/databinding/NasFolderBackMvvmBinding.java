/*
 * ListItemBinding for the up-one-folder row of nas_folder_back_mvvm. setViewModel stores the
 * ActionPanel and marks the binding dirty, and executeBindings binds only the container's click
 * listener and enabled state; the title, icon and subtitle views are handed to the superclass but
 * not written here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.nas.browser.ActionPanel;

/**
 * ListItemBinding of layout nas_folder_back_mvvm, the list's leading row: a click goes up a folder.
 */
public class NasFolderBackMvvmBinding extends ListItemBinding {

    /**
     * Slot numbers for mapBindings; here the container takes slot 0, which is also the view whose
     * tag is cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.container, 0);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.titleView, 1);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.iconView, 2);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.subtitleView, 3);
    }

    /**
     * Begins at -1 so hasPendingBindings is true before the first executeBindings; 0x1 marks a new
     * model and 0x2 a full invalidation, though executeBindings treats both the same.
     */
    private long mDirtyFlags = -1L;

    public NasFolderBackMvvmBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private NasFolderBackMvvmBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (ImageView) bindings[2], (RelativeLayout) bindings[0],
                (TextView) bindings[3]);
        container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable ActionPanel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 55 is accepted; any other id returns false so the caller knows it was
        // not set here.
        if (variableId == 55) {
            setViewModel((ActionPanel) variable);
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
        final ActionPanel model = viewModel;
        // With no model the listener is removed and the next line disables the row, so a row
        // without a model neither reacts to clicks nor looks enabled.
        container.setOnClickListener(model != null ? model::onItemClicked : null);
        container.setEnabled(model != null && model.isEnabled());
    }
}
