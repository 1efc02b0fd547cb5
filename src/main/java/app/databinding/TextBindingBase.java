/*
 * Declares a binding for a single TextView driven by a MeshModelGroupViewModel. The view is fixed
 * at construction, and subclasses implement setViewModel, which stores the model that getViewModel
 * returns.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import app.homenetwork2.MeshModelGroupViewModel;

public abstract class TextBindingBase extends ViewDataBinding {
    public final TextView textView;
    protected MeshModelGroupViewModel viewModel;

    protected TextBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
    @Nullable
    public MeshModelGroupViewModel getViewModel() {
        return viewModel;
    }
    public abstract void setViewModel(@Nullable MeshModelGroupViewModel viewmodel);
}
