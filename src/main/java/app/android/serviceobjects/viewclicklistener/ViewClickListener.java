package app.android.serviceobjects.viewclicklistener;

import android.view.View;

/**
 * A binding's click callback: a view's click goes to the binding's listener with the id that the
 * binding gave this callback.
 */
public final class ViewClickListener implements View.OnClickListener {

    private final Listener listener;
    private final int sourceId;

    public ViewClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }

    public interface Listener {
        void onClick(int sourceId, View view);
    }
}
