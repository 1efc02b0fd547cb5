/*
 * Gives callers the timeline layout's swipe-to-refresh frame, list, empty-state views, button and
 * panel as fields, so they need no repeated lookups. inflate builds the view tree and hands it to
 * bind. bind looks up each child by id through required and fails at once if any of them is
 * missing. The constructor only stores what bind found.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalriza.android.branolia2.R;

/** View binding for layout fragment_timeline: the timeline's list, its empty state, the FAB and the search panel. */
public final class TimelineBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView timelineRecyclerView;
    public final LinearLayout timelineEmptyContainer;
    public final TextView emptyText;
    public final Button fab;
    public final FrameLayout searchPanel;

    private TimelineBinding(FrameLayout rootView, SwipeRefreshLayout swipeRefresh, RecyclerView timelineRecyclerView,
            LinearLayout timelineEmptyContainer, TextView emptyText, Button fab, FrameLayout searchPanel) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.timelineRecyclerView = timelineRecyclerView;
        this.timelineEmptyContainer = timelineEmptyContainer;
        this.emptyText = emptyText;
        this.fab = fab;
        this.searchPanel = searchPanel;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is always inflated with attachToParent false and added by hand afterwards, so
     * root stays the inflated layout and not the parent. parent must be non-null when
     * attachToParent is true.
     */
    public static TimelineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_timeline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimelineBinding bind(View rootView) {
        // The cast assumes the layout's root is a FrameLayout; any other root type fails here with
        // ClassCastException.
        return new TimelineBinding((FrameLayout) rootView,
                required(rootView, R.id.swipeRefresh),
                required(rootView, R.id.timelineRecyclerView),
                required(rootView, R.id.timelineEmptyContainer),
                required(rootView, R.id.emptyText),
                required(rootView, R.id.fab),
                required(rootView, R.id.searchPanel));
    }

    /**
     * T is inferred from the constructor parameter each call fills, so the cast is checked there
     * and a view of another type throws ClassCastException.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The message names the missing id by its resource name rather than its number, so the
            // layout lacking it can be found.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
