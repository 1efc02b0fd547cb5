/*
 * Abstract binding for a screen made of a pager frame, a content layout, a lockable pager and a
 * toolbar, plus a PreviewViewModel variable. Subclasses pass in the views they have already
 * resolved, and the constructor stores them in the final fields. Subclasses must implement
 * setMainItem. The static inflate methods build a concrete instance through
 * ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.nas.browser.PreviewViewModel;
import de.zalriza.android.one.views.IgnoreBottomInsetFrameLayout;
import de.zalriza.android.one.views.SimpleLockableViewPager;

public abstract class MainPagerBinding extends ViewDataBinding {
    public final IgnoreBottomInsetFrameLayout pagerFrame;
    public final LinearLayout contentLayout;
    public final SimpleLockableViewPager pager;
    public final Toolbar toolbar;
    protected PreviewViewModel mainItem;

    protected MainPagerBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            IgnoreBottomInsetFrameLayout pagerFrame,
            LinearLayout contentLayout,
            SimpleLockableViewPager pager,
            Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pagerFrame = pagerFrame;
        this.contentLayout = contentLayout;
        this.pager = pager;
        this.toolbar = toolbar;
    }

    public abstract void setMainItem(PreviewViewModel mainItem);

    public static MainPagerBinding inflate(LayoutInflater inflater) {
        // Uses whatever default binding component was registered with DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MainPagerBinding inflate(LayoutInflater inflater, Object component) {
        // The parent is null and attach is false, so the caller must add the returned root view to
        // a hierarchy itself.
        return ((MainPagerBinding) ViewDataBinding.inflateInternal(inflater, 2131558433, null, false, component));
    }
}
