/*
 * Chooses the tooltip's side of the anchor; DYNAMIC picks a side from the free space.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

enum class TooltipPlacement {
    DYNAMIC, TOP, BOTTOM, LEFT, RIGHT
}
