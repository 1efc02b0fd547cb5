/*
 * Binds one TextView, which is also the layout root, to a MeshModelGroupViewModel by showing the
 * display name the view model computes from the view's context. setViewModel and invalidateAll set
 * dirty bits and request a rebind; executeBindings takes and clears the bits under the lock and
 * writes the text.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.homenetwork2.MeshModelGroupViewModel;

public class TextViewBinding extends TextBindingBase {

    /**
     * Bit 0x1 means the view model was replaced, and bit 0x2 means a full invalidate. Starting at
     * -1 sets every bit.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 18 is accepted; any other id returns false.
        if (18 == variableId) {
            setViewModel((MeshModelGroupViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable MeshModelGroupViewModel viewModel) {
        // The view model is not registered for observation, so a changed display name shows only
        // after another setViewModel or invalidateAll.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public TextViewBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private TextViewBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The single mapped view, index 0, is both the root and textView, and zero local fields
        // are observed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.homenetwork2.MeshModelGroupViewModel viewModel = this.viewModel;
        java.lang.String viewModelGetDisplayNameViewGetContext = null;

        // Example: a null view model leaves the name null, and the TextView is given null text.
        // Otherwise getDisplayName is called with the root's context on every pass where 0x1 or
        // 0x2 is set.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.getDisplayName(context)
                    viewModelGetDisplayNameViewGetContext = viewModel.getDisplayName(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.textView, viewModelGetDisplayNameViewGetContext);
        }
    }
}
