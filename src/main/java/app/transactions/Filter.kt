/*
 * Holds the single error kind, GENERIC, that BillsView.showError takes.
 */
package app.transactions

enum class Filter {
    GENERIC
}
