/*
 * Base of every list row; type names the row's view kind.
 */
package app.plans.wiring

abstract class Item {
    abstract val type: ViewType
}
