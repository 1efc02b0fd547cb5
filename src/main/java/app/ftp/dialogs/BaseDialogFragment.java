package app.ftp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

import app.events.FtpDialogFragmentEvent;
import app.ftp.FtpTask;
import de.zalriza.android.branolia.core.domain.events.EventBusHolder;
import de.zalriza.android.one.nas.fragment.NasFragmentTaskController;
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel;

/**
 * Base of the NAS screens' dialogs: the view model travels in the arguments (and the saved state)
 * under "dialog_view_model"; the dialog is built from a view, configured by the subclass
 * (buttons), and tells the hosting fragment when it closes (FtpDialogFragmentEvent). On pause the
 * host hands itself to saveTo, so the dialog can be shown again on resume.
 */
public abstract class BaseDialogFragment<T extends FtpBaseDialogViewModel> extends DialogFragment {

    protected static final String KEY_VIEW_MODEL = "dialog_view_model";

    @Nullable
    private T viewModel;
    @Nullable
    private FtpTask.TaskListener completionListener;
    @Nullable
    protected WeakReference<Activity> activityRef;

    @Nullable
    public T getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable T viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public FtpTask.TaskListener getCompletionListener() {
        return completionListener;
    }

    public void setCompletionListener(@Nullable FtpTask.TaskListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Keeps the view model and puts it into the arguments.
     */
    public void attachViewModel(@Nullable T viewModel) {
        setViewModelArguments(viewModel);
    }

    public void setViewModelArguments(@Nullable T viewModel) {
        this.viewModel = viewModel;
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putParcelable(KEY_VIEW_MODEL, viewModel);
        setArguments(args);
    }

    /**
     * The saved state if there is one, else the arguments, else an empty bundle.
     */
    @NonNull
    protected Bundle getArgumentsOrEmpty(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return savedInstanceState;
        }
        return getArguments() != null ? getArguments() : new Bundle();
    }

    @NonNull
    public String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activityRef = new WeakReference<>(requireActivity());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_VIEW_MODEL, viewModel);
    }

    /**
     * A builder showing root, with the buttons the subclass adds in configureBuilder.
     */
    @Nullable
    protected AlertDialog.Builder createDialogBuilder(@NonNull View root) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(root);
        configureBuilder(builder);
        return builder;
    }

    protected void configureBuilder(@NonNull AlertDialog.Builder builder) {
    }

    @NonNull
    protected Dialog createDialog(@NonNull AlertDialog.Builder builder) {
        return builder.create();
    }

    protected void setPositiveButtonEnabled(@Nullable AlertDialog dialog, boolean enabled) {
        if (dialog != null) {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setEnabled(enabled);
            }
        }
    }

    /**
     * Records this dialog with the host while it is paused; the host shows it again on resume.
     */
    public void saveTo(@NonNull NasFragmentTaskController saver) {
        if (completionListener != null) {
            saver.addCompletionListener(this, completionListener);
        } else {
            saver.stopTask(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBusHolder.getEventBus().post(new FtpDialogFragmentEvent(this));
    }
}
