/*
 * Drives the NAS progress dialog views from an FtpBaseDialogViewModel that is registered as an
 * observable, so each property change on it marks the binding dirty and rebinds. executeBindings
 * uses the model only if it is an FtpProgressDialogViewModel. A type of 0, or no such model, gives
 * an indeterminate bar with the size and percentage hidden; any other type shows the maximum, the
 * scaled progress, the size text and the percent text.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel;
import de.zalriza.android.one.nas.viewmodel.FtpProgressDialogViewModel;

/**
 * FtpProgressDialogBinding of layout nas_progress_dialog_fragment. It follows the model's
 * property changes; a model of type 0 (a message only) shows a running bar without numbers.
 */
public class NasProgressDialogFragmentBinding extends FtpProgressDialogBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.messageView, 1);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.progressBar, 2);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.sizeView, 3);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.percentView, 4);
    }

    private long mDirtyFlags = -1L;

    public NasProgressDialogFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private NasProgressDialogFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the observed model used by
        // updateRegistration.
        super(bindingComponent, root, 1, (TextView) bindings[1], (ProgressBar) bindings[2], (TextView) bindings[3],
                (TextView) bindings[4]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setModel(@Nullable FtpBaseDialogViewModel model) {
        // Registering in slot 0 replaces any earlier model's registration, so only the current
        // model's changes reach onFieldChange.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 55) {
            setModel((FtpBaseDialogViewModel) variable);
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
        // Any change of the registered model marks the binding dirty, and returning true lets it
        // schedule a rebind.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // A base model of any other class is treated like none: the message is cleared and the bar
        // runs indeterminate.
        FtpProgressDialogViewModel progress = model instanceof FtpProgressDialogViewModel ? (FtpProgressDialogViewModel) model : null;
        boolean counting = progress != null && progress.getType() != 0;
        messageView.setText(progress != null ? progress.getMessage() : null);
        progressBar.setIndeterminate(!counting);
        // Max and progress are set only when counting; for example, a model of type 1 with
        // getMaxProgress 100 and getProgressScaled 40 puts the bar at 40 of 100.
        if (counting) {
            progressBar.setMax(progress.getMaxProgress());
            progressBar.setProgress(progress.getProgressScaled());
        }
        sizeView.setVisibility(counting ? View.VISIBLE : View.GONE);
        percentView.setVisibility(counting ? View.VISIBLE : View.GONE);
        sizeView.setText(counting ? progress.getSizeText() : null);
        percentView.setText(counting ? progress.getPercentText() : null);
    }
}
