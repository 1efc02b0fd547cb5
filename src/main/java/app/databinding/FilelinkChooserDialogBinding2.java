/*
 * Binds a dialog layout with a title line, a detail line and a list to a
 * FilelinkChooserDialogViewModel. setViewModel, or a change reported by the observed view model,
 * sets a dirty bit and asks for a rebind. executeBindings later takes and clears the bits under
 * the instance lock and copies the view model's title and subtitle into the two text views. The
 * constructor maps the inflated views once, then calls invalidateAll so the first pass always
 * runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import de.zalriza.android.one.nas.viewmodel.FilelinkChooserDialogViewModel;

public class FilelinkChooserDialogBinding2 extends FilelinkChooserDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The divider view is found by id and lands at index 3 of the mapBindings array, which the
        // constructor hands to the superclass as the ListView.
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.filelinkChooserDialogDividerView, 3);
    }

    // views
    @NonNull
    private final TextView detailView;

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    private final TextView titleView;

    /**
     * Bit 0x1 means the view model was replaced or reported a change, and bit 0x2 means a full
     * invalidate. Starting at -1 sets every bit, so the binding counts as pending even before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any earlier bits are replaced; 0x2 alone is enough
            // because executeBindings tests the mask 0x3.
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
        // Only variable id 55 is accepted; any other id returns false, so the caller knows this
        // binding ignored it.
        if (55 == variableId) {
            setViewModel((FilelinkChooserDialogViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable FilelinkChooserDialogViewModel viewModel) {
        // Registering in local field slot 0 routes later change notifications from this view model
        // to onFieldChange with localFieldId 0.
        updateRegistration(0, viewModel);
        this.filelinkViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    public FilelinkChooserDialogBinding2 (@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FilelinkChooserDialogBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 1
            , (ListView) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.detailView = (TextView) bindings[2];
        this.detailView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((FilelinkChooserDialogViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(final FilelinkChooserDialogViewModel ViewModel, final int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the binding dirty; other property ids return false, so no
            // rebind is scheduled for them.
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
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
        java.lang.String viewModelSubtitle = null;
        java.lang.String viewModelTitle = null;
        FilelinkChooserDialogViewModel viewModel = this.filelinkViewModel;

        // Example: after setViewModel the flags are 0x1, and 0x1 & 0x3 is nonzero, so both texts
        // are read; with a null view model both stay null and the views are given null text.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelSubtitle = viewModel.getSubtitle();
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewModelTitle);
            TextViewBindingAdapter.setText(this.detailView, viewModelSubtitle);
        }
    }
}
