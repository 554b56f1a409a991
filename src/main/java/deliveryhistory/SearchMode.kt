/*
 * Lists the two search modes, LOCATION and ICP.
 */
package deliveryhistory

enum class SearchMode {
    LOCATION,
    ICP
}
