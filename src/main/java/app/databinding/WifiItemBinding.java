/*
 * Abstract binding for the Wi-Fi list card layout. It holds the card's seven views as public final
 * fields, and keeps the WifiAdapterListItemViewModel in a protected field that subclasses set from
 * setWifiItem. The constructor forwards the binding component, root and observed-field count to
 * ViewDataBinding, then stores the views it is given. The static inflate methods build a concrete
 * instance through inflateInternal, letting the caller choose the parent and whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.zalriza.android.adc.molecules.ExpandableCardView;
import de.zalriza.android.one.comfort.components.wifi.WifiAdapterListItemViewModel;

public abstract class WifiItemBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView title;
    public final ImageView statusIcon;
    public final TextView ssid;
    public final TextView subtitle;
    public final ConstraintLayout content;
    public final ExpandableCardView card;
    /**
     * Null until setWifiItem stores a model; the card subclass reads it at the start of each
     * binding pass.
     */
    protected WifiAdapterListItemViewModel wifiItem;

    protected WifiItemBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            ImageView icon,
            TextView title,
            ImageView statusIcon,
            TextView ssid,
            TextView subtitle,
            ConstraintLayout content,
            ExpandableCardView card) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
        this.statusIcon = statusIcon;
        this.ssid = ssid;
        this.subtitle = subtitle;
        this.content = content;
        this.card = card;
    }

    public abstract void setWifiItem(WifiAdapterListItemViewModel wifiItem);

    public static WifiItemBinding inflate(
            LayoutInflater inflater,
            ViewGroup root,
            boolean attachToRoot) {
        // Falls back to the default binding component registered with DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WifiItemBinding inflate(
            LayoutInflater inflater,
            ViewGroup root,
            boolean attachToRoot,
            Object component) {
        // The cast throws a ClassCastException if the inflated layout's binding is not a
        // WifiItemBinding.
        return ((WifiItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558499, root, attachToRoot, component));
    }
}
