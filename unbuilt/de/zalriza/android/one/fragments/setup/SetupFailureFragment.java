/*
 * Shows a setup failure screen whose title, text and retry label can come from fragment arguments,
 * each given either as a string resource id or as plain text. When EXTRA_WITH_SEARCH is true,
 * which is the default, retry restarts the search through the setup callback and the optional-host
 * button opens a host input dialog. When it is false, the title and both action rows are hidden
 * and left without listeners. The feedback button is wired in both modes.
 */
package de.zalriza.android.one.fragments.setup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.fragments.dialogs.SearchOptionalHostDialogFragment;
import de.zalriza.android.one.interfaces.SetupCallback;

public class SetupFailureFragment extends BaseSetupFragment {

    public static final String EXTRA_ERROR_TEXT = "EXTRA_ERROR_TEXT";
    public static final String EXTRA_ERROR_RETRY_TEXT = "EXTRA_ERROR_RETRY_TEXT";
    public static final String EXTRA_ERROR_TITLE = "EXTRA_ERROR_TITLE";
    public static final String EXTRA_WITH_SEARCH = "EXTRA_WITH_SEARCH";
    public static final boolean DEFAULT_WITH_SEARCH = true;

    private View.OnClickListener createClickListener() {
        // One listener serves all three buttons and dispatches on the view id. Feedback and retry
        // do nothing when no callback is set, and retry passes null to restartSearch.
        return v -> {
            SetupCallback _callback;
            switch (v.getId()) {
                case R.id.bt_feedback:
                    _callback = this.callback;
                    if (_callback != null) {
                        _callback.sendFeedback();
                        break;
                    }
                    break;
                case R.id.bt_retry:
                    _callback = this.callback;
                    if (_callback != null) {
                        _callback.restartSearch(null);
                        break;
                    }
                    break;
                case R.id.bt_optional_host:
                    SearchOptionalHostDialogFragment.create().show(getFragmentManager(), "DialogOptionalHost");
                    break;
            }
        };
    }

    @Nullable
    private String getTextFromBundle(@NonNull Bundle args, @NonNull String key) {
        Object object = args.get(key);
        if (object instanceof Integer) {
            return getString((int) object);
        }
        if (object instanceof String) {
            return (String) object;
        }
        return null;
    }

    /**
     * A null text leaves the layout's default text in place.
     */
    private void setTextView(@NonNull View fragmentView, int viewRes, @Nullable String text) {
        if (text != null) {
            TextView textView = fragmentView.findViewById(viewRes);
            textView.setText(text);
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup_failure, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // withSearch stays true when the fragment has no arguments.
        boolean withSearch = DEFAULT_WITH_SEARCH;
        Bundle args = getArguments();
        if (args != null) {
            setTextView(view, R.id.synchronization_error_title, getTextFromBundle(args, EXTRA_ERROR_TITLE));
            setTextView(view, R.id.synchronization_error_text, getTextFromBundle(args, EXTRA_ERROR_TEXT));
            setTextView(view, R.id.bt_retry, getTextFromBundle(args, EXTRA_ERROR_RETRY_TEXT));
            withSearch = args.getBoolean(EXTRA_WITH_SEARCH, DEFAULT_WITH_SEARCH);
        }

        TextView btRetry = view.findViewById(R.id.bt_retry);
        TextView btOptionalHost = view.findViewById(R.id.bt_optional_host);
        View btFeedback = view.findViewById(R.id.bt_feedback);

        View.OnClickListener _clickListener = createClickListener();

        if (withSearch) {
            btRetry.setOnClickListener(_clickListener);
            btOptionalHost.setOnClickListener(_clickListener);
        } else {
            // Hides the containing rows rather than just the buttons, and the retry and
            // optional-host listeners are not attached in this mode.
            view.findViewById(R.id.synchronization_error_title).setVisibility(View.GONE);
            view.findViewById(R.id.rl_retry).setVisibility(View.GONE);
            view.findViewById(R.id.rl_optional_host).setVisibility(View.GONE);
        }

        btFeedback.setOnClickListener(_clickListener);

    }

    @Override
    void renderHeaderView() {
        TextView tvLine1 = rootView.findViewById(R.id.tv_line1);
        ImageButton btBack = rootView.findViewById(R.id.bt_back);
        tvLine1.setText(R.string.app_name);
        // The back button is hidden, so this screen has no backward navigation of its own.
        btBack.setVisibility(View.GONE);
    }

    @Override
    void setupNextButton() {
        final SetupCallback callback = this.callback;
        if (callback != null) {
            // The next button is hidden (GONE) with no listener; the screen only offers its own
            // buttons.
            callback.setNextButton(R.drawable.ic_done, View.GONE, null);
        }
    }

    @Nullable
    @Override
    public String getAnalyticsTrackingScreenName() {
        return "App_Register_Fehler";
    }

}
