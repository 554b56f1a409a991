/*
 * Row marker that only reports the RESET_FILTER view type.
 */
package app.plans.wiring

class ResetFilterItem : Item() {
    override val type: ViewType
        get() = ViewType.RESET_FILTER
}
