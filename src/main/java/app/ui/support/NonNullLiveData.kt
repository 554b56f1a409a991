/*
 * LiveData seeded with an initial value, so getValue returns a non-null T.
 */
package app.ui.support

import androidx.lifecycle.LiveData

open class NonNullLiveData<T : Any>(value: T) : LiveData<T>() {
    init {
        this.value = value
    }

    override fun getValue() = super.getValue()!!
}
