package base

import dagger.android.support.DaggerAppCompatActivity

/**
 * The app's base activity. dagger-android injects each subclass in onCreate, before its own
 * onCreate body runs.
 */
abstract class BaseActivity : DaggerAppCompatActivity() {

    /**
     * Called when the loyalty web page asks to go back: leaves the page shown over this activity.
     */
    open fun dismissLoyaltyWeb() {
        onBackPressedDispatcher.onBackPressed()
    }
}
