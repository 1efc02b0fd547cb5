/*
 * Concrete WifiInfoBaseBinding with no variables or observed fields. The constructor resolves the
 * nine views with mapBindings and hands them to the base class. executeBindings only clears the
 * dirty value, so the views keep whatever the layout or other callers set on them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WifiInfoBinding extends WifiInfoBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;
    /**
     * Nonzero means a pass is pending. The constructor starts it at -1 and invalidateAll sets it
     * to 1, and executeBindings resets either to 0.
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
    public boolean setVariable(final int n, final Object o) {
        // Every variable id is reported as handled, and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int arg0, Object arg1, int arg2) {
        return false;
    }

    static {
        INCLUDES = null;
        (VIEW_IDS = new SparseIntArray()).put(2131362487, 1);
        WifiInfoBinding.VIEW_IDS.put(2131362753, 2);
        WifiInfoBinding.VIEW_IDS.put(2131362120, 3);
        WifiInfoBinding.VIEW_IDS.put(2131362409, 4);
        WifiInfoBinding.VIEW_IDS.put(2131362411, 5);
        WifiInfoBinding.VIEW_IDS.put(2131362412, 6);
        WifiInfoBinding.VIEW_IDS.put(2131362410, 7);
        WifiInfoBinding.VIEW_IDS.put(2131362408, 8);
    }

    public WifiInfoBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, WifiInfoBinding.INCLUDES, WifiInfoBinding.VIEW_IDS));
    }

    private WifiInfoBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view, @NonNull final Object[] bindings) {
        // The slot order does not follow the parameter order. For example, slot 3 becomes
        // titleText, slot 8 the Flow and slot 1 statusIcon, so any change to VIEW_IDS means
        // updating these indexes too.
        super(bindingComponent, view, 0, (TextView) bindings[3], (ConstraintLayout) bindings[0], (Flow) bindings[8], (ImageView) bindings[4], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[6], (ImageView) bindings[1], (TextView) bindings[2]);
        this.dirtyFlags = -1L;
        // mapBindings found the root through its tag, so the tag is cleared once the reference is
        // held.
        this.rootLayout.setTag((Object) null);
        this.setRootTag(view);
        this.invalidateAll();
    }
}
