/*
 * Declares the shared shape of bindings that display a DeviceDetailViewModel: it holds the current
 * view model for subclasses and leaves setting it, and any rebind that follows, to them.
 */
package app.databinding;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import app.homenetwork2.DeviceDetailViewModel;

public abstract class DeviceViewModelBinding extends ViewDataBinding {
    protected DeviceDetailViewModel viewModel;

    protected DeviceViewModelBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @Nullable
    public DeviceDetailViewModel getViewModel() {
        return viewModel;
    }
    public abstract void setViewModel(@Nullable DeviceDetailViewModel viewmodel);
}
