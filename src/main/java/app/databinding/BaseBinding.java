/*
 * Keeps one comfort-function row (title, state text, switch) in step with a
 * StatefulSwitchViewModel. setBaseModel binds the current values once and installs the touch and
 * change listeners. observe then registers one shared observer on four LiveData values of the
 * model, but only once both the model and a lifecycle owner are set, in either order. Each change
 * reruns bindValues, which rereads all four values rather than using the one that changed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import de.zalriza.android.one.R;
import toggle.StatefulSwitchViewModel;

/**
 * Binding for layout list_item_comfort_switch_with_label: a comfort function (answering machine,
 * call forwarding) with its name, its state text and its switch. Once a lifecycle owner is set,
 * the switch follows the view model's checked, enabled and interactive values and its state text;
 * a change the user makes reaches the view model's onCheckedChanged.
 */
public final class BaseBinding implements ViewBinding {
    private final View rootView;
    public final TextView title;
    public final TextView state;
    public final SwitchCompat switchView;
    private StatefulSwitchViewModel baseModel;
    private LifecycleOwner lifecycleOwner;
    /**
     * The model the observer is currently registered on, kept so it can be unregistered when the
     * model or the owner changes.
     */
    private StatefulSwitchViewModel observedModel;
    private final Observer<Object> valueObserver = value -> bindValues();

    private BaseBinding(View rootView) {
        this.rootView = rootView;
        this.title = rootView.findViewById(R.id.comfort_switch_title);
        this.state = rootView.findViewById(R.id.comfort_switch_state);
        this.switchView = rootView.findViewById(R.id.comfort_switch);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public StatefulSwitchViewModel getBaseModel() {
        return baseModel;
    }

    public void setBaseModel(StatefulSwitchViewModel baseModel) {
        this.baseModel = baseModel;
        // The old listener is removed first so that setting the switch from the model is not
        // reported to onCheckedChanged as a user change.
        switchView.setOnCheckedChangeListener(null);
        switchView.setOnTouchListener(baseModel.getTouchListener());
        title.setText(baseModel.resolveStateText(rootView.getContext()));
        bindValues();
        switchView.setOnCheckedChangeListener((view, checked) -> baseModel.onCheckedChanged(view, checked));
        observe();
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        observe();
    }

    private void observe() {
        StatefulSwitchViewModel model = baseModel;
        // Unregistering before registering again keeps a model from holding the observer twice and
        // stops an old model from still driving this row.
        if (observedModel != null) {
            observedModel.getSwitchChecked().removeObserver(valueObserver);
            observedModel.getSwitchEnabled().removeObserver(valueObserver);
            observedModel.getInteractive().removeObserver(valueObserver);
            observedModel.getStateTextResource().removeObserver(valueObserver);
            observedModel = null;
        }
        // Without an owner nothing is observed, so the row shows only the values read in
        // setBaseModel.
        if (model == null || lifecycleOwner == null) {
            return;
        }
        model.getSwitchChecked().observe(lifecycleOwner, valueObserver);
        model.getSwitchEnabled().observe(lifecycleOwner, valueObserver);
        model.getInteractive().observe(lifecycleOwner, valueObserver);
        model.getStateTextResource().observe(lifecycleOwner, valueObserver);
        observedModel = model;
    }

    private void bindValues() {
        StatefulSwitchViewModel model = baseModel;
        Boolean checked = model.getSwitchChecked().getValue();
        Boolean enabled = model.getSwitchEnabled().getValue();
        Boolean interactive = model.getInteractive().getValue();
        Integer stateText = model.getStateTextResource().getValue();
        // Detaching here as well matters because this runs on every observed change, not only from
        // setBaseModel.
        switchView.setOnCheckedChangeListener(null);
        // A null checked value shows the switch as off.
        switchView.setChecked(checked != null && checked);
        switchView.setOnCheckedChangeListener((view, isChecked) -> model.onCheckedChanged(view, isChecked));
        // The switch is enabled only when enabled is true and interactive is not false: enabled
        // true with interactive null gives enabled, enabled true with interactive false gives
        // disabled, and enabled null gives disabled.
        switchView.setEnabled(enabled != null && enabled && (interactive == null || interactive));
        // A null or zero resource id clears the state text instead of looking up a string.
        state.setText(stateText != null && stateText != 0 ? rootView.getContext().getString(stateText) : "");
    }

    public static BaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_comfort_switch_with_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BaseBinding(root);
    }
}
