/*
 * Data-free row typed LOADING, standing for a load in progress.
 */
package app.plans.wiring

class LoadingItem : Item() {
    override val type: ViewType get() = ViewType.LOADING
}
