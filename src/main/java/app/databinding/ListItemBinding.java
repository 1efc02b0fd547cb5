/*
 * Declares the list row views for the nas_folder_back_mvvm layout (a container, an icon and two
 * texts) together with an ActionPanel view model slot. Subclasses supply the views and implement
 * setViewModel, and the static inflate methods build the concrete binding.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ListItemBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.RelativeLayout container;

    @NonNull
    public final android.widget.ImageView iconView;

    @NonNull
    public final android.widget.TextView subtitleView;

    @NonNull
    public final android.widget.TextView titleView;

    /**
     * Stored by subclass setViewModel implementations; this class only holds it.
     */
    protected app.nas.browser.ActionPanel viewModel;

    /**
     * Parameters arrive as title, icon, container and subtitle, an order that differs from the
     * field declarations, and each is stored unchanged.
     */
    protected ListItemBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView titleView
        , android.widget.ImageView iconView
        , android.widget.RelativeLayout container
        , android.widget.TextView subtitleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
        this.container = container;
        this.subtitleView = subtitleView;
    }
    @NonNull
    public static ListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Casts the result of inflateInternal for R.layout.nas_folder_back_mvvm to ListItemBinding.
        // attachToRoot has the same meaning as in LayoutInflater.
        return androidx.databinding.ViewDataBinding.<ListItemBinding>inflateInternal(inflater, de.zalriza.android.one.nas.R.layout.nas_folder_back_mvvm, root, attachToRoot, component);
    }
    public abstract void setViewModel(@Nullable app.nas.browser.ActionPanel viewmodel);
}
