/*
 * A setup step that lists the boxes passed in its arguments and lets the user pick one. Tapping a
 * row selects it only when the box is supported and not on a poor network. Other boxes log an
 * analytics event and show the matching error dialog, and that dialog's button clears the
 * selection. The next button reports the selected box through SetupCallback.onBoxSelected, and
 * onStart resets the button and the loading state whenever the screen starts.
 */
package de.zalriza.android.one.fragments.setup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.adapters.TelbeViaAdapter;
import de.zalriza.android.one.metadata.BoxMetadataUpdater;
import de.zalriza.android.one.models.BoxInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseBoxFragment extends BaseSetupFragment {

	private TelbeViaAdapter telbeViaAdapter;
	private List<BoxInfo> boxesFound;
	public static final String EXTRA_BOXES = "boxes";
	private BoxInfo selectedBox;

	private View.OnClickListener createClickListener() {
		return (View v) -> {
			// A negative selected position means nothing is chosen, which is also the state
			// DialogClickListener resets to.
			if (telbeViaAdapter == null || telbeViaAdapter.getSelectedPosition() < 0) {
				return;
			}
			// set loading indicator
			if (callback != null) {
				callback.setLoading(true);
			}

			// The adapter holds a copy of boxesFound in the same order, so its selected position
			// also indexes this list.
			selectedBox = boxesFound.get(telbeViaAdapter.getSelectedPosition());
			// Checked again before reporting. An unusable box only turns the loading indicator
			// back off.
			if (selectedBox.isPoorNetwork() || !selectedBox.isSupported()) {
				if (callback != null) {
					callback.setLoading(false);
				}
				return;
			}

			if (callback != null) {
				callback.onBoxSelected(selectedBox);
			}
		};
	}

	private AdapterView.OnItemClickListener createItemClickListener() {

		return (adapterView, view, position, l) -> {
			// Ignores taps on the footer. With three boxes the footer sits at position 3, and
			// since 3 <= getCount() of 3, the listener returns early.
			if (telbeViaAdapter == null || telbeViaAdapter.getCount() <= position) {
				return;
			}

			BoxInfo boxInfo = telbeViaAdapter.getItem(position);

			final boolean poorNetwork = boxInfo.isPoorNetwork();
			final boolean supportedBoxVersion = boxInfo.isSupported();

			// Only supported boxes without a poor network become selected. Any other box logs an
			// analytics event and shows an explanatory dialog.
			if (supportedBoxVersion && !poorNetwork) {
				telbeViaAdapter.setSelectedPosition(position);
				return;
			}

			final String positiveButton = getString(R.string.ok);
			final String title = getDialogTitle(boxInfo.getName());
			final DialogInterface.OnClickListener onClickListener = new DialogClickListener();

			logGoogleAnalyticsBoxVersionOrError(boxInfo);

			if (poorNetwork) {
				showPoorNetworkDialog(positiveButton, title, onClickListener);
			} else {
				showBoxFirmwareNotCompatibleDialog(positiveButton, title, onClickListener);
			}
		};
	}

	private List<BoxInfo> getBoxesFromIntent() {
		final Bundle args = getArguments();

		// Missing arguments fail fast with an exception instead of showing an empty list.
		if (args == null || !args.containsKey(EXTRA_BOXES)) {
			throw new IllegalArgumentException("This activity needs intent extra 'boxes' with TelbeViaAdapter.Item ArrayList");
		}

		return args.getParcelableArrayList(EXTRA_BOXES);
	}

	public static ChooseBoxFragment newInstance(List<BoxInfo> boxInfos) {

		Bundle args = new Bundle();

		// Copied into an ArrayList because Bundle.putParcelableArrayList accepts only ArrayList.
		ArrayList<BoxInfo> boxArrayList = new ArrayList<>();
		boxArrayList.addAll(boxInfos);

		args.putParcelableArrayList(EXTRA_BOXES, boxArrayList);
		ChooseBoxFragment fragment = new ChooseBoxFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_choose_box, container, false);
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		final ListView lsBoxes = (ListView) view.findViewById(R.id.list_boxes);
		final View footer = getActivity().getLayoutInflater().inflate(R.layout.list_footer_multiple_boxes, null);
		// The list marks one row in single choice mode, while the adapter keeps its own selected
		// position, which the click listeners read.
		lsBoxes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lsBoxes.setOnItemClickListener(createItemClickListener());
		lsBoxes.addFooterView(footer);

		boxesFound = getBoxesFromIntent();
		List<String> dataPlansForDeviceId = BoxMetadataUpdater.getDataPlansForDeviceId();
		ArrayList<BoxInfo> boxInfos = new ArrayList<>(boxesFound);
		telbeViaAdapter = new TelbeViaAdapter(getActivity(), boxInfos, dataPlansForDeviceId);
		lsBoxes.setAdapter(telbeViaAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so a next button left disabled or loading by an earlier click
		// becomes usable again.
		if (callback != null) {
			// reset loading indicator
			callback.getNextButton().setEnabled(true);
			callback.getNextButton().setClickable(true);
			callback.setLoading(false);
		}
	}

	@Override
	void renderHeaderView() {
		TextView versionLabel = (TextView) rootView.findViewById(R.id.tv_line2);
		ImageButton backButton = (ImageButton) rootView.findViewById(R.id.bt_back);
		backButton.setOnClickListener(createBackClickListener());

		versionLabel.setText(R.string.setup_screen_choose_box_message);
	}

	@Override
	void setupNextButton() {
		callback.setupNextButton(R.drawable.ic_next, View.VISIBLE, createClickListener());
	}

	@Nullable
	@Override
	public String getAnalyticsTrackingScreenName() {
		return "App_Register_Suchergebniss";
	}

	private class DialogClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (callback != null) {
				callback.setLoading(false);
			}
			if (telbeViaAdapter != null) {
				telbeViaAdapter.setSelectedPosition(-1);
				telbeViaAdapter.notifyDataSetChanged();
			}
		}
	}
}
