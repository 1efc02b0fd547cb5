/*
 * Abstract binding base that exposes a layout's container frame and toolbar as public final
 * fields. Both are assigned once, from the views a subclass passes in, right after the
 * ViewDataBinding constructor runs.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarFrameBinding extends ViewDataBinding {
    public final FrameLayout container;
    public final Toolbar toolbar;

    protected ToolbarFrameBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout container, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.toolbar = toolbar;
    }
}
