package de.zalriza.android.one.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import de.zalriza.android.branolia.core.ui.navigation.RouteToHomeScreen
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.setup.QuadeTixActivity
import navigation.NavRoute

/**
 * Opens the box search from the main screen (to add another box), with a way back to the main
 * screen; its result says whether a box was added and which tab shows it.
 */
class BoxSearchContractWithBack : ActivityResultContract<TelbeVia?, BoxSearchContractWithBack.Result?>() {

    class Result(val isSuccessful: Boolean, val route: NavRoute)

    override fun createIntent(context: Context, input: TelbeVia?): Intent =
        Intent(context, QuadeTixActivity::class.java)
            .putExtra("extra_show_setup_type_selection", false)
            .putExtra("extra_auto_start_search", true)

    override fun parseResult(resultCode: Int, intent: Intent?): Result =
        Result(resultCode == Activity.RESULT_OK, RouteToHomeScreen)
}
