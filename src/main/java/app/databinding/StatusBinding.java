/*
 * Holds the banner's message view and its two buttons for data binding, together with the
 * StatusViewModel that fills them. The class is abstract. inflate goes through
 * ViewDataBinding.inflateInternal with layout nas_folder_remote_mvvm and the default component,
 * which yields the concrete binding made for that layout. That concrete class implements
 * setViewModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.nas.browser.StatusViewModel;

/**
 * Binding of the NAS list's banner (nas_folder_remote_mvvm): its text and the buttons to enable
 * access from the internet or to close it.
 */
public abstract class StatusBinding extends ViewDataBinding {

    @NonNull
    public final TextView messageView;
    @NonNull
    public final Button activateButton;
    @NonNull
    public final Button dismissButton;

    /**
     * Protected so the implementing subclass can keep the model here; getViewModel returns it, and
     * it is null until a model is set.
     */
    @Nullable
    protected StatusViewModel viewModel;

    protected StatusBinding(Object bindingComponent, View root, int localFieldCount, TextView messageView,
                            Button activateButton, Button dismissButton) {
        super(bindingComponent, root, localFieldCount);
        this.messageView = messageView;
        this.activateButton = activateButton;
        this.dismissButton = dismissButton;
    }

    @Nullable
    public StatusViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable StatusViewModel viewModel);

    @NonNull
    public static StatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<StatusBinding>inflateInternal(inflater, de.zalriza.android.one.nas.R.layout.nas_folder_remote_mvvm,
                root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
