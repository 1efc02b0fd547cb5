/*
 * Abstract binding that exposes nine views as final fields, each assigned once in the constructor.
 * The views are a ConstraintLayout root, a Flow helper, two ImageViews and five TextViews. The
 * inflate overloads build it from one fixed layout, and the short form fills in the default
 * binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class WifiInfoBaseBinding extends ViewDataBinding {

    public final TextView titleText;
    public final ConstraintLayout rootLayout;
    public final Flow flow;
    public final ImageView iconView;
    public final TextView subtitleView;
    public final TextView valueView;
    public final TextView detailView;
    public final ImageView statusIcon;
    public final TextView labelView;

    /**
     * The view parameters map by position. textView goes to titleText, and textView1, textView2
     * and textView3 go to subtitleView, valueView and detailView. textView4 goes to labelView,
     * imageView to iconView and imageView2 to statusIcon.
     */
    protected WifiInfoBaseBinding(Object component, View view, int localFieldCount, TextView textView, ConstraintLayout constraintLayout,
                                   Flow flow, ImageView imageView, TextView textView1, TextView textView2, TextView textView3,
                                   ImageView imageView2, TextView textView4) {
        super(component, view, localFieldCount);
        this.titleText = textView;
        this.rootLayout = constraintLayout;
        this.flow = flow;
        this.iconView = imageView;
        this.subtitleView = textView1;
        this.valueView = textView2;
        this.detailView = textView3;
        this.statusIcon = imageView2;
        this.labelView = textView4;
    }

    public static WifiInfoBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WifiInfoBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
        // The parent and the attach flag go straight to the inflater. The cast holds only when the
        // binding created for that layout extends WifiInfoBaseBinding.
        return (WifiInfoBaseBinding) ViewDataBinding.inflateInternal(inflater, 2131558502, parent, attachToParent, component);
    }
}
