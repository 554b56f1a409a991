package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An [ActivityResultContract] to start an Activity for result.
 *
 * The input is the [Intent] to start.
 *
 * The output holds the result code and the optional returned [Intent].
 */
class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: Context, input: Intent): Intent {
        // The given Intent is launched as it is, and the context is not used.
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // The result code and the Intent pass through unchanged. The Intent may be null.
        return ActivityResult(resultCode, intent)
    }

    companion object
}
