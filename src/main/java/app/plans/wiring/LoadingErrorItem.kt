/*
 * Data-free row typed LOADING_ERROR, marking a failed load.
 */
package app.plans.wiring

class LoadingErrorItem : Item() {
    override val type: ViewType get() = ViewType.LOADING_ERROR
}
