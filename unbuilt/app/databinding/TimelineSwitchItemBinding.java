/*
 * Binds a timeline row whose switch container includes a SwitchItemBinding, and forwards a
 * StatefulSwitchViewModel to it. setStatefulSwitchViewModel stores the model in the inherited
 * viewModel field, sets bit 1 and requests a rebind; invalidateAll sets bit 2 and also invalidates
 * the included binding. executeBindings clears the flags under the lock, passes the model down
 * when either bit is set, and then runs the included binding in the same pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import de.zalriza.android.adc.timeline.views.TimelineContainerLayout;
import switchlist.SwitchItemBinding;
import toggle.StatefulSwitchViewModel;

public class TimelineSwitchItemBinding extends TimelineSwitchBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout switchContainer;
    private final SwitchItemBinding switchItem;
    private final TimelineContainerLayout timelineContainer;
    /**
     * -1 marks everything pending until the constructor's invalidateAll replaces it with 2.
     */
    private long mDirtyFlags = -1L;

    public TimelineSwitchItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the timeline container root, the switch container and the included switch
        // binding.
        this(
                bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TimelineSwitchItemBinding(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed, so onFieldChange returns false for every
        // change.
        super(bindingComponent, root, 0);
        this.timelineContainer = (TimelineContainerLayout) bindings[0];
        this.timelineContainer.setTag((Object) null);
        this.switchContainer = (LinearLayout) bindings[1];
        this.switchContainer.setTag((Object) null);
        this.switchItem = (SwitchItemBinding) bindings[2];
        setContainedBinding(this.switchItem);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (55 == variableId) {
            this.setStatefulSwitchViewModel((StatefulSwitchViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setStatefulSwitchViewModel(
            StatefulSwitchViewModel statefulSwitchViewModel) {
        this.viewModel = statefulSwitchViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        this.switchItem.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        StatefulSwitchViewModel statefulSwitchViewModel = this.viewModel;
        // Mask 3 covers the model bit and the full-rebind bit. For example, after
        // setStatefulSwitchViewModel the flags are 1, so the new model, even a null one, is handed
        // to the switch binding.
        if ((dirtyFlags & 3L) != 0L) {
            this.switchItem.setViewModel(statefulSwitchViewModel);
        }

        // Runs even when no bit was set, so pending work in the switch binding is flushed with
        // this pass.
        ViewDataBinding.executeBindingsOn(this.switchItem);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.switchItem.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included switch binding shares this binding's lifecycle owner for its own observers.
        this.switchItem.setLifecycleOwner(lifecycleOwner);
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The switch layout fills slot 2 inside the container at slot 1; no views are looked up by
        // id.
        sIncludes.setIncludes(1, new String[]{"s4_list_item_switch_with_label"}, new int[]{2}, new int[]{2131558612});
        sViewsWithIds = null;
    }
}
