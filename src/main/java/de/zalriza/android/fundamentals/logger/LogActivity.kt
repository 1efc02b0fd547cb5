/*
 * Shows log entries in a list bound to a LogViewModel, and lets the user share the log file or
 * leave through the toolbar. onCreate enables edge-to-edge drawing and creates the view model with
 * a LogEntryAdapter. It also registers a callback that scrolls the list whenever logModel changes,
 * and onDestroy removes that callback again. Inset listeners add system bar and cutout insets to
 * the original padding of the root and the toolbar. The toolbar is set up after loadLogs, so its
 * subtitle shows the entry count at that moment.
 */
package de.zalriza.android.fundamentals.logger

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import databinding.LogActivityBinding
import res.BR
import res.ColorIds
import res.LayoutIds
import res.MenuIds
import res.ViewIds
import app.logs.LogViewModel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class LogActivity: AppCompatActivity() {

    companion object {
        /**
         * Minute-resolution stamp in the pattern yyyyMMdd-HHmm, used in the shared file name.
         */
        private val timeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd-HHmm")
        /**
         * Tint colors for the share icon: white in day mode, blue in night mode.
         */
        private val whiteColor = Color.parseColor("#ffffffff")
        private val blueColor = Color.parseColor("#ff1577cf")
    }

    private lateinit var binding: LogActivityBinding
    private lateinit var viewModel: LogViewModel

    private fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        toolbar.applyPadding(top = true)
        supportActionBar?.let {
            it.subtitle = viewModel.getEntryCount().toString()
            // The home icon is shown only when the view model reports more entries, while the up
            // arrow is always enabled.
            it.setDisplayShowHomeEnabled(viewModel.hasMoreEntries())
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun shareLog() {
        val fileName = "protokoll-${LocalDateTime.now().format(timeFormatter)}.txt"
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            // Attaches the log as a Uri from Logger; the read-permission flag lets the receiving
            // app open it.
            putExtra(Intent.EXTRA_STREAM, Logger.instance.getLogFileUri(fileName))
            putExtra(Intent.EXTRA_TEXT, fileName)
            putExtra(Intent.EXTRA_TITLE, fileName)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(shareIntent, fileName))
    }

    private fun tintMenuIcon(item: MenuItem) {
        // Masks out every bit but the night-mode bits of uiMode, so the comparison ignores other
        // UI mode settings.
        val mask = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val nightMode = (mask == Configuration.UI_MODE_NIGHT_YES)
        // The !! throws if the menu item has no icon.
        when (val icon = item.icon!!) {
            else -> {
                // The wrapped drawable accepts tinting through DrawableCompat and is then set back
                // on the item.
                val wrappedIcon = DrawableCompat.wrap(icon)
                DrawableCompat.setTint(wrappedIcon, if (nightMode) blueColor else whiteColor)
                item.icon = wrappedIcon
            }
        }
    }

    private val insetTypes = WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()

    /**
     * The padding arrays use index order left, top, right, bottom, matching computeInsets and
     * applyPadding.
     */
    private val Array<Int>.top: Int get() = this[1]
    private val Array<Int>.left: Int get() = this[0]
    private val Array<Int>.bottom: Int get() = this[3]
    private val Array<Int>.right: Int get() = this[2]

    /**
     * Adds each inset to its base value only where the flag for that side is set. For example,
     * base [8,8,8,8] with insets [0,24,0,48] and flags [false,true,false,false] gives [8,32,8,8].
     */
    private fun computeInsets(baseValues: Array<Int>, insets: Insets, flags: Array<Boolean>): Array<Int> {
        val insetsValues: Array<Int> = arrayOf(insets.left, insets.top, insets.right, insets.bottom)
        return baseValues
            .mapIndexed { index, baseValue -> baseValue + if (flags[index]) insetsValues[index] else 0 }
            .toTypedArray()
    }

    /**
     * Adds the window insets of the given types to the view's original padding on the chosen sides.
     */
    fun View.applyPadding(
        left: Boolean = false,
        top: Boolean = false,
        right: Boolean = false,
        bottom: Boolean = false,
        typeMask: Int = insetTypes) {
        // The padding is captured once, before any insets arrive, so each later inset dispatch
        // adds to the original value instead of stacking on earlier results.
        val originalValues: Array<Int> = arrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)

        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            val paddings = this@LogActivity.computeInsets(originalValues, windowInsets.getInsets(typeMask), arrayOf(left, top, right, bottom))
            view.setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom)
            // Returns the insets as received, without consuming them.
            windowInsets
        }
    }

    private fun applyStatusBarColors(activity: AppCompatActivity) {
        // Both the status bar and the navigation bar use the dark style with the background color;
        // this runs before super.onCreate.
        activity.enableEdgeToEdge(
            SystemBarStyle.dark(activity.getColor(ColorIds.background)),
            SystemBarStyle.dark(activity.getColor(ColorIds.background))
        )
    }

    private val viewModelListener = object: Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            // Only a change to logModel moves the list, and it scrolls to the position the view
            // model reports as last.
            if (propertyId == BR.logModel) {
                binding.logList.layoutManager?.scrollToPosition(viewModel.getLastPosition())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyStatusBarColors(this)
        super.onCreate(savedInstanceState)
        viewModel = LogViewModel().apply {
            setLogModel(LogEntryAdapter())
            addOnPropertyChangedCallback(viewModelListener)
        }
        // The view model already exists here, so it can be handed to the binding right away.
        binding = DataBindingUtil.setContentView<LogActivityBinding>(this, LayoutIds.logActivity).apply {
            viewModel = this@LogActivity.viewModel
            // The root takes the left, right and bottom insets; the toolbar takes the top inset in
            // setupToolbar.
            root.applyPadding(left = true, right = true, bottom = true)
            logList.setHasFixedSize(true)
            logList.layoutManager = LinearLayoutManager(this@LogActivity)
        }
        viewModel.loadLogs(intent.extras)
        setupToolbar(binding.toolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuIds.logMenu, menu)
        // Only the share action's icon is tinted to match the night mode.
        menu?.findItem(ViewIds.actionView)?.also { item ->
            tintMenuIcon(item)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Unregisters the callback added in onCreate, which refers to this activity's binding and
        // view model.
        viewModel.removeOnPropertyChangedCallback(viewModelListener)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ViewIds.actionView -> {
                Logger.instance.log("DBG", "***** Action 'R.id.action_view' clicked!")
                shareLog()
                return true
            }
            // The up arrow finishes this activity rather than opening a parent screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
