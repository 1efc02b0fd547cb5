/*
 * Abstract binding for the included Wi-Fi status layout. It exposes thirteen views (a barrier,
 * text fields, icons, frames, a button and a progress bar) as public final fields, and holds the
 * WifiAdapterListItemViewModel in a protected field. WifiCardBinding creates it as an included
 * binding, invalidates it, forwards the lifecycle owner, checks it for pending bindings, hands it
 * the card's model through setWifiItem and runs it in the same pass.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import de.zalriza.android.adc.molecules.AvmButton;
import de.zalriza.android.one.comfort.components.wifi.WifiAdapterListItemViewModel;

public abstract class WifiStatusBinding extends ViewDataBinding {
    public final Barrier barrier;
    public final TextView label;
    public final ImageView icon;
    public final TextView detail;
    public final TextView summary;
    public final FrameLayout iconFrame;
    public final FrameLayout actionFrame;
    public final TextView title;
    public final TextView message;
    public final ImageView badge;
    public final AvmButton button;
    public final FrameLayout progressFrame;
    public final ProgressBar progress;
    /**
     * Set by the subclass's setWifiItem, which the card binding calls whenever its own model bit
     * or full-rebind bit is set.
     */
    protected WifiAdapterListItemViewModel wifiItem;

    protected WifiStatusBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            Barrier barrier,
            TextView label,
            ImageView icon,
            TextView detail,
            TextView summary,
            FrameLayout iconFrame,
            FrameLayout actionFrame,
            TextView title,
            TextView message,
            ImageView badge,
            AvmButton button,
            FrameLayout progressFrame,
            ProgressBar progress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.label = label;
        this.icon = icon;
        this.detail = detail;
        this.summary = summary;
        this.iconFrame = iconFrame;
        this.actionFrame = actionFrame;
        this.title = title;
        this.message = message;
        this.badge = badge;
        this.button = button;
        this.progressFrame = progressFrame;
        this.progress = progress;
    }

    public abstract void setWifiItem(WifiAdapterListItemViewModel wifiItem);
}
