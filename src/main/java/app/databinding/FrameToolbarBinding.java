/*
 * Abstract binding that holds a Toolbar and a FrameLayout container as final fields, each set once
 * by the constructor. The inflate overloads build an instance from one fixed layout without a
 * parent, and the short form fills in the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstrakte Basisklasse für FrameToolbarBinding, die von DataBinding generiert wird.
 * Verwaltet die Bindung für Layouts, die einen FrameLayout-Container und eine Toolbar enthalten.
 */
public abstract class FrameToolbarBinding extends ViewDataBinding {

    public final FrameLayout container;
    public final Toolbar toolbar;

    protected FrameToolbarBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.container = frameLayout;
        this.toolbar = toolbar;
    }

    public static FrameToolbarBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FrameToolbarBinding inflate(LayoutInflater layoutInflater, Object root) {
        // With a null parent and attachToParent false, the inflated root gets no parent layout
        // params, and the caller has to add it to a view hierarchy.
        return (FrameToolbarBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558440, (ViewGroup) null, false, root);
    }
}
