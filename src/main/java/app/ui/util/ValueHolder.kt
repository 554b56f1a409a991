package app.ui.util

/**
 * Holds one domain model, as the widget sources hand it inside a [ModelResult].
 */
data class ValueHolder<T>(val value: T) {

    companion object {
        fun <T> of(value: T): ValueHolder<T> = ValueHolder(value)
    }
}
