package base

import dagger.android.support.DaggerFragment

/**
 * The app's base fragment; dagger-android injects each subclass when it attaches.
 */
abstract class BaseFragment : DaggerFragment()
