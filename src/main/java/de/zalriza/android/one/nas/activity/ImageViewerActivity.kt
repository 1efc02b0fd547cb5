/*
 * Shows a swipeable pager of images from one NAS directory, filled asynchronously by an
 * ImageListLoader that starts at the requested image. The loader's callback builds the
 * ImagePagerAdapter and wires up the pager. onStart and onStop attach and detach that callback and
 * the event-bus registration, so FTP delete, move and rename events and list results reach the
 * activity only while it is started. A tap toggles the system UI through SystemUiHelper, whose
 * listener animates the controls and posts a BoxEvent. The chosen visibility and a clear-data flag
 * are saved across recreation, and on stop the current image's bitmap and URI are handed to the
 * view model.
 */
package de.zalriza.android.one.nas.activity

import app.events.FtpDeleteCompletedEvent
import app.events.FtpMoveCompletedEvent
import app.events.FtpRenameCompletedEvent
import events.BoxEvent
import app.util.applyWindowColors
import org.greenrobot.eventbus.Subscribe
import systemui.SystemUiHelper
import app.nas.files.ImagePagerAdapter
import app.databinding.MainPagerBinding
import app.nas.browser.PreviewSource
import app.nas.browser.PreviewViewModel
import androidx.interpolator.view.animation.FastOutSlowInInterpolator as ControlsInterpolator
import app.extensions.setupToolbarWithTitle as setupToolbar
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.nas.R
import de.zalriza.android.one.nas.fragment.ImageViewerFragment
import de.zalriza.android.one.nas.util.ImageListHelper.ImageListLoader
import de.zalriza.android.one.nas.util.ImageListHelper.ImageListLoader.ImageListListener
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.BitmapLoader
import de.zalriza.android.one.utils.LayoutUtils
import de.zalriza.android.one.views.SimpleLockableViewPager

class ImageViewerActivity : AppCompatActivity(), ImageViewerFragment.ViewerCallbacks {
	private var pager: SimpleLockableViewPager? = null
	private var toolbar: Toolbar? = null
	private var controlsLayout: LinearLayout? = null
	private var bottomBar: FrameLayout? = null
	private var systemUiHelper: SystemUiHelper? = null
	private var pagerAdapter: ImagePagerAdapter? = null
	private var imageLoadTask: ImageListLoader? = null
	private var imagePaths: MutableList<String>? = null
	/**
	 * Holds View.VISIBLE or View.GONE, mirroring whether the controls are shown; it is written to
	 * the saved state and read back in onCreate.
	 */
	private var systemUiVisibility: Int = 0
	private var viewModel: PreviewViewModel? = null
	private val macAddress = NasHelper.getInstance().mac ?: "00:00:00:00:00:00"
	private val loadCallback: ImageListListener = object : ImageListListener {
		// The getter builds a new listener on each access; it is read only once, when the list has
		// loaded.
		private val pageListener: PageChangeListener
			get() = PageChangeListener(this@ImageViewerActivity)

		override fun onListLoaded(images: List<String>, index: Int) {
			val list = images.toMutableList()
			pagerAdapter = ImagePagerAdapter(supportFragmentManager, list)
			pager?.run {
				// Sets how many neighbouring pages stay created beside the visible one, taken from
				// a resource.
				offscreenPageLimit = resources.getInteger(R.integer.image_preview_offscreen_limit)
				adapter = pagerAdapter
				setCurrentItem(index)
				addOnPageChangeListener(pageListener)
				pageMargin = LayoutUtils.convertDpToPx(resources, 4)
			}
			// Keeps the bitmap loader's notion of the current image in step with the page first
			// shown; later page changes update it through PageChangeListener.
			BitmapLoader.getInstance().setCurrentIndex(index)

			imagePaths = list
		}
	}

