/*
 * Binds a row layout with a constraint container, a title and an icon, and has no variables and no
 * observed fields. The constructor maps the four views and passes three of them to the
 * ImageTextRowBinding superclass. executeBindings only clears the dirty state, because there is
 * nothing to copy into the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemPreviewBinding extends ImageTextRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These ids fix the mapBindings indexes 1 to 3; the constructor passes index 3 and index 1
        // as the two ImageViews and index 2 as the TextView.
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.constraintView, 1);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.titleView, 2);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.iconView, 3);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding uses; it simply makes hasPendingBindings report
            // true until the next executeBindings.
            mDirtyFlags = 0x1L;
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
        return variableSet;
    }

    public ItemPreviewBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemPreviewBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
        // Clearing the flags is the whole bind; without it, hasPendingBindings would keep
        // returning true after the initial invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
