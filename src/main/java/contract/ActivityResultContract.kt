package contract

import android.content.Context
import android.content.Intent

/**
 * Defines how an [I] input is turned into an Intent to launch through [createIntent], and how the
 * returned result is turned into an [O] output through [parseResult].
 *
 * @param I The type of input used to build the Intent.
 * @param O The type of output produced from the result.
 */
abstract class ActivityResultContract<I, O> {

    /**
     * Wraps an [O] output that was produced without launching anything.
     *
     * It is the return type of [getSynchronousResult].
     *
     * @param T output object type, same as the `O` returned from [getSynchronousResult].
     */
    class SyncResult<T> (public open val value:T)

    /**
     * Creates the Intent to launch for [input].
     *
     * @param context the Context to use to create the Intent
     * @param input   the data to build the Intent from
     */
    public abstract fun createIntent(context: Context, input:I):Intent

    /**
     * Converts the returned result code and Intent to [O].
     *
     * @param resultCode The result code returned by the launched activity.
     * @param intent    The returned Intent, if any.
     */
    public abstract fun parseResult(resultCode:Int, intent:Intent?):O

    /**
     * Returns a result that needs no launch, or null if a launch is needed.
     *
     * @param context to use to check if a launch is needed.
     * @param input   the data to check
     */
    open fun getSynchronousResult(context: Context, input: I): SyncResult<O>? {
        // Null by default, so every input goes through a launch. A subclass overrides this to
        // answer without a launch. RequestMultiplePermissions does so when nothing needs asking,
        // and a non-null result means createIntent is not needed.
        return null
    }
}