	protected override fun onCreate(savedInstanceState: Bundle?) {
		applyWindowColors()
		super.onCreate(savedInstanceState)
		// With no saved state the loader is told to clear its data. onSaveInstanceState stores the
		// negation of isChangingConfigurations, so after a rotation this reads false and the
		// loader may keep what it has.
		val clearData = savedInstanceState?.getBoolean(EXTRA_CLEAR_DATA, true) ?: true

		val binding = MainPagerBinding.inflate(layoutInflater)
		setContentView(binding.root)

		viewModel = ViewModelProvider(this)[PreviewViewModel::class.java]
		binding.setMainItem(viewModel)
		pager = binding.pager
		controlsLayout = binding.contentLayout
		bottomBar = binding.pagerFrame

		var filename = ""

		val imageDir = intent.getStringExtra(EXTRA_IMAGE_PARENT_DIR)
		val imageName = intent.getStringExtra(EXTRA_IMAGE_NAME)
		if (imageDir != null && imageName != null) {
			// The view model's display path wins over the intent's image name when it is
			// non-empty.
			val activePath = viewModel?.getDisplayPath()
				?.takeIf { it.isNotEmpty() } ?: imageName

			imageLoadTask =
				ImageListLoader(loadCallback, macAddress, imageDir, activePath.ifEmpty { imageName }, clearData).also { it.start() }

			filename = PathUtils.stripFirstSegment(activePath)
		}

		val toolbarView: Toolbar = findViewById(R.id.back_nav)
		toolbar = toolbarView
		setupToolbar(toolbarView, filename)

		val duration = resources.getInteger(android.R.integer.config_mediumAnimTime)
		systemUiHelper = SystemUiHelper(this, 3, 2, createSystemUiListener(duration))
		// A fresh start always shows the controls instantly (duration 0); a recreation restores
		// whichever of the two saved states was active.
		if (savedInstanceState == null) {
			showControls(0)
			systemUiHelper?.show()
		} else {
			systemUiVisibility = savedInstanceState.getInt(EXTRA_SYSTEM_UI_STATE, DEFAULT_VISIBILITY)
			if (systemUiVisibility == DEFAULT_VISIBILITY) {
				showControls(0)
				systemUiHelper?.show()
			} else {
				hideControls(0)
				systemUiHelper?.hide()
			}
		}
	}

	override fun onDestroy() {
		pagerAdapter = null
		super.onDestroy()
	}

	/**
	 * Removes the deleted image from the image paths and refreshes the pager.
	 */
	@Subscribe
	fun onFtpDeleteCompleted(event: FtpDeleteCompletedEvent) {
		removeImageAndRefresh(event.getFullPath())
	}

	/**
	 * Removes the moved image from the image paths and refreshes the pager.
	 */
	@Subscribe
	fun onFtpMoveCompleted(event: FtpMoveCompletedEvent) {
		removeImageAndRefresh(event.oldName)
	}

	/**
	 * Passes a renamed image on to the pager adapter.
	 */
	@Subscribe
	fun onFtpRenameCompleted(event: FtpRenameCompletedEvent) {
		pagerAdapter?.renameImage(event.path, event.oldFilename, event.newFilename)
	}

