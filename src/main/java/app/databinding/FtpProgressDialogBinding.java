/*
 * Abstract data binding holding the four views of the NAS progress dialog and the current dialog
 * model; a concrete subclass supplies setModel and decides how the model reaches the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel;

/**
 * Binding of the NAS progress dialog (nas_progress_dialog_fragment): the message, the progress
 * bar and the transferred size and percentage.
 */
public abstract class FtpProgressDialogBinding extends ViewDataBinding {

    @NonNull
    public final TextView messageView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView sizeView;
    @NonNull
    public final TextView percentView;

    /**
     * Stays null until setModel is called; subclasses assign it there.
     */
    @Nullable
    protected FtpBaseDialogViewModel model;

    /**
     * localFieldCount is passed to ViewDataBinding and sets how many observable objects the
     * subclass may register.
     */
    protected FtpProgressDialogBinding(Object bindingComponent, View root, int localFieldCount, TextView messageView,
                                       ProgressBar progressBar, TextView sizeView, TextView percentView) {
        super(bindingComponent, root, localFieldCount);
        this.messageView = messageView;
        this.progressBar = progressBar;
        this.sizeView = sizeView;
        this.percentView = percentView;
    }

    @Nullable
    public FtpBaseDialogViewModel getModel() {
        return model;
    }

    public abstract void setModel(@Nullable FtpBaseDialogViewModel model);
}
