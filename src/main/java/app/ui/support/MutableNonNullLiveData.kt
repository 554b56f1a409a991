/*
 * Makes setValue public while keeping NonNullLiveData's non-null value type.
 */
package app.ui.support

class MutableNonNullLiveData<T : Any>(value: T) : NonNullLiveData<T>(value) {
    public override fun setValue(value: T) = super.setValue(value)
}