	private fun removeImageAndRefresh(fullName: String) {
		// This local refers to the same list as the field, so the removal done by removeImageName
		// is visible through it.
		val imagePaths = imagePaths ?: return

		removeImageName(fullName)

		val pager = pager ?: return

		// A new adapter is built over the shortened list, and the previous index is reapplied; if
		// the removed path sat at that index, say 3 of 5, the image that followed it now sits at
		// index 3 and is shown.
		val mPagerAdapter = ImagePagerAdapter((supportFragmentManager), imagePaths)
		val pos = pager.currentItem
		pagerAdapter = mPagerAdapter
		pager.run {
			adapter = mPagerAdapter
			currentItem = pos
		}
		updateTitle()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Home is the [up] button
		if (item.itemId == android.R.id.home) {
			finish()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	protected override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putInt(EXTRA_SYSTEM_UI_STATE, systemUiVisibility)
		// Stores true unless the activity is being recreated for a configuration change.
		outState.putBoolean(EXTRA_CLEAR_DATA, !isChangingConfigurations)
	}

	override fun onStart() {
		super.onStart()
		EventBusHolder.getEventBus().register(this)
		// Reattaches the callback removed in onStop, so a list that finishes loading while stopped
		// is not delivered to a stopped activity.
		imageLoadTask?.listener = loadCallback
	}

	override fun onStop() {
		imageLoadTask?.listener = null

		// Drops pending bitmap loads and stops event delivery while the activity is not visible.
		BitmapLoader.getInstance().clearQueue()
		EventBusHolder.getEventBus().unregister(this)
		// Hands the visible fragment's bitmap and URI to the view model, which outlives the
		// activity across configuration changes.
		pagerAdapter?.let {
			val fragment = it.getCurrentFragment()
			viewModel?.let { model ->
				model.setBitmap(fragment?.currentBitmap)
				model.setPath(fragment?.imageUri)
			}
		}
		super.onStop()
	}

	private fun removeImageName(name: String) {
		imagePaths?.run {
			remove(name)
			if (isEmpty()) {
				closeViewerWhenEmpty()
			}
		}
	}

	/**
	 * Updates the title in the navigation ui-layer to reflect the file name of the image that is currently in view.
	 * If no image is in view or the list of image paths is `null` this method does nothing.
	 */
	private fun updateTitle() {
		pager?.run {
			imagePaths?.let {
				val pos = currentItem
				if (pos >= 0 && pos < it.size) {
					// The title drops the first path segment, as in onCreate.
					toolbar?.setTitle(PathUtils.stripFirstSegment(it[pos]))
				}
			}
		}
	}

	/** Close view when there are no more files to show. */
	private fun closeViewerWhenEmpty() {
		Logger.i(TAG, "Last image moved/deleted, closing viewer")
		Toast.makeText(this, R.string.image_viewer_moved_image_closing, Toast.LENGTH_SHORT).show()
		finish()
	}

	override fun onTap() {
		checkNotNull(systemUiHelper).toggle()
		// Reads the helper's state after toggling, so the stored value matches what is now on
		// screen.
		systemUiVisibility = (if (checkNotNull(systemUiHelper).isShowing()) DEFAULT_VISIBILITY else HIDDEN_VISIBILITY)
	}

	override fun setZoomLocked(lock: Boolean) {
		// Passes the fragment's zoom lock flag straight to the pager.
		checkNotNull(pager).locked = lock
	}

	private fun createSystemUiListener(animTime: Int) =
		SystemUiHelper.Listener { visible -> applySystemUi(animTime, visible) }

	private fun applySystemUi(animTime: Int, visible: Boolean) {
		// The visibility change is broadcast on the event bus before the controls are animated.
		EventBusHolder.getEventBus().post(BoxEvent(visible))
		if (visible) {
			showControls(animTime)
		} else {
			hideControls(animTime)
		}
	}

	private fun showControls(animTime: Int) {
		systemUiVisibility = DEFAULT_VISIBILITY
		checkNotNull(controlsLayout).animate().alpha(1f).translationY(0f).setDuration(animTime.toLong())
			.setInterpolator(ControlsInterpolator()).start()
	}

	private fun hideControls(animTime: Int) {
		systemUiVisibility = HIDDEN_VISIBILITY
		// Slides the controls up by the bottom edge of the bottom bar while fading them; with a
		// bottom of 200 px the translation is -200.
		checkNotNull(controlsLayout).animate().alpha(0f).translationY(-checkNotNull(bottomBar).getBottom().toFloat())
			.setDuration(animTime.toLong()).setInterpolator(ControlsInterpolator()).start()
	}

	private class PageChangeListener(private val activity: ImageViewerActivity) : ViewPager.OnPageChangeListener {
		override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
		}

		override fun onPageSelected(position: Int) {
			// Updates the action bar title from the adapter's page title only when the action bar,
			// pager and adapter are all present.
			if (activity.supportActionBar != null && activity.pager != null && activity.pager!!.getAdapter() != null) {
				activity.supportActionBar!!.setTitle(activity.pager!!.getAdapter()!!.getPageTitle(position))
			}
			BitmapLoader.getInstance().setCurrentIndex(position)
		}

		override fun onPageScrollStateChanged(state: Int) {
		}
	}

	/**
	 * Exposes the view model as a PreviewSource; throws IllegalStateException if read before
	 * onCreate sets it.
	 */
	val previewSource: PreviewSource
		get() = checkNotNull(viewModel)

	companion object {
		private const val HIDDEN_VISIBILITY: Int = View.GONE
		private const val DEFAULT_VISIBILITY: Int = View.VISIBLE
		private const val EXTRA_CLEAR_DATA = "extra_clear_data"
		private const val EXTRA_SYSTEM_UI_STATE = "system_ui_state"
		private const val EXTRA_IMAGE_PARENT_DIR = "extra_image_parent_directory"
		private const val EXTRA_IMAGE_NAME = "extra_image_name"
		private const val TAG = "ImageViewerActivity"
	}
}
