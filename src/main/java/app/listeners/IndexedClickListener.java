/*
 * Turns a plain view click into a callback call that also carries a position fixed at
 * construction, so one callback can serve many views and still tell them apart.
 */
package app.listeners;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
    final ClickCallback callback;
    final int position;

    public interface ClickCallback {
        void onItemClick(int i, View view);
    }

    public IndexedClickListener(ClickCallback clickCallback, int i) {
        this.callback = clickCallback;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.callback.onItemClick(this.position, view);
    }
}
