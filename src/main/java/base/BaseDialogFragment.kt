package base

import dagger.android.support.DaggerDialogFragment

/**
 * The app's base dialog fragment; dagger-android injects each subclass when it attaches.
 */
abstract class BaseDialogFragment : DaggerDialogFragment()
