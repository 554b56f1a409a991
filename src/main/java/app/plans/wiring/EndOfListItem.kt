/*
 * Row marker that only reports the END_OF_LIST view type.
 */
package app.plans.wiring

class EndOfListItem : Item() {
    override val type: ViewType
        get() = ViewType.END_OF_LIST
}
