/*
 * A setup screen whose one action turns Wi-Fi on. Like the other BaseSetupFragment screens, it
 * fills the shared header through renderHeaderView and hides the back button. setupNextButton
 * hides the next button through the host callback, so the screen offers no navigation of its own.
 */
package de.zalriza.android.one.fragments.setup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.utils.WifiUtils;
import de.zalriza.fundamentals.utils.ToastUtils;

public class WaitingForConnectionFragment extends BaseSetupFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waiting_for_connection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Button enableWifiButton = view.findViewById(R.id.enable_wifi_button);
        enableWifiButton.setOnClickListener(v -> {
            // Taps are ignored once the fragment is detached, because enableWifi needs the
            // activity.
            if (getActivity() == null) {
                return;
            }
            WifiUtils.enableWifi(getActivity());
            de.zalriza.fundamentals.analytics.AnalyticsTracker.trackAction("Ersteinrichtung", "WLAN_einschalten");
            // The toast is shown right after the request, without checking that Wi-Fi actually
            // came on.
            ToastUtils.showInfo(R.string.wifi_enabled);
        });
    }

    @Override
    void renderHeaderView() {
        final TextView line1 = rootView.findViewById(R.id.tv_line1);
        line1.setText(R.string.app_name);
        final ImageButton backButton = rootView.findViewById(R.id.bt_back);
        backButton.setVisibility(View.GONE);
    }

    @Override
    void setupNextButton() {
        // The host callback may be absent, hence the null check. The next button is configured as
        // hidden.
        if (callback != null) {
            callback.configureNextButton(R.drawable.ic_next, View.GONE, null);
        }
    }

    @Nullable
    @Override
    public String getAnalyticsTrackingScreenName() {
        return "App_Register_Verbindungssuche";
    }
}
