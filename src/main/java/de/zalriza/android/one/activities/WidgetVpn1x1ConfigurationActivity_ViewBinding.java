/*
 * Fills the activity's three view fields by looking up list_boxes, bt_ok and tv_error in the given
 * root view; each lookup is required, so a layout lacking one of these ids fails at bind time, and
 * unbind leaves the fields as they are.
 */
package de.zalriza.android.one.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.zalriza.android.branolia2.R;

public class WidgetVpn1x1ConfigurationActivity_ViewBinding implements Unbinder {
    public WidgetVpn1x1ConfigurationActivity_ViewBinding(WidgetVpn1x1ConfigurationActivity target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_boxes, "field 'mRecyclerView'", RecyclerView.class);
        target.btOk = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'btOk'", FloatingActionButton.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
