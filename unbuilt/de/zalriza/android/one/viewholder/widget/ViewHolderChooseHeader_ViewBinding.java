/*
 * Fills the header holder's separator and header text fields from the source view when
 * constructed, and nulls them again in unbind(), which may run only once per binding object.
 */
package de.zalriza.android.one.viewholder.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.zalriza.android.branolia2.R;

public class ViewHolderChooseHeader_ViewBinding implements Unbinder {
    private ViewHolderChooseHeader target;

    public ViewHolderChooseHeader_ViewBinding(ViewHolderChooseHeader target, View source) {
        this.target = target;

        target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
        target.tvHeader = Utils.c(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    }

    @Override
    public void unbind() {
        ViewHolderChooseHeader target = this.target;
        // A second unbind() finds target already cleared and throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seperator = null;
        target.tvHeader = null;
    }
}
