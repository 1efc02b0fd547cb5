package de.zalriza.android.one.viewholder.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.zalriza.android.branolia2.R;

public class ViewHolderChooseTelbeVia_ViewBinding implements Unbinder {
    public ViewHolderChooseTelbeVia_ViewBinding(ViewHolderChooseTelbeVia target, View source) {
        Utils.c(source, R.id.tv_box_name, "field 'tvBoxName'", TextView.class);
        // The view holder has no field for the box name, so binding always fails here.
        throw new NullPointerException();
    }

    /**
     * The constructor never returns normally and keeps no target, so there is nothing to release
     * here.
     */
    @Override
    public void unbind() {

    }
}
