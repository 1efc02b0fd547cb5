package picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import de.zalriza.android.one.nas.util.PathUtils

/**
 * The system's document picker creating a document (a download's target): its URI, or null when
 * the user cancelled.
 */
class CreateDocumentContract : ActivityResultContract<CreateDocumentInput, Uri?>() {
    override fun createIntent(context: Context, input: CreateDocumentInput): Intent =
        Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input.mimeType)
            .putExtra(Intent.EXTRA_TITLE, PathUtils.stripFirstSegment(input.path))

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data else null
}
