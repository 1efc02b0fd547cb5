/*
 * Holds the views of one NAS list row for data binding, together with the row's
 * DeviceCardViewModel. The class is abstract. inflate builds the layout through
 * ViewDataBinding.inflateInternal with the default binding component, and that call returns the
 * concrete binding class made for the layout. That concrete class implements setViewModel and
 * pushes the model's values into the five views. The view fields are set once in the constructor
 * and never change; only the model varies from row to row.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.nas.browser.DeviceCardViewModel;

/**
 * Binding of a row of the NAS file list (nas_folder_item_mvvm): icon, name, size and date, and the
 * entry's menu button.
 */
public abstract class NetworkDeviceBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final ImageView menuButton;

    /**
     * Protected so the implementing subclass can keep the model here; getViewModel returns it, and
     * it is null until a model is set.
     */
    @Nullable
    protected DeviceCardViewModel viewModel;

    protected NetworkDeviceBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container,
                                   ImageView iconView, TextView titleView, TextView subtitleView, ImageView menuButton) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.menuButton = menuButton;
    }

    @Nullable
    public DeviceCardViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable DeviceCardViewModel viewModel);

    @NonNull
    public static NetworkDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<NetworkDeviceBinding>inflateInternal(inflater, de.zalriza.android.one.nas.R.layout.nas_folder_item_mvvm,
                root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
