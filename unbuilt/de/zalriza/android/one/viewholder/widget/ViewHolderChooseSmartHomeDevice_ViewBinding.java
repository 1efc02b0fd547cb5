/*
 * Assigns the device holder's icon, name and radio button fields from the source view by id in the
 * constructor, each paired with its field name as message text, and clears all three in unbind().
 */
package de.zalriza.android.one.viewholder.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.zalriza.android.branolia2.R;

public class ViewHolderChooseSmartHomeDevice_ViewBinding implements Unbinder {
    private ViewHolderChooseSmartHomeDevice target;

    public ViewHolderChooseSmartHomeDevice_ViewBinding(ViewHolderChooseSmartHomeDevice target, View source) {
        this.target = target;

        target.imageActor = Utils.c(source, R.id.image_actor, "field 'imageActor'", ImageView.class);
        target.tvActorName = Utils.c(source, R.id.tv_actor_name, "field 'tvActorName'", TextView.class);
        target.radioButton = Utils.c(source, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    }

    @Override
    public void unbind() {
        ViewHolderChooseSmartHomeDevice target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind() fail the null check above rather than
        // repeat the work.
        this.target = null;

        target.imageActor = null;
        target.tvActorName = null;
        target.radioButton = null;
    }
}
