/*
 * Base class for screen fragments: onCreateView inflates the layout resource named by the
 * subclass, and onViewCreated passes that view to initLayout. Event bus registration follows
 * getShouldUnregisterBusInPause, which pairs it either with onResume and onPause or with onCreate
 * and onDestroy. Each resume also reports the screen to ScreenTracker. Helpers cover swapping
 * child fragments, setting action bar text and resetting a swipe refresh layout. mContext is set
 * only between onAttach and onDetach.
 */
package de.zalriza.android.one.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler;
import de.zalriza.android.one.repository.RepositoryProvider;
import analytics.ScreenTracker;
import de.zalriza.android.branolia.core.domain.events.EventBusHolder;

/**
 * Basis-Klasse für alle Fragmente. Boilerplate Methoden sind über die Klasse zentral organisiert.
 */
public abstract class BaseFragment extends Fragment implements ScreenTracker.ScreenNameSource {

    /**
     * Fetched from RepositoryProvider in onCreate, so it is still null in onAttach.
     */
    protected ConnectivityHandler connectivityHandler;

    /**
     * Holds the view from onCreateView; the same view is what onViewCreated hands to initLayout.
     */
    protected View mLayout;
    /**
     * Non-null only while attached; code running after onDetach sees null.
     */
    protected Context mContext;

    @Nullable
    public AppCompatActivity getSupportActivity() {
        // Returns null when detached; a host that is not an AppCompatActivity makes the cast throw
        // ClassCastException.
        if (getActivity() != null) {
            return (AppCompatActivity) getActivity();
        } else {
            return null;
        }
    }

    public abstract int getFragmentLayoutResId();

    @Override
    public abstract String getAnalyticsTrackingScreenName();

    public abstract void initLayout(View parent, @Nullable Bundle savedInstanceState);

    protected void deinitLayout() {
        // Override if necessary, by default ignore
    }

    public boolean isConnectionViewVisible() {
        return false;
    }

    public boolean isActionBarShadowVisible() {
        return true;
    }

    /**
     * True keeps the bus registered from onResume to onPause, false from onCreate to onDestroy.
     * Overrides must return the same value on every call, or a register will not be matched by its
     * unregister.
     */
    public boolean getShouldUnregisterBusInPause() {
        return true;
    }

    public int getActionBarTitle() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to a screen already shown tracks it again.
        ScreenTracker.INSTANCE.trackFragment(this, this);
        if (getShouldUnregisterBusInPause()) {
            registerEventBus();
        }
    }

    @Override
    public void onPause() {
        if (getShouldUnregisterBusInPause()) {
            unregisterEventBus();
        }

        super.onPause();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onDetach() {
        mContext = null;
        super.onDetach();
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connectivityHandler = RepositoryProvider.INSTANCE.getConnectivityHandler();

        // Registration here happens before any view exists, so handlers must cope with mLayout
        // still being null.
        if (!getShouldUnregisterBusInPause()) {
            registerEventBus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mLayout = inflater.inflate(getFragmentLayoutResId(), container, false);
        return mLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout(view, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        if (!getShouldUnregisterBusInPause()) {
            unregisterEventBus();
        }

        // Runs after the bus is left in the lifetime mode, so the subclass cleanup gets no more
        // events there.
        deinitLayout();
        super.onDestroy();
    }

    public void replaceFragment(Fragment fragment, int frameLayoutId, boolean addToBackStack) {
        // Uses the child manager, so frameLayoutId must belong to this fragment's own layout. A
        // null back stack name leaves an unnamed entry that a back press pops, restoring the
        // previous child.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(frameLayoutId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    protected void resetSwipeRefreshLayout(final SwipeRefreshLayout swipeRefreshLayout) {
        // Accepts null; it stops the spinner and also drops the cached drawing and any running
        // animation.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    public void setActionBarTitle(int stringResId) {
        // Does nothing when detached or when the activity has no support action bar; the same
        // holds for both subtitle setters.
        if (getSupportActivity() != null) {
            final ActionBar actionBar = getSupportActivity().getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(stringResId);
            }
        }
    }

    public void setActionBarSubtitle(int stringResId) {
        if (getSupportActivity() != null) {
            final ActionBar actionBar = getSupportActivity().getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(stringResId);
            }
        }
    }

    public void setActionBarSubtitle(String subtitle) {
        if (getSupportActivity() != null) {
            final ActionBar actionBar = getSupportActivity().getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(subtitle);
            }
        }
    }

    /**
     * Registriert das Fragment am Event Bus. Schlägt dies fehl, so wird die Exception abgefangen und geloggt.
     */
    private void registerEventBus() {
        try {
            // Any exception is logged and swallowed, so onCreate or onResume continues.
            EventBusHolder.getEventBus().register(this);
        } catch (Exception exception) {
            Logger.error(BaseFragment.class.getName(), "EventBusProvider konnte nicht registriert werden", exception);
        }
    }

    /**
     * Meldet das Fragment vom Event Bus ab. Schlägt dies fehl, so wird die Exception abgefangen und geloggt.
     */
    protected void unregisterEventBus() {
        try {
            // As with registering, a failure is only logged, so onPause or onDestroy still reaches
            // super.
            EventBusHolder.getEventBus().unregister(this);
        } catch (Exception exception) {
            Logger.error(BaseFragment.class.getName(), "EventBusProvider konnte nicht unregistriert werden", exception);
        }
    }
}
