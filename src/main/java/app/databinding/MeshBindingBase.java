/*
 * Declares the mesh screen binding's shared parts: the included header binding, fixed at
 * construction, and the MeshViewModel slot that subclass setViewModel implementations write and
 * getViewModel returns.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import app.homenetwork2.MeshViewModel;

public abstract class MeshBindingBase extends ViewDataBinding {
    public final TextBindingBase headerBinding;
    protected MeshViewModel viewModel;

    protected MeshBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , TextBindingBase headerBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerBinding = headerBinding;
    }
    @Nullable
    public MeshViewModel getViewModel() {
        return viewModel;
    }
    public abstract void setViewModel(@Nullable MeshViewModel viewmodel);
}
