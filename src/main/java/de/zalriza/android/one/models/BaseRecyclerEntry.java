package de.zalriza.android.one.models;

import android.os.Parcelable;

/**
 * Base entry for showing list entry in recyclerview
 */
public abstract class BaseRecyclerEntry<T> implements Parcelable {

    /**
     * Protected so subclasses can return it from getValue; it stays null when the no-argument
     * constructor is used.
     */
    protected T value;

    public BaseRecyclerEntry(final T value) {
        this.value = value;
    }

    public BaseRecyclerEntry() {
    }

    /**
     * get the value of the recycler item
     *
     * @return value to be displayed
     */
    public abstract T getValue();

    /**
     * Get the view type for that entry.
     * The result is passed to the adapter to handle
     * different item type in a recyclerview.
     *
     * @return the view type for the adapter
     */
    public abstract int getViewType();

}
