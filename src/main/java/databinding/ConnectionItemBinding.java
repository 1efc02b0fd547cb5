/*
 * Binds a connection_item row and keeps its icon, name and model text in step with a
 * NetworkDeviceCardModel. The model and the lifecycle owner can be set in either order; each
 * setter rebinds, and observation starts only once both are non-null. Each rebind first removes
 * the observers of the previous binding, so a reused row does not keep updating from an old model.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.List;

import app.connection.ui.NetworkDeviceCardModel;
import de.zalriza.android.branolia2.R;

/**
 * Binding for layout connection_item: a device of ConnectionListView, whose icon, name and model
 * it shows while the lifecycle owner is started.
 */
public final class ConnectionItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout itemLayout;
    public final ImageView connectionItemIcon;
    public final TextView connectionItemName;
    public final TextView connectionItemModel;

    private NetworkDeviceCardModel model;
    private LifecycleOwner lifecycleOwner;

    /**
     * Removal actions for the observers currently registered, one per observed LiveData; bindModel
     * runs and clears them before observing again.
     */
    private final List<Runnable> boundObservers = new ArrayList<>();

    private ConnectionItemBinding(LinearLayout rootView, ImageView connectionItemIcon, TextView connectionItemName,
                                  TextView connectionItemModel) {
        this.rootView = rootView;
        this.itemLayout = rootView;
        this.connectionItemIcon = connectionItemIcon;
        this.connectionItemName = connectionItemName;
        this.connectionItemModel = connectionItemModel;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public void setModel(NetworkDeviceCardModel model) {
        this.model = model;
        bindModel();
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        bindModel();
    }

    /**
     * Example: setModel(a) with no owner yet only clears; setLifecycleOwner(o) then observes a's
     * three values; setModel(b) removes those three observers and adds three for b. Setting either
     * one to null leaves the row with no observers.
     */
    private void bindModel() {
        for (Runnable removal : boundObservers) {
            removal.run();
        }
        boundObservers.clear();
        if (model == null || lifecycleOwner == null) {
            return;
        }
        // iconDrawable is asked for its LiveData again on every rebind, using the row's context.
        observe(model.iconDrawable(rootView.getContext()), connectionItemIcon::setImageDrawable);
        observe(model.getFriendlyName(), connectionItemName::setText);
        observe(model.getModelName(), connectionItemModel::setText);
    }

    /**
     * Registers with the current lifecycle owner, so updates arrive only while it is at least
     * started, and records a matching removal so this same observer instance can be taken off
     * later.
     */
    private <T> void observe(LiveData<T> data, Observer<? super T> observer) {
        data.observe(lifecycleOwner, observer);
        boundObservers.add(() -> data.removeObserver(observer));
    }

    public static ConnectionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.connection_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Needs all three children; the first missing one is named in the exception, and a root that
     * is not a LinearLayout fails the cast in the constructor call.
     */
    public static ConnectionItemBinding bind(View rootView) {
        int id = R.id.connectionItemIcon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.connectionItemName;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name != null) {
                id = R.id.connectionItemModel;
                TextView modelName = ViewBindings.findChildViewById(rootView, id);
                if (modelName != null) {
                    return new ConnectionItemBinding((LinearLayout) rootView, icon, name, modelName);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
