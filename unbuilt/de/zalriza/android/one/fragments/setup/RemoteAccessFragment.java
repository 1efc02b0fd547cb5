/*
 * Offers the choice to turn on remote access during setup. Tapping the activate layout or the skip
 * text tracks an analytics event and asks the setup callback for the sync screen, with remote
 * access set to true or false. The description text opens an explanatory dialog instead. The
 * TelbeVia argument is required, while box info and credentials are optional and are only passed
 * on or used for the header.
 */
package de.zalriza.android.one.fragments.setup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.models.BoxInfo;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.models.RootCredentials;
import analytics.AnalyticsTracker;

public class RemoteAccessFragment extends BaseSetupFragment implements View.OnClickListener {

    private static final String EXTRA_BOX_INFO = "box_info";
    /**
     * Here "box" holds a TelbeVia, while in LoginFragment the same key holds a BoxInfo; each reads
     * only its own arguments.
     */
    private static final String EXTRA_BOX = "box";
    private static final String EXTRA_CREDENTIALS = "root_credentials";

    /**
     * Optional arguments. They stay null when the caller passed null or the key is absent.
     */
    @Nullable
    private RootCredentials mRootCredentials;
    @Nullable
    private BoxInfo mBoxInfo;
    /**
     * Required; getExtrasFromIntent throws when its key is missing.
     */
    private TelbeVia mTelbeVia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getExtrasFromIntent();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup_remote_access, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView remoteAccessDescription = (TextView) view.findViewById(R.id.setup_remote_access_description);
        // Html.fromHtml renders the markup held in the description string resource.
        remoteAccessDescription.setText(Html.fromHtml(getString(R.string.setup_remote_access_description)));
        remoteAccessDescription.setOnClickListener(this);

        View activateRemoteAccess = view.findViewById(R.id.setup_remote_access_activate_layout);
        activateRemoteAccess.setOnClickListener(this);

        View skipText = view.findViewById(R.id.setup_remote_access_skip);
        skipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all three views, told apart by their view id.
        switch (v.getId()) {
            case R.id.setup_remote_access_description:
                showDescriptionDialog();
                break;
            case R.id.setup_remote_access_skip:
                AnalyticsTracker.trackEvent("Ersteinrichtung", "Remotezugriff_uebersprungen");
                callback.showSyncFragment(mTelbeVia, this.mBoxInfo, mRootCredentials, false);
                break;
            case R.id.setup_remote_access_activate_layout:
                AnalyticsTracker.trackEvent("Ersteinrichtung", "Remotezugriff_aktiviert");
                callback.showSyncFragment(mTelbeVia, this.mBoxInfo, mRootCredentials, true);
                break;
        }
    }

    private void getExtrasFromIntent() {
        Bundle bundle = getArguments();

        // A missing bundle and a missing box key throw the same exception; the other two keys are
        // optional.
        if (bundle == null) {
            throw new IllegalArgumentException("This activity needs intent extra 'box' with Tr064BoxInfo");
        } else if(!bundle.containsKey(EXTRA_BOX)){
            throw new IllegalArgumentException("This activity needs intent extra 'box' with Tr064BoxInfo");
        }

        this.mTelbeVia = bundle.getParcelable(EXTRA_BOX);
        if(bundle.containsKey(EXTRA_BOX_INFO)) {
            this.mBoxInfo = bundle.getParcelable(EXTRA_BOX_INFO);
        }
        if(bundle.containsKey(EXTRA_CREDENTIALS)) {
            this.mRootCredentials = bundle.getParcelable(EXTRA_CREDENTIALS);
        }
    }

    /**
     * putParcelable stores the key even for a null value. The containsKey checks in
     * getExtrasFromIntent then succeed and the fields become null.
     */
    public static RemoteAccessFragment newInstance(@NonNull TelbeVia telbeVia,
                                                   @Nullable BoxInfo boxInfo,
                                                   @Nullable RootCredentials rootCredentials) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_BOX, telbeVia);
        args.putParcelable(EXTRA_BOX_INFO, boxInfo);
        args.putParcelable(EXTRA_CREDENTIALS, rootCredentials);
        final RemoteAccessFragment remoteAccessFragment = new RemoteAccessFragment();
        remoteAccessFragment.setArguments(args);
        return remoteAccessFragment;
    }


    @Override
    void renderHeaderView() {
        TextView line1TextView = (TextView) rootView.findViewById(R.id.tv_line1);
        TextView line2TextView = (TextView) rootView.findViewById(R.id.tv_welcome);
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.bt_back);

        backButton.setOnClickListener(createBackClickListener());

        String textConnected = getString(R.string.setup_screen_connected_to);
        // Without box info the header shows the pattern filled with an empty name.
        textConnected = String.format(textConnected, this.mBoxInfo != null ? this.mBoxInfo.getName() : "");
        line1TextView.setText(textConnected);
        line2TextView.setText(R.string.setup_screen_welcome);
    }

    @Override
    void setupNextButton() {
        if(callback != null) {
            // The next button stays hidden because the choice is made through the layout's own
            // views.
            callback.setNextButton(R.drawable.ic_done, View.GONE, null);
        }
    }

    @Nullable
    @Override
    public String getAnalyticsTrackingScreenName() {
        return "App_Register_Remote_Access";
    }

    private void showDescriptionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        dialogBuilder.setTitle(R.string.remote_access_dialog_title);
        dialogBuilder.setMessage(R.string.remote_access_dialog_message);
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        dialogBuilder.show();
    }
}
