/*
 * Shows a header string in a list row that ignores taps, with the separator view visible only when
 * the base class's q() returns more than zero and gone otherwise.
 */
package de.zalriza.android.one.viewholder.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.adapter.BaseViewHolder;

public class ViewHolderChooseHeader extends BaseViewHolder<String> {

    @BindView(R.id.seperator)
    View seperator;

    @BindView(R.id.tv_header)
    TextView tvHeader;

    public ViewHolderChooseHeader(View itemView) {
        super(itemView);
        // Header rows take no clicks, unlike the item holders, which attach a row listener.
        itemView.setClickable(false);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(String data, boolean selected, Object... payload) {
        super.bind(data, selected, payload);
        seperator.setVisibility(q() > 0 ? View.VISIBLE : View.GONE);

        tvHeader.setText(data);
    }
}
