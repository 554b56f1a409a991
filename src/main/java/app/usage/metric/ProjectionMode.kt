/*
 * Lists the projection modes; declaration order sets each constant's ordinal.
 */
package app.usage.metric

enum class ProjectionMode {

    Estimate, BillPlanner
}
