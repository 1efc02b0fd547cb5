/*
 * Shows the boxes a search finds in a list and keeps them in a found-box set that outlives the
 * view. Search events (addBox, removeBox, onSearchResults, onSearchFinished, startLoading) can
 * arrive before onCreate has built the config and adapter. So each one records into foundBoxes or
 * searchDone first and touches the adapter only once it exists. onCreate then replays what was
 * stored. Boxes listed as hidden in the config are filtered out before they reach the list.
 */
package de.zalriza.android.adc.boxsearch.fragments

import adapters.BoxListAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import databinding.BoxListBinding
import de.zalriza.android.adc.boxsearch.api.BarVisibility
import de.zalriza.android.adc.boxsearch.api.applyBarStyleWhenStarted
import de.zalriza.android.adc.boxsearch.api.models.BoxSearchConfig
import de.zalriza.android.adc.boxutils.models.BoxInfo
import app.util.applyPaddingInsets
import resources.ColorIds
import resources.StringIds
import android.transition.TransitionManager as TransitionHelper

class BoxListFragment : BaseBoxSearchFragment(), EvmeTroInputDialogViewActionHandler {

	private lateinit var adapter: BoxListAdapter
	/**
	 * Insertion-ordered, so the replay in onCreate keeps arrival order; addBox and removeBox match
	 * entries by macA, while addAll in onSearchResults goes by BoxInfo equality.
	 */
	private val foundBoxes: MutableSet<BoxInfo> = LinkedHashSet()
	/**
	 * Cleared by startLoading; onCreate uses it to decide whether the replayed list still shows
	 * the searching state.
	 */
	private var searchDone: Boolean = false

	private var binding: BoxListBinding? = null
	private fun requireBinding(): BoxListBinding {
		// Throws when the binding is null, that is, outside the onCreateView to onDestroyView
		// window.
		return binding!!
	}

	// savedInstanceState
	private lateinit var config: BoxSearchConfig
	private var orientation = Configuration.ORIENTATION_PORTRAIT

	/**
	 * Reports what the list shows, so hidden boxes are absent; before onCreate builds the adapter
	 * it returns an empty set.
	 */
	fun getBoxes(): Set<BoxInfo> = if (!::adapter.isInitialized) emptySet() else adapter.items

	val isBoxListEmpty: Boolean
		get() = getBoxes().isEmpty()

	private fun addSelectedBox(boxInfo: BoxInfo) {
		// Removing by macA first means a box reported again with changed details replaces its old
		// entry instead of sitting beside it.
		foundBoxes.removeIf { box -> box.macA == boxInfo.macA }
		foundBoxes.add(boxInfo)
	}

	private fun resetFoundBoxes() {
		foundBoxes.clear()
		searchDone = false
	}

	fun addBox(boxInfo: BoxInfo) {
		addSelectedBox(boxInfo)
		if (!::config.isInitialized || !::adapter.isInitialized) {
			return
		}
		// Hidden boxes stay in foundBoxes but are never added to the list.
		if (!config.hiddenBoxes.contains(boxInfo)) {
			adapter.addItem(boxInfo)
		}
	}

	fun removeBox(boxInfo: BoxInfo) {
		foundBoxes.removeIf { currentFoundBox -> currentFoundBox.macA == boxInfo.macA }
		if (!::adapter.isInitialized) {
			return
		}
		adapter.removeItem(boxInfo)
	}

	fun onSearchResults(boxInfoSet: Set<BoxInfo>, setSearchDone: Boolean) {
		foundBoxes.addAll(boxInfoSet)
		// Only a true flag is stored, so a later batch passed false cannot reopen a finished
		// search.
		if (setSearchDone) {
			searchDone = setSearchDone
		}
		if (!::config.isInitialized || !::adapter.isInitialized) {
			return
		}
		updateAdapter(boxInfoSet)
		if (setSearchDone) {
			adapter.setSearching(false)
		}
	}

	/**
	 * searchDone is set before the adapter check so a later onCreate sees the search as over;
	 * byUser true suppresses the snackbar.
	 */
	fun onSearchFinished(byUser: Boolean = false) {
		searchDone = true
		if (!::adapter.isInitialized) return
		adapter.setSearching(false)
		// The isAdded check and the binding null check keep the snackbar off a fragment without a
		// view.
		if (this.isAdded && !byUser) {
			binding?.let {
				Snackbar.make(
					it.snackbarAnchor,
					StringIds.searchFinished,
					Snackbar.LENGTH_SHORT
				)
					.show()
			}
		}
	}

	fun startLoading() {
		// Clears foundBoxes even without an adapter, so onCreate will not replay the previous
		// search.
		resetFoundBoxes()
		if (::adapter.isInitialized) {
			adapter.clearItems()
			adapter.setSearching(true)
		}
	}

	private fun onBoxSelected(boxInfo: BoxInfo) {
		navigator?.onBoxSelected(boxInfo, true)
	}

	/**
	 * Callers must ensure config and adapter are initialized. Example: incoming {A, H} with H
	 * hidden and the list holding {B} submits {A, B}. New boxes come first, and the set union
	 * drops any already shown.
	 */
	private fun updateAdapter(boxInfoSet: Set<BoxInfo>) {
		val tempSet: MutableSet<BoxInfo> = boxInfoSet.toMutableSet()
		tempSet.removeAll(config.hiddenBoxes)
		adapter.submitList(tempSet + adapter.items)
	}

