/*
 * Turns an array of permission names into a permission-request Intent, and turns the reply's
 * extras into a map from each name to whether it was granted. getSynchronousResult is meant to be
 * checked first, so an empty or already fully granted array yields a result without any launch.
 * Otherwise createIntent builds the request and parseResult reads the reply.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import contract.ActivityResultContract.SyncResult

/**
 * An [ActivityResultContract] to request multiple permissions. The request is skipped when all of
 * them are already granted.
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SyncResult<Map<String, Boolean>>? {
        // An empty request answers at once with an empty map.
        if (input.isEmpty()) return SyncResult(emptyMap())

        val allGranted = input.all {
            ContextCompat.checkSelfPermission(
                context,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) {
            // For example, two already granted permissions give a map of both to true.
            return SyncResult(input.associate { it to true })
        }
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A non-OK result code or a missing Intent gives an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions =
            intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults =
            intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        return if (grantResults == null || permissions == null) {
            emptyMap()
        } else {
            // zip pairs names with results by position and stops at the shorter array; for
            // example, [A, B] with [GRANTED, DENIED] gives {A=true, B=false}.
            permissions.zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED }).toMap()
        }
    }

    companion object {
        /**
         * Puts the names under the same permissions extra that parseResult reads back.
         */
        internal fun createIntent(input: Array<String>): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }

    }
}
