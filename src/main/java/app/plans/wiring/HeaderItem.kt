/*
 * Section heading row in the bill list, carrying its title text.
 */
package app.plans.wiring

class HeaderItem(val title: String):Item() {
    override val type: ViewType get() = ViewType.HEADER
}
