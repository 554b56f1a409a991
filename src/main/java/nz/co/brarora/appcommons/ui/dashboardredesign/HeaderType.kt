/*
 * Declares a closed set of two header kinds that callers can switch over exhaustively.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

enum class HeaderType {
    T1_HEADER, T2_HEADER
}
