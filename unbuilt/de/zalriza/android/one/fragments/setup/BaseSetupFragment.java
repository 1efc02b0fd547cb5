/*
 * Base class for the setup step fragments. It binds the hosting activity as SetupCallback, keeps
 * the first-start flag across recreation and tracks the screen with ScreenTracker on each resume.
 * onViewCreated stores the root view before calling the subclass hooks renderHeaderView and
 * setupNextButton, so those hooks can look up views through rootView. Subclasses also get shared
 * helpers: a back listener, a login-requirement check that forwards its answer to
 * SetupCallback.startLogin, and non-cancelable error dialogs whose exit button finishes the
 * activity.
 */
package de.zalriza.android.one.fragments.setup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import common.async.future.callback.ResultCallback;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.registration.AppRegistrationManager;
import de.zalriza.android.one.models.BoxInfo;
import de.zalriza.android.one.models.RootCredentials;
import de.zalriza.android.one.callbacks.SetupCallback;
import de.zalriza.android.one.api.ApiProvider;
import de.zalriza.android.one.utils.ScreenTracker;
import analytics.AnalyticsTracker;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.android.fundamentals.logger.Logger;

public abstract class BaseSetupFragment extends Fragment implements ScreenTracker.TrackableScreen {

	/**
	 * Non-null only between onAttach and onDetach, so asynchronous callbacks check it before use.
	 */
	SetupCallback callback;
	View rootView;
	/**
	 * Saved under the key firstStart in onSaveInstanceState and read back in onCreate, so it
	 * survives recreation.
	 */
	boolean isFirstStart = true;
	/**
	 * Only the most recent dialog is tracked, and showing another one replaces the reference.
	 */
	private AlertDialog errorDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			isFirstStart = savedInstanceState.getBoolean("firstStart");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (!(context instanceof SetupCallback)) {
			throw new IllegalStateException("Hosting activity must implement SetupCallback interface");
		}
		callback = (SetupCallback) context;
	}

	@Override
	public void onDetach() {
		callback = null;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		ScreenTracker.INSTANCE.trackScreen(this, this);
	}

	@Override
	public void onPause() {
		if (errorDialog != null) {
			// Dismissed on pause so the dialog is not left attached to a window the activity may
			// destroy.
			errorDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("firstStart", isFirstStart);
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// rootView must be assigned before the hooks below, because subclasses read it in
		// renderHeaderView.
		rootView = view;
		renderHeaderView();
		setupNextButton();
	}

	protected View.OnClickListener createBackClickListener() {
		return (View v) -> {
			if (callback != null) {
				callback.onBackClicked();
			}
		};
	}

	abstract void renderHeaderView();

	abstract void setupNextButton();

	protected String getDialogTitle(String title) {
		// Uses the app name when StringUtils.isEmpty reports the given title as empty.
		return StringUtils.isEmpty(title) ? getString(R.string.app_name) : title;
	}

	protected void checkIfCredentialsNecessary(@NonNull RootCredentials rootCredentials, @Nullable BoxInfo boxInfo) {

		ApiProvider apiProvider = ApiProvider.getInstance();
		// ApiProvider is a shared singleton and is initialized only once, with port 443 and the
		// username and password from AppRegistrationManager. Later calls reuse that setup even if
		// rootCredentials differ.
		if (!apiProvider.isInitialized()) {
			apiProvider.initialize(rootCredentials, 443, AppRegistrationManager.getInstance(getContext()).getUsername(),
					AppRegistrationManager.getInstance(getContext()).getPassword());
		}
		// The answer arrives asynchronously. startLogin checks callback because the fragment may
		// have been detached by then.
		apiProvider.getService((ApiProvider.Listener) null).isLoginRequired().addCallback(new ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean loginRequired) {
				startLogin(boxInfo, rootCredentials, loginRequired);
			}

			@Override
			public void onFailure(Throwable error) {
				Logger.d("Konnte nicht prüfen, ob Credentials notwendig. Gehe von zutreffend aus.");
				// A failed check is treated as login required, so startLogin receives true.
				startLogin(boxInfo, rootCredentials, true);
			}
		});
	}

	private void startLogin(@Nullable BoxInfo boxInfo, @NonNull RootCredentials rootCredentials, boolean loginRequired) {
		if (callback != null) {
			callback.startLogin(boxInfo, rootCredentials, loginRequired);
		}
	}

	/**
	 * Note the argument order: positiveButton comes before title here but after it in
	 * createPoorNetworkDialog. Nothing is shown when the activity is gone or finishing.
	 */
	protected void showPoorNetworkDialog(@Nullable String positiveButton, @Nullable String title, @Nullable DialogInterface.OnClickListener listener) {
		if (hasActivity()) {
			errorDialog = createPoorNetworkDialog(title, positiveButton, listener);
			errorDialog.show();
		}
	}

	private AlertDialog createPoorNetworkDialog(@Nullable String title, @Nullable String positiveButton,
	                                            @Nullable DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(requireContext())
				.setTitle(title)
				.setCancelable(false)
				.setMessage(R.string.setup_poor_network)
				.setPositiveButton(positiveButton, listener)
				.setNegativeButton(R.string.exit, (d, w) -> {
					if (getActivity() != null) {
						getActivity().finish();
					}
				})
				.create();
	}

	protected void showBoxFirmwareNotCompatibleDialog(@Nullable String positiveButton, @Nullable String title,
	                                                  @Nullable DialogInterface.OnClickListener listener) {

		if (!hasActivity()) {
			return;
		}

		errorDialog = createFirmwareNotCompatibleDialog(title, positiveButton, listener);
		errorDialog.show();
	}

	private boolean hasActivity() {
		return getActivity() != null && !getActivity().isFinishing();
	}

	private AlertDialog createFirmwareNotCompatibleDialog(@Nullable String title,
	                                                      @Nullable String positiveButton,
	                                                      @Nullable DialogInterface.OnClickListener listener) {
		TextView view = (TextView) LayoutInflater.from(getActivity())
		                                         .inflate(R.layout.view_dialog_setup_error_firmware_not_compatible, null);
		// Html.fromHtml renders the markup in the string resource, and the whole text view acts as
		// the store link.
		view.setText(Html.fromHtml(getString(R.string.setup_minimal_box_version)));
		view.setOnClickListener(v -> {
			// open the app's store page, falling back to the web store
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.zalriza.android.branolia")));
			} catch (ActivityNotFoundException e) {
				Logger.d("INFO", "market:// link not openable on the device");
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=de.zalriza.android.branolia")));
			}
		});
		return new AlertDialog.Builder(requireContext())
				.setTitle(title)
				.setCancelable(false)
				.setView(view)
				.setPositiveButton(positiveButton, listener)
				.setNegativeButton(R.string.exit, (d, w) -> {
					if (getActivity() != null) {
						getActivity().finish();
					}
				})
				.create();
	}

	protected void logGoogleAnalyticsBoxVersionOrError(BoxInfo boxInfo) {
		// Traced cases: no boxInfo gives the default action with "unknown; Description loading
		// failed". A box with a poor network keeps the default action with "Model - version;
		// Description loading failed". Any other box switches to the second action with just
		// "Model - version".
		String errorAction = "TR064Descriptions_unvollstaendig_geladen";
		String firmwareVersion = "unknown";
		if (boxInfo != null) {
			firmwareVersion = boxInfo.getModelName() + " - " + boxInfo.getFirmwareVersion().toDisplayString(true, true, false);
		}
		if (boxInfo != null && !boxInfo.isPoorNetwork()) {
			errorAction = "FRITZ_OS_zu_alt";
		} else {
			firmwareVersion += "; Description loading failed";
		}
		AnalyticsTracker.trackEvent("Ersteinrichtung", errorAction, firmwareVersion);
	}
}
