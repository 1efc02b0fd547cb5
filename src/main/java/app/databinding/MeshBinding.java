/*
 * Binds a mesh network screen to a MeshViewModel: a MeshView, its ConstraintLayout root, and an
 * included header row whose own binding is a TextBindingBase. The view model exposes two LiveData
 * values, the mesh master node and a visibility flag. executeBindings registers these in slots 0
 * and 1 so that their updates come back through onFieldChange as dirty bits. Each pass reads only
 * the parts whose bits are set, applies visibility, listener, header view model and mesh data,
 * then runs the header binding's own pending bindings. invalidateAll and setLifecycleOwner are
 * passed on to the header so both bindings stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.homenetwork2.MeshViewModel;
import de.zalriza.android.one.homenetwork.view.MeshView;

public class MeshBinding extends MeshBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root, index 0, includes the header layout, whose binding is placed at index 2 of the
        // mapBindings array and handed to the superclass as headerBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0
            , new String[] {"list_item_home_network_header"}
            , new int[] {2}
            , new int[] {de.zalriza.android.one.nas.R.layout.list_item_home_network_header});
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final de.zalriza.android.one.homenetwork.view.MeshView meshView;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Bits: 0x1 is the mesh state LiveData, 0x2 the visibility LiveData, 0x4 the header binding,
     * 0x8 a replaced view model, and 0x10 a full invalidate. Starting at -1 sets every bit.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16L;
        }
        // The header is invalidated too, so a full rebind also refreshes its text.
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending header counts as pending for this binding as well.
        do {
            if (headerBinding.hasPendingBindings()) {
                return true;
            }
        } while (false);
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (55 == variableId) {
            setViewModel((MeshViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable MeshViewModel viewModel) {
        // There is no updateRegistration here: the view model itself is not observed, only the
        // LiveData read from it in executeBindings.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header gets the same owner, so any LiveData it observes follows the same lifecycle.
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    public MeshBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MeshBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Three local field slots, matching the three cases in onFieldChange.
        super(bindingComponent, root, 3
            , (app.databinding.TextBindingBase) bindings[2]
            );
        this.meshView = (MeshView) bindings[1];
        this.meshView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the header binding to this one as contained; its bindings are then run from
        // executeBindings through executeBindingsOn.
        setContainedBinding(this.headerBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMeshState((androidx.lifecycle.LiveData<mesh.MeshMasterNode>) object, fieldId);
            case 1 :
                return onChangeIsVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeHeaderBinding((app.databinding.TextBindingBase) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMeshState(androidx.lifecycle.LiveData<mesh.MeshMasterNode> MeshState, int fieldId) {
        switch (fieldId) {
        case 0:
            {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeIsVisible(androidx.lifecycle.LiveData<java.lang.Boolean> IsVisible, int fieldId) {
        switch (fieldId) {
        case 0:
            {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeHeaderBinding(app.databinding.TextBindingBase HeaderBinding, int fieldId) {
        switch (fieldId) {
        // Header changes set 0x4, which no mask in executeBindings tests; the executeBindingsOn
        // call at the end is what brings the header up to date.
        case 0:
            {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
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
        androidx.lifecycle.LiveData<mesh.MeshMasterNode> welreVex = null;
        boolean isVisibleGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> isVisible = null;
        de.zalriza.android.one.homenetwork.view.MeshView.DeviceClickListener viewModelCreateNodeListener = null;
        app.homenetwork2.MeshViewModel viewModel = this.viewModel;
        int isVisibleViewVISIBLEViewGONE = 0;
        app.homenetwork2.MeshModelGroupViewModel viewModelHeaderViewModel = null;
        mesh.MeshMasterNode meshStateGetValue = null;
        int isVisibleGetValueViewVISIBLEViewGONE = 0;

        // 0x1b is the union of the three masks below (0x19, 0x1a and 0x18), so all reads are
        // skipped when only 0x4 is set.
        if ((dirtyFlags & 0x1bL) != 0) {


            // Example: an update of the visibility LiveData alone gives flags 0x2. Since 0x2 &
            // 0x19 is zero, the mesh node is not reread and bindMeshData is not called, while 0x2
            // & 0x1a is nonzero and visibility is recomputed.
            if ((dirtyFlags & 0x19L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.welreVex
                        welreVex = viewModel.getWelreVex();
                    }
                    // This runs even when welreVex is null, so slot 0 always follows the current
                    // view model's LiveData.
                    updateLiveDataRegistration(0, welreVex);


                    if (welreVex != null) {
                        // read viewModel.welreVex.getValue()
                        meshStateGetValue = welreVex.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.visibility
                        isVisible = viewModel.getVisibility();
                    }
                    // As with slot 0, registering on every pass keeps slot 1 on the current view
                    // model's visibility LiveData, or on none when that is null.
                    updateLiveDataRegistration(1, isVisible);


                    if (isVisible != null) {
                        // read viewModel.visibility.getValue(), null counts as false
                        isVisibleGetValue = safeUnbox(isVisible.getValue());
                    }


                    // read viewModel.visibility.getValue() ? View.VISIBLE : View.GONE
                    isVisibleGetValueViewVISIBLEViewGONE = ((isVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                if((dirtyFlags & 0x1aL) != 0) {
                    if(isVisibleGetValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // The resulting value is GONE whenever the view model, the LiveData or its
                    // value is null, and VISIBLE only for true; it is copied here for the view
                    // updates.
                    isVisibleViewVISIBLEViewGONE = isVisibleGetValueViewVISIBLEViewGONE;
            }
            // 0x18 means a new view model or a full invalidate; the listener and the header view
            // model are not backed by LiveData, so no other bit can change them.
            if ((dirtyFlags & 0x18L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.createNodeListener()
                        viewModelCreateNodeListener = viewModel.createNodeListener();
                        // read viewModel.headerViewModel
                        viewModelHeaderViewModel = viewModel.getMeshViewHeaderViewModel();
                    }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.meshView.setVisibility(isVisibleViewVISIBLEViewGONE);
            this.rootLayout.setVisibility(isVisibleViewVISIBLEViewGONE);
            this.headerBinding.getRoot().setVisibility(isVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // A null view model passes null both to the listener binding and to the header's
            // setViewModel.
            de.zalriza.android.one.homenetwork.view.MeshBindingsKt.bindDeviceClickListener(this.meshView, viewModelCreateNodeListener);
            this.headerBinding.setViewModel(viewModelHeaderViewModel);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            de.zalriza.android.one.homenetwork.view.MeshBindingsKt.bindMeshData(this.meshView, meshStateGetValue);
        }
        // This runs after headerBinding.setViewModel above, so the header binds with the view
        // model set in this same pass.
        executeBindingsOn(headerBinding);
    }
}
