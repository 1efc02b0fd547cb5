/*
 * Hosts the repeater setup screen for an optional box info that arrives as an intent extra. start
 * pauses the background box-data worker before launching the activity, and both finish paths
 * resume it after calling finish. The screen's dismiss callback leads to finishAndRefresh and its
 * skip callback leads to finishWithResult.
 */
package de.zalriza.android.one.pelririo.milevik

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.util.InsetsHelper
import theme.applyAvmTheme
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.getExtra
import de.zalriza.android.one.activities.BaseActivity
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.services.UpdateBoxDataViaBoxSearchWorker

class MileVikSetupActivity : BaseActivity() {
  override fun getAnalyticsTrackingScreenName(): String {
    return "app_more_repeater_flow"
  }

  /**
   * Read from the launching intent on first access, under the same key that start writes.
   */
  private val repeaterInfo: BoxInfo? by lazy {
    getExtra(intent, "EXTRA_INITIAL_SETUP_REPEATER_INFO", BoxInfo::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    InsetsHelper.applyWindowColors(this)
    super.onCreate(savedInstanceState)
    setContent {
      applyAvmTheme {
        // The log line runs inside the composition, so it repeats on every recomposition of this
        // block.
        Logger.d("MileVikSetupActivity", "MileVikSetup starts with Repeater: $repeaterInfo")
        MileVikSetupScreen(
          info = repeaterInfo,
          onDismissed = { finishAndRefresh() },
          onSkipClicked = { finishWithResult(AppSetupInfo(setupAppWithNewBox = false, resetAppData = false)) }
        )
      }
    }
  }

  fun finishWithResult(result: AppSetupInfo) {
    finish()
    UpdateBoxDataViaBoxSearchWorker.resume(applicationContext)
  }

  fun finishAndRefresh() {
    finish()
    UpdateBoxDataViaBoxSearchWorker.resume(applicationContext)
  }

  companion object {
    fun start(context: Context, boxInfoInitialSetupRepeater: BoxInfo?) {
      UpdateBoxDataViaBoxSearchWorker.pause(context)
      // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
      // this activity.
      context.startActivity(
        Intent(context, MileVikSetupActivity::class.java)
          .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .putExtra("EXTRA_INITIAL_SETUP_REPEATER_INFO", boxInfoInitialSetupRepeater)
      )
    }
  }
}
