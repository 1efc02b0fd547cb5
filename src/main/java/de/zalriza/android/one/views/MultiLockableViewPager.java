/*
 * A ViewPager that stops paging while any integer id holds a lock. lock and unlock add and remove
 * ids in a map, and both touch interception and touch handling defer to ViewPager only when the
 * map is empty.
 */
package de.zalriza.android.one.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class MultiLockableViewPager extends ViewPager {

    private final Map<Integer, Boolean> locks = new HashMap<>();

    public MultiLockableViewPager(Context context, AttributeSet attrs) {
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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked this returns false without calling ViewPager, so the pager neither consumes
        // nor reacts to the event.
        return locks.isEmpty() && super.onTouchEvent(ev);
    }
}
