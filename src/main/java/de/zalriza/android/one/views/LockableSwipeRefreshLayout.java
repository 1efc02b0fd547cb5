/*
 * A SwipeRefreshLayout whose gesture interception can be blocked by any number of callers, each
 * identified by an integer id; interception is passed to the parent class only while no id holds a
 * lock.
 */
package de.zalriza.android.one.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class LockableSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Keyed by id, so locking the same id twice still needs just one unlock, and unlocking an id
     * that holds no lock changes nothing.
     */
    private final Map<Integer, Boolean> locks = new HashMap<>();

    public LockableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lock(int id) {
        locks.put(id, true);
    }

    public void unlock(int id) {
        locks.remove(id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return locks.isEmpty() && super.onInterceptTouchEvent(ev);
    }
}
