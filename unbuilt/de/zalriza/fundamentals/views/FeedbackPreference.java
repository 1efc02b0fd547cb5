/*
 * A preference that, when tapped, opens FeedbackActivity using the context it was built with; it
 * registers itself as its own click listener during construction.
 */
package de.zalriza.fundamentals.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import de.zalriza.fundamentals.ResourceIds;
import de.zalriza.fundamentals.feedback.activity.FeedbackActivity;

public class FeedbackPreference extends Preference implements
        Preference.OnPreferenceClickListener {

    /**
     * Kept from construction because the click handler needs a context to start the activity.
     */
    private Context context;

    public FeedbackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference(context);
    }

    private void setupPreference(final Context context) {
        this.context = context;
        J0(ResourceIds.feedbackPreference);
        setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
        // Returning false reports the click as not handled by this listener.
        return false;
    }
}