	private fun updateLayoutConstraints() {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The 100 ms delayed post re-reads the binding because the view may be destroyed by
			// then. Portrait pins the description to the top and the footer to the bottom, freeing
			// each one's opposite edge; landscape moves only the description.
			requireBinding().boxSearchListContainer.postDelayed({
				val currentBinding = binding ?: return@postDelayed

				val view = currentBinding.boxSearchListContainer
				TransitionHelper.beginDelayedTransition(view)

				val constraintSet = ConstraintSet()
				constraintSet.clone(view)
				constraintSet.connect(
					currentBinding.boxSearchDescription.id,
					ConstraintSet.TOP,
					ConstraintSet.PARENT_ID,
					ConstraintSet.TOP
				)
				constraintSet.clear(currentBinding.boxSearchDescription.id, ConstraintSet.BOTTOM)
				constraintSet.connect(
					currentBinding.boxSearchFooter.id,
					ConstraintSet.BOTTOM,
					ConstraintSet.PARENT_ID,
					ConstraintSet.BOTTOM
				)
				constraintSet.clear(currentBinding.boxSearchFooter.id, ConstraintSet.TOP)
				constraintSet.applyTo(view)
			}, 100)
		} else {
			requireBinding().boxSearchListContainer.postDelayed({
				val currentBinding = binding ?: return@postDelayed

				val view = currentBinding.boxSearchListContainer
				TransitionHelper.beginDelayedTransition(view)

				val constraintSet = ConstraintSet()
				constraintSet.clone(view)
				constraintSet.connect(
					currentBinding.boxSearchDescription.id,
					ConstraintSet.TOP,
					ConstraintSet.PARENT_ID,
					ConstraintSet.TOP
				)
				constraintSet.clear(currentBinding.boxSearchDescription.id, ConstraintSet.BOTTOM)
				constraintSet.applyTo(view)
			}, 100)
		}
	}

	private fun onAddIpClick(@Suppress("UNUSED_PARAMETER") v: View) {
		val transaction = EvmeTroInputDialogFragment()
		// The target fragment is how the dialog reaches onIpAddressEntered on this fragment.
		transaction.setTargetFragment(this, 0)
		transaction.show(parentFragmentManager, "EvmeTroInputDialog")
	}

	override fun onIpAddressEntered(ipAddress: String) {
		// A box fetched by address goes through onBoxSelected to the navigator, the same path a
		// tapped row takes.
		actionHandler?.fetchBoxInfo(ipAddress, ::onBoxSelected)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val arguments =
			arguments ?: throw IllegalArgumentException("Can not initialize without bundle")

		// The retained instance keeps config, adapter and foundBoxes across configuration changes,
		// which is why the isInitialized guards below skip rebuilding them.
		retainInstance = true

		if (!::config.isInitialized) {
			// Throws if the arguments hold no "config" parcelable.
			config = arguments.getParcelable<BoxSearchConfig>("config")!!
		}
		if (!::adapter.isInitialized) {
			adapter = BoxListAdapter(::onBoxSelected)
		}
		insetFlags = readInsetFlags(arguments)

		// Replays results that arrived before the adapter existed.
		if (foundBoxes.isNotEmpty()) {
			updateAdapter(foundBoxes)
			adapter.setSearching(!searchDone)
		}

		val currentConfig = config
		if (currentConfig.showProgress) {
			if (adapter.isNotSearching()) {
				adapter.setSearching(true)
			}
			// Clearing the flag on the config means the forced spinner applies only on first
			// creation; onSaveInstanceState then stores the cleared value.
			currentConfig.showProgress = false
		}

		applyBarStyleWhenStarted(
			true,
			false,
			ColorIds.barBackground
		)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val binding = BoxListBinding.inflate(inflater, container, false)

		// Portrait pads only the description for the bottom inset; landscape pads the footer as
		// well.
		if (isBottomInsetEnabled) {
			val orientation = resources.configuration.orientation

			binding.boxSearchDescription.applyPaddingInsets(bottom = true)
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				binding.boxSearchFooter.applyPaddingInsets(bottom = true)
			}
		}
		// The field must be set before requireBinding is called on the next line.
		this.binding = binding
		return requireBinding().root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		this.binding = null
	}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putParcelable("config", config)
		super.onSaveInstanceState(outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Captured here so updateLayoutConstraints picks the right constraint set.
		orientation = resources.configuration.orientation

		requireBinding().boxSearchList.layoutManager = LinearLayoutManager(activity)
		requireBinding().boxSearchList.adapter = adapter
		requireBinding().boxSearchList.itemAnimator = null
		requireBinding().boxSearchDescription.text = getString(StringIds.boxSearchDescription)
		updateLayoutConstraints()

		requireBinding().addIpButton.setOnClickListener { v -> onAddIpClick(v) }
		requireBinding().startSearchButton.setOnClickListener {
			navigator?.notifyListenerReady()
		}
		requireBinding().stopSearchButton.setOnClickListener {
			navigator?.showOnboarding()
		}
	}

	companion object {
		fun newInstance(config: BoxSearchConfig, insetSetup: BarVisibility): BoxListFragment {
			val fragment = BoxListFragment()
			// The "config" key must match the one onCreate reads, where a missing value throws.
			fragment.arguments = bundleOf(
				"config" to config,
				"requested_inset_setup" to insetSetup.toBitmask()
			)
			return fragment
		}
	}
}
