/*
 * A Preference subclass that adds no behaviour of its own and passes inflation attributes to
 * androidx Preference.
 */
package de.zalriza.fundamentals.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class WifiInfoPreference extends Preference {

    /**
     * The (Context, AttributeSet) constructor is the one the framework uses when inflating this
     * preference from XML.
     */
    public WifiInfoPreference(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
    }

}
