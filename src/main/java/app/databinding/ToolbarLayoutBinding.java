/*
 * Concrete FrameToolbarBinding with no bound variables or observed fields. The constructor locates
 * the root LinearLayout, the toolbar and the container through mapBindings. The lifecycle methods
 * only set or clear one dirty value, so a binding pass changes no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToolbarLayoutBinding extends FrameToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;
    @NonNull
    private final LinearLayout contentLayout;
    /**
     * Zero means nothing is pending. The constructor's -1 and the 1 written by invalidateAll both
     * mark a pending pass until executeBindings clears it.
     */
    private long dirtyFlags;

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id, ignores the value and reports it as handled.
        return true;
    }

    @Override
    protected boolean onFieldChange(int arg0, Object arg1, int arg2) {
        return false;
    }

    static {
        INCLUDES = null;
        (VIEW_IDS = new SparseIntArray()).put(2131362759, 1);
        ToolbarLayoutBinding.VIEW_IDS.put(2131362250, 2);
    }

    public ToolbarLayoutBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, ToolbarLayoutBinding.INCLUDES, ToolbarLayoutBinding.VIEW_IDS));
    }

    private ToolbarLayoutBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view, @NonNull final Object[] bindings) {
        // Slot 2 becomes the container and slot 1 the toolbar, matching VIEW_IDS. The local field
        // count is 0 because nothing is observed.
        super(bindingComponent, view, 0, (FrameLayout) bindings[2], (Toolbar) bindings[1]);
        this.dirtyFlags = -1L;
        this.contentLayout = (LinearLayout) bindings[0];
        // mapBindings found the root through its tag, so the tag is cleared once the reference is
        // held.
        this.contentLayout.setTag((Object) null);
        this.setRootTag(view);
        this.invalidateAll();
    }
}
