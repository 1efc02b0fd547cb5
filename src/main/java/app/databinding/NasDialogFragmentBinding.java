/*
 * Data binding for the NAS name dialog: executeBindings writes the model's message into
 * messageView, while the name error stays outside the dirty-flag rebinds and follows the model's
 * nameError LiveData through a forever observer. setViewModel moves that observer from the old
 * model to the new one and marks the binding dirty. The dirty flags only signal that a rebind is
 * pending; executeBindings clears them and rebinds everything regardless of which bit was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;

import app.nas.browser.TextInputErrors;
import de.zalriza.android.one.nas.viewmodel.FtpDialogViewModel;

/**
 * Binding of the NAS name dialogs (nas_dialog_fragment): the view model's prompt and the name
 * field, which shows the view model's name error.
 */
public class NasDialogFragmentBinding extends ViewDataBinding {

    /**
     * Maps view ids to slots in the array mapBindings returns: slot 1 is messageView and slot 2
     * inputLayout, while slot 0 is read as a View and has its tag cleared.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.messageView, 1);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.inputLayout, 2);
    }

    @NonNull
    public final TextView messageView;
    @NonNull
    public final TextInputLayout inputLayout;

    @Nullable
    private FtpDialogViewModel viewModel;
    private final Observer<String> errorObserver;
    /**
     * Starts at -1 so a binding is pending before the first rebind; invalidateAll sets bit 0x2,
     * setViewModel adds bit 0x1, executeBindings resets to 0.
     */
    private long mDirtyFlags = -1L;

    public NasDialogFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private NasDialogFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        messageView = (TextView) bindings[1];
        inputLayout = (TextInputLayout) bindings[2];
        ((View) bindings[0]).setTag(null);
        // The emitted value is ignored; the observer reads the current model again, so after the
        // model is cleared it passes null to TextInputErrors.
        errorObserver = error -> {
            FtpDialogViewModel model = viewModel;
            TextInputErrors.setErrorText(inputLayout, model != null ? model.nameError() : null);
        };
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public FtpDialogViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable FtpDialogViewModel viewModel) {
        // Because observeForever is not tied to a lifecycle, the observer must be removed from the
        // previous model here; setting null detaches it from the last one.
        if (this.viewModel != null) {
            this.viewModel.nameError().removeObserver(errorObserver);
        }
        this.viewModel = viewModel;
        if (viewModel != null) {
            viewModel.nameError().observeForever(errorObserver);
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 55) {
            setViewModel((FtpDialogViewModel) variable);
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
        messageView.setText(viewModel != null ? viewModel.getMessage() : null);
    }
}
