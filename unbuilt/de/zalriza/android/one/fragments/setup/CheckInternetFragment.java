/*
 * A setup step that shows a plain screen while AppRegistrationManager checks for an internet
 * connection, then reports the result to the hosting activity together with the BoxInfo from its
 * arguments. The host must implement both SetupCallback and OnCheckInternetListener. The check
 * starts in onAttach, before onCreate has read boxInfo, and the result callback reads that field
 * only when the answer arrives. A failed check is reported the same way as having no connection.
 */
package de.zalriza.android.one.fragments.setup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.registration.AppRegistrationManager;
import de.zalriza.android.one.models.BoxInfo;
import de.zalriza.android.one.callbacks.TaskCallback;

public class CheckInternetFragment extends BaseSetupFragment {

	private static final String ARG_BOX_INFO = "ARG_BOX_INFO";
	private OnCheckInternetListener listener;
	private BoxInfo boxInfo;

	public interface OnCheckInternetListener {
		void onHasInternetConnection(BoxInfo boxInfo);

		void onNoInternetConnection(BoxInfo boxInfo);
	}

	/**
	 * BoxInfo travels as a Parcelable argument, so it is still available after the fragment is
	 * recreated.
	 */
	public static CheckInternetFragment newInstance(@NonNull BoxInfo boxInfo) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_BOX_INFO, boxInfo);

		CheckInternetFragment fragment = new CheckInternetFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (!(context instanceof OnCheckInternetListener)) {
			throw new RuntimeException(context.toString() + " must implement OnCheckInternetListener");
		}
		listener = (OnCheckInternetListener) context;

		// Runs on every attach, so a fragment that is attached again starts a new check.
		startInternetConnectionCheck(listener);
	}

	private void startInternetConnectionCheck(OnCheckInternetListener listener) {
		AppRegistrationManager.getInstance(getContext()).checkInternetConnection(new TaskCallback<Boolean>() {
			@Override
			public boolean isTerminating() {
				// Reports whether this fragment is being removed as the task's terminating state.
				return isRemoving();
			}

			@Override
			public void onTaskFinished(@NonNull Boolean hasInternetConnection) {
				// Reads the current listener, which is cleared in onDetach, so a detached
				// fragment reports nothing.
				OnCheckInternetListener current = CheckInternetFragment.this.listener;
				if (current == null) {
					return;
				}
				if (hasInternetConnection) {
					current.onHasInternetConnection(boxInfo);
				} else {
					current.onNoInternetConnection(boxInfo);
				}
			}

			@Override
			public void onTaskFailed(@NonNull Exception e) {
				OnCheckInternetListener current = CheckInternetFragment.this.listener;
				if (current != null) {
					current.onNoInternetConnection(boxInfo);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			boxInfo = args.getParcelable(ARG_BOX_INFO);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_check_internet, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared after super.onDetach, which also clears callback, so a result that arrives later
		// finds no listener.
		this.listener = null;
	}

	@Override
	void renderHeaderView() {
		TextView title = (TextView) rootView.findViewById(R.id.tv_line1);
		title.setText(R.string.app_name);
		rootView.findViewById(R.id.bt_back).setVisibility(View.GONE);
	}

	@Override
	void setupNextButton() {
		if (callback != null) {
			// Hides the next button, because this step moves on only through the listener
			// callbacks.
			callback.setupNextButton(R.drawable.ic_next, View.GONE, null);
		}
	}

	@Nullable
	@Override
	public String getAnalyticsTrackingScreenName() {
		return "App_Register_Check_Internet";
	}
}
