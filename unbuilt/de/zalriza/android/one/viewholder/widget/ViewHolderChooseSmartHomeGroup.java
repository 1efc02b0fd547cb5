/*
 * Shows a smart home group as a selectable row. The group name is tinted by selection in the same
 * way as the device row, and the radio button mirrors the selection. A second text view lists the
 * member device names, and the base class sets the icon. Row taps go to the listener given by the
 * caller.
 */
package de.zalriza.android.one.viewholder.widget;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.smarthome.models.SmartHomeDevice;
import de.zalriza.android.one.smarthome.models.SmartHomeGroup;

import java.util.List;

public class ViewHolderChooseSmartHomeGroup extends BaseItemViewHolder<SmartHomeGroup> {

    @BindView(R.id.image_actor)
    ImageView imageActor;

    @BindView(R.id.tv_group_name)
    TextView tvGroupName;

    @BindView(R.id.tv_group_members)
    TextView tvGroupMembers;

    @BindView(R.id.radio_button)
    RadioButton radioButton;

    int inactiveColor = getContext().getResources().getColor(R.color.black_a87);
    int activeColor = getContext().getResources().getColor(R.color.primary);

    public ViewHolderChooseSmartHomeGroup(View view, View.OnClickListener onItemClickListener) {
        super(view);
        ButterKnife.bind(this, view);
        view.setOnClickListener(onItemClickListener);
    }

    /**
     * Builds one line per member, each name followed by a newline, so devices named A and B give
     * the text "A\nB\n" with a trailing line break; an empty list sets empty text, while a null
     * list leaves the members view as it was.
     */
    private void setMembersText(SmartHomeGroup group) {
        SpannableStringBuilder membersText = new SpannableStringBuilder();
        List<SmartHomeDevice> devices = group.getDevices();

        if (devices != null) {
            for (SmartHomeDevice smartHomeDevice : devices) {
                membersText.append(smartHomeDevice.getName());
                membersText.append("\n");
            }
            tvGroupMembers.setText(membersText);
        }
    }

    @Override
    public void bind(SmartHomeGroup group, boolean isSelected, Object... payload) {
        super.bind(group, isSelected, payload);

        tvGroupName.setText(group.getName());
        tvGroupName.setTextColor(isSelected ? activeColor : inactiveColor);
        radioButton.setChecked(isSelected);
        setMembersText(group);

        setIcon(group, imageActor);
    }
}
