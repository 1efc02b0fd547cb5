package de.zalriza.android.one.viewholder.widget;

import de.zalriza.android.one.adapter.BaseViewHolder;
import de.zalriza.android.one.models.TelbeVia;

/**
 * Row holder typed for TelbeVia, passing no item view to the base class.
 */
public class ViewHolderChooseTelbeVia extends BaseViewHolder<TelbeVia> {

    protected ViewHolderChooseTelbeVia() {
        super(null);
    }
}
