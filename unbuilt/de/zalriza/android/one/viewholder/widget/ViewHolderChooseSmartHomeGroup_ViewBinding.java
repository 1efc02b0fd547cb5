/*
 * Assigns the group holder's icon, name, members and radio button fields from the source view by
 * id, and nulls them in unbind(); the binding keeps its holder only until that call.
 */
package de.zalriza.android.one.viewholder.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.zalriza.android.branolia2.R;

public class ViewHolderChooseSmartHomeGroup_ViewBinding implements Unbinder {
    private ViewHolderChooseSmartHomeGroup target;

    public ViewHolderChooseSmartHomeGroup_ViewBinding(ViewHolderChooseSmartHomeGroup target, View source) {
        this.target = target;

        target.imageActor = Utils.c(source, R.id.image_actor, "field 'imageActor'", ImageView.class);
        target.tvGroupName = Utils.c(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
        target.tvGroupMembers = Utils.c(source, R.id.tv_group_members, "field 'tvGroupMembers'", TextView.class);
        target.radioButton = Utils.c(source, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    }

    @Override
    public void unbind() {
        ViewHolderChooseSmartHomeGroup target = this.target;
        // Guards against a second unbind(): target is nulled below, so a repeat call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the four view fields drops the holder's references to its row views.
        target.imageActor = null;
        target.tvGroupName = null;
        target.tvGroupMembers = null;
        target.radioButton = null;
    }
}
