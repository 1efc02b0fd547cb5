/*
 * Concrete MainPagerBinding over a RelativeLayout root. mapBindings fills five slots: the private
 * constructor reads slot 0 as the root, and the other four as the pager, content layout, pager
 * frame and toolbar. The local field count is 0, so no observed fields exist. The dirty flag
 * therefore only records whether a rebind is pending: invalidateAll sets it, and executeBindings
 * clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.nas.browser.PreviewViewModel;
import de.zalriza.android.one.views.IgnoreBottomInsetFrameLayout;
import de.zalriza.android.one.views.SimpleLockableViewPager;

public class PagerContentBinding extends MainPagerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to the slots 1 to 4 of the array filled by mapBindings; the static block at
     * the end fills it.
     */
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout root;
    /**
     * Starts at -1 so everything counts as pending until the constructor's invalidateAll sets it
     * to 2.
     */
    private long mDirtyFlags = -1L;

    public PagerContentBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PagerContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (IgnoreBottomInsetFrameLayout)bindings[3], (LinearLayout)bindings[2], (SimpleLockableViewPager)bindings[1], (Toolbar)bindings[4]);
        this.root = (RelativeLayout)bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root.
        this.root.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 55 is the only variable id handled; any other id returns false so the caller knows it
        // was not taken.
        if (55 == variableId) {
            this.setMainItem((PreviewViewModel)variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setMainItem(PreviewViewModel mainItem) {
        // Only stores the model; no dirty bit is set and no rebind is requested here.
        this.mainItem = mainItem;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 is the only flag this class sets; hasPendingBindings reports true until
            // executeBindings clears it.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so a field change is never accepted.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on the model, so binding only clears the pending flag.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362523, 1);
        sViewsWithIds.put(2131361909, 2);
        sViewsWithIds.put(2131361908, 3);
        sViewsWithIds.put(2131362759, 4);
    }
}
