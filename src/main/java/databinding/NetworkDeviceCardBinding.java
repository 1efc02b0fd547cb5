/*
 * Holds the views of a network device card and connects them to a NetworkDeviceCardModel. bind
 * finds every required child or throws. setViewModel then subscribes one observer per LiveData
 * with the lifecycle owner, keeping a removal action for each so the next setViewModel call
 * detaches them first. Three of the values feed one combined status line built by showStatus; the
 * others set the icon, texts, or the visibility of buttons and hint cards. setLifecycleOwner has
 * to come before setViewModel, because without an owner no observer is added.
 */
package databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import de.zalriza.android.adc.actioncard.ActionCardView;
import de.zalriza.android.adc.actioncard.ActionCardViewExtensionsKtKt;
import de.zalriza.android.branolia2.R;

/**
 * Binding for layout network_device_card: the views of a NetworkDeviceCard and its model, whose
 * values it shows while the lifecycle owner is started.
 */
public final class NetworkDeviceCardBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout networkDeviceContainer;
    public final ImageView deviceIcon;
    public final TextView friendlyName;
    public final TextView modelName;
    public final TextView ipAddress;
    public final TextView deviceStatus;
    public final ImageButton deviceMenuButton;
    public final LinearLayout deviceConnectionList;
    public final ActionCardView deviceActionCardBlue;
    public final ActionCardView deviceActionCardYellow;
    public final Button externalLinkButton1;
    public final Button externalLinkButton2;
    public final Button showDetailsButton;

    private NetworkDeviceCardModel viewModel;
    private LifecycleOwner lifecycleOwner;

    /**
     * Each entry removes one observer added through observe. The list is emptied on every
     * setViewModel call before new observers are added.
     */
    private final List<Runnable> boundObservers = new ArrayList<>();

    private NetworkDeviceCardBinding(LinearLayout rootView, ImageView deviceIcon, TextView friendlyName,
                                     TextView modelName, TextView ipAddress, TextView deviceStatus,
                                     ImageButton deviceMenuButton, LinearLayout deviceConnectionList,
                                     ActionCardView deviceActionCardBlue, ActionCardView deviceActionCardYellow,
                                     Button externalLinkButton1, Button externalLinkButton2, Button showDetailsButton) {
        this.rootView = rootView;
        this.networkDeviceContainer = rootView;
        this.deviceIcon = deviceIcon;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.ipAddress = ipAddress;
        this.deviceStatus = deviceStatus;
        this.deviceMenuButton = deviceMenuButton;
        this.deviceConnectionList = deviceConnectionList;
        this.deviceActionCardBlue = deviceActionCardBlue;
        this.deviceActionCardYellow = deviceActionCardYellow;
        this.externalLinkButton1 = externalLinkButton1;
        this.externalLinkButton2 = externalLinkButton2;
        this.showDetailsButton = showDetailsButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public NetworkDeviceCardModel getViewModel() {
        return viewModel;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Changing the owner alone does not move observers already added; they stay tied to the old
     * owner until setViewModel runs again.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /** Shows the model's values; each later change of one of them shows too. */
    public void setViewModel(NetworkDeviceCardModel viewModel) {
        this.viewModel = viewModel;
        // Detaching first keeps a reused card from updating from two models. It also happens when
        // the new model is null, which leaves the card showing the last values it had.
        for (Runnable removal : boundObservers) {
            removal.run();
        }
        boundObservers.clear();
        // With no owner or no model, nothing is observed. The views keep their current content,
        // including the menu click listener from an earlier model.
        if (viewModel == null || lifecycleOwner == null) {
            return;
        }
        // The model builds the icon and status texts from the root view's context, which also
        // supplies the hint card titles below.
        Context context = rootView.getContext();
        observe(viewModel.iconDrawable(context), deviceIcon::setImageDrawable);
        observe(viewModel.getFriendlyName(), friendlyName::setText);
        observe(viewModel.getModelName(), modelName::setText);
        observe(viewModel.getIpAddress(), ipAddress::setText);
        // These three sources share one status text. Each change rebuilds it by asking the model
        // again for all three values, not from the value passed in.
        observe(viewModel.isRealtimeEnabled(), enabled -> showStatus(context));
        observe(viewModel.internetLockText(context), text -> showStatus(context));
        observe(viewModel.meshStatusText(context), text -> showStatus(context));
        observe(viewModel.getShowDetails(), show -> showDetailsButton.setVisibility(visibility(show)));
        observe(viewModel.getHasExternalLink(), show -> externalLinkButton1.setVisibility(visibility(show)));
        observe(viewModel.getHasActions(), show -> deviceMenuButton.setVisibility(visibility(show)));
        // The click listener is set whether or not the menu button is shown; the button's
        // visibility follows getHasActions.
        deviceMenuButton.setOnClickListener(viewModel::bindMenu);
        // Titles and footer buttons of the hint cards are set once per model, not observed. Only
        // the cards' visibility follows LiveData.
        ActionCardViewExtensionsKtKt.setTitle(deviceActionCardBlue, context.getString(R.string.nd_card_mesh_hint_title));
        ActionCardViewExtensionsKtKt.setFooterButton(deviceActionCardBlue, viewModel.getMeshHintActionCardModel());
        ActionCardViewExtensionsKtKt.setTitle(deviceActionCardYellow, context.getString(R.string.nd_card_weak_connection_hint_title));
        ActionCardViewExtensionsKtKt.setFooterButton(deviceActionCardYellow, viewModel.getMeshHintActionCard());
        observe(viewModel.getMeshHintVisible(), show -> deviceActionCardBlue.setVisibility(visibility(show)));
        observe(viewModel.getWeakHintVisible(), show -> deviceActionCardYellow.setVisibility(visibility(show)));
    }

    // the lock, the realtime prioritisation and the mesh state, one after the other
    private void showStatus(Context context) {
        // Example: lock text A, realtime on with realtime text R, and an empty mesh text give "A ·
        // R". If all three are empty or null, the text is empty and the view is hidden.
        StringBuilder status = new StringBuilder();
        append(status, viewModel.internetLockText(context).getValue());
        if (Boolean.TRUE.equals(viewModel.isRealtimeEnabled().getValue())) {
            append(status, context.getString(R.string.nd_card_realtime_prioritized));
        }
        append(status, viewModel.meshStatusText(context).getValue());
        deviceStatus.setText(status);
        deviceStatus.setVisibility(status.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private static void append(StringBuilder status, String text) {
        // Null or empty parts add neither text nor separator, so a separator only ever stands
        // between two parts.
        if (text == null || text.isEmpty()) {
            return;
        }
        if (status.length() > 0) {
            status.append(" · ");
        }
        status.append(text);
    }

    /**
     * A null Boolean, as a LiveData gives before it has a value, counts as hidden.
     */
    private static int visibility(Boolean show) {
        return Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE;
    }

    private <T> void observe(LiveData<T> data, Observer<T> observer) {
        // LiveData delivers its current value, if it has one, once the owner is at least started.
        // The views therefore fill without a separate first pass.
        data.observe(lifecycleOwner, observer);
        boundObservers.add(() -> data.removeObserver(observer));
    }

    public static NetworkDeviceCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for its layout params, and attaching happens by hand.
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.network_device_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NetworkDeviceCardBinding bind(View rootView) {
        // id always holds the id looked up last, so when a lookup returns null, the exception
        // below names exactly the view that was missing.
        int id = R.id.deviceIcon;
        ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
        if (deviceIcon != null) {
            id = R.id.friendlyName;
            TextView friendlyName = ViewBindings.findChildViewById(rootView, id);
            if (friendlyName != null) {
                id = R.id.modelName;
                TextView modelName = ViewBindings.findChildViewById(rootView, id);
                if (modelName != null) {
                    id = R.id.ipAddress;
                    TextView ipAddress = ViewBindings.findChildViewById(rootView, id);
                    if (ipAddress != null) {
                        id = R.id.deviceStatus;
                        TextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
                        if (deviceStatus != null) {
                            id = R.id.deviceMenuButton;
                            ImageButton deviceMenuButton = ViewBindings.findChildViewById(rootView, id);
                            if (deviceMenuButton != null) {
                                id = R.id.deviceConnectionList;
                                LinearLayout deviceConnectionList = ViewBindings.findChildViewById(rootView, id);
                                if (deviceConnectionList != null) {
                                    id = R.id.deviceActionCardBlue;
                                    ActionCardView blue = ViewBindings.findChildViewById(rootView, id);
                                    if (blue != null) {
                                        id = R.id.deviceActionCardYellow;
                                        ActionCardView yellow = ViewBindings.findChildViewById(rootView, id);
                                        if (yellow != null) {
                                            id = R.id.externalLinkButton1;
                                            Button link1 = ViewBindings.findChildViewById(rootView, id);
                                            if (link1 != null) {
                                                id = R.id.externalLinkButton2;
                                                Button link2 = ViewBindings.findChildViewById(rootView, id);
                                                if (link2 != null) {
                                                    id = R.id.showDetailsButton;
                                                    Button details = ViewBindings.findChildViewById(rootView, id);
                                                    if (details != null) {
                                                        // The root serves as both rootView and
                                                        // networkDeviceContainer, so it must be a
                                                        // LinearLayout or the cast throws.
                                                        return new NetworkDeviceCardBinding((LinearLayout) rootView, deviceIcon,
                                                                friendlyName, modelName, ipAddress, deviceStatus, deviceMenuButton,
                                                                deviceConnectionList, blue, yellow, link1, link2, details);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. Because the checks are nested, the search stops at
        // the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
