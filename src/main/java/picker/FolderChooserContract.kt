package picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import de.zalriza.android.one.nas.activity.NasFolderChooserActivity

/**
 * The NAS folder chooser, started with the given arguments (to move a file): its result intent,
 * or null when the user cancelled.
 */
class FolderChooserContract : ActivityResultContract<Bundle, Intent?>() {
    override fun createIntent(context: Context, input: Bundle): Intent =
        Intent(context, NasFolderChooserActivity::class.java).putExtras(input)

    override fun parseResult(resultCode: Int, intent: Intent?): Intent? =
        if (resultCode == Activity.RESULT_OK) intent else null
}
