/*
 * Base for Dagger-injected screen fragments that must implement data loading.
 */
package app.billing.topbar

import dagger.android.support.DaggerFragment

abstract class BaseScreenFragment : DaggerFragment() {

    abstract fun loadData();

}
