/*
 * Shows one smart home device as a selectable row. bind() writes the device name and tints it with
 * the primary colour when selected or the black colour otherwise. It also checks the radio button
 * to match and lets the base class set the icon. Taps anywhere on the row go to the listener the
 * caller passes in.
 */
package de.zalriza.android.one.viewholder.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.smarthome.models.SmartHomeDevice;

public class ViewHolderChooseSmartHomeDevice extends BaseItemViewHolder<SmartHomeDevice> {

    @BindView(R.id.image_actor)
    ImageView imageActor;

    @BindView(R.id.tv_actor_name)
    TextView tvActorName;

    @BindView(R.id.radio_button)
    RadioButton radioButton;

    /**
     * Field initializers run after super(view) returns, so getContext() is called only once the
     * base holder exists; both colours are resolved once per holder, not on every bind.
     */
    int inactiveColor = getContext().getResources().getColor(R.color.black_a87);
    int activeColor = getContext().getResources().getColor(R.color.primary);

    public ViewHolderChooseSmartHomeDevice(View view, View.OnClickListener onItemClickListener) {
        super(view);
        ButterKnife.bind(this, view);
        view.setOnClickListener(onItemClickListener);
    }

    @Override
    public void bind(SmartHomeDevice smartHomeDevice, boolean isSelected, Object... payload) {
        super.bind(smartHomeDevice, isSelected, payload);

        tvActorName.setText(smartHomeDevice.getName());
        tvActorName.setTextColor(isSelected ? activeColor : inactiveColor);
        radioButton.setChecked(isSelected);

        setIcon(smartHomeDevice, imageActor);
    }
}
