/*
 * Fills four view fields of the 1x1 actor-switch widget configuration activity (actor list, box
 * spinner, OK button, error text) from the given root view through Utils.c, passing each view's
 * resource id and expected class, and sets those fields back to null on unbind.
 */
package de.zalriza.android.one.activities;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.zalriza.android.branolia2.R;

public class WidgetActorSwitch1x1ConfigurationActivity_ViewBinding implements Unbinder {
    private WidgetActorSwitch1x1ConfigurationActivity target;

    public WidgetActorSwitch1x1ConfigurationActivity_ViewBinding(WidgetActorSwitch1x1ConfigurationActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.c(source, R.id.list_actors, "field 'mRecyclerView'", RecyclerView.class);
        target.spinnerBoxes = Utils.c(source, R.id.spinner_boxes, "field 'spinnerBoxes'", Spinner.class);
        target.btOk = Utils.c(source, R.id.bt_ok, "field 'btOk'", FloatingActionButton.class);
        target.tvError = Utils.c(source, R.id.tv_error, "field 'tvError'", TextView.class);
    }

    /**
     * Call at most once: the stored target is set to null before the fields are cleared, so a
     * second call dereferences null and throws NullPointerException.
     */
    @Override
    public void unbind() {
        WidgetActorSwitch1x1ConfigurationActivity target = this.target;
        this.target = null;

        target.mRecyclerView = null;
        target.spinnerBoxes = null;
        target.btOk = null;
        target.tvError = null;
    }

}
