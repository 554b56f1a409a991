package app.billing.topbar

import dagger.android.support.DaggerFragment as f_2

abstract class BaseScreenFragment : f_2() {

    /**
     * Each screen implements how it loads its data.
     */
    abstract fun loadData();

}
