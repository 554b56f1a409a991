/*
 * Row closing a section that has bill insights, carrying its label.
 */
package app.plans.wiring

class MoreInsightItem(val label:String) : Item() {
    override val type: ViewType get() = ViewType.MORE_BILL_INSIGHT
}
