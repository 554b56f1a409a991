/*
 * Lists three setup stages in declaration order, each with its display title.
 */
package app.billperiod

enum class SetupStep(val title: String) {
    ACCOUNT_SETUP("Account setup"),
    CONNECTION_IN_PROGRESS("Connection in progress"),
    ADDRESS_CONNECTED("Address connected")
}
